/*
 * Parses a song-info response body: a song number, an option count, then that many 5-byte options,
 * each a code byte and an int value. It reads relatively from the buffer's current position, in
 * the buffer's own byte order, and keeps the results in package-private fields.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.util.TypeUtil;

public class ResPlaySongInfo implements IResponsePacket {
	int _songNo;
	int _optionCnt;
	
	List<SongOption> _SongOptions = null;
	
	@Override
	public int byteToObject(ByteBuffer mDataForParse) {
		try {
			this._songNo = mDataForParse.getInt();
			this._optionCnt = mDataForParse.getInt();
			
			// For example, 10 remaining bytes give 2 whole options; the count must equal this
			// exactly, or the method returns CHECK_VALUE_PARSE_ERR without building the list.
			int fCnt = mDataForParse.remaining() / SongOption.SIZE;

			if (_optionCnt == fCnt) {
				
				this._SongOptions = new ArrayList<SongOption>();
				byte[] optionByte = new byte[SongOption.SIZE];

				SongOption songOption = null;

				for (int i = 0; i < _optionCnt; i++) {
					songOption = new SongOption();
					mDataForParse.get(optionByte);
					songOption.byteToObject(optionByte);
					_SongOptions.add(songOption);
				}
			} else {
				return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
			}

		} catch (Exception e) {
			return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
		}

		return ResPacketCommon.CHECK_VALUE_OK;
	}
	
	public static class SongOption {
		public  static final int SIZE = 5;
		byte _optionCode;
		int _optionVal;
		
		public int byteToObject(byte[] mRevByte) {
			try {
				this._optionCode = mRevByte[0];
				// The value occupies bytes 1–4, which makes SIZE 5; a shorter array throws and
				// yields CHECK_OBJECT_PARSE_ERR.
				this._optionVal = TypeUtil.byteArrayToInt(mRevByte, 1);	
			} catch (Exception e) {
				return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
			}
			
			
			return ResPacketCommon.CHECK_OBJECT_PARSE_OK;
		}
	}

}
