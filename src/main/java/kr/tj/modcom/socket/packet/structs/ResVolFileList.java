/*
 * Parses a list of vol file entries: a 4-byte count, then that many 136-byte ResVolFileInfo
 * records. Each record holds an int vol number, a 128-byte file name and an int. The class has the
 * same byteToObject signature as IResponsePacket but does not implement it, and its getters are
 * meaningful after CHECK_VALUE_OK.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.util.TypeUtil;

public class ResVolFileList {
	int _fileCnt = 0;
	List<ResVolFileInfo> _volFileInfos = null;
	
	
	/**
	 * Returns _fileCnt, the count read from the body.
	 */
	public int get_songCnt() {
		return _fileCnt;
	}
	public List<ResVolFileInfo> get_VolFileInfos() {
		return _volFileInfos;
	}
	
	public int byteToObject(ByteBuffer mRevData) {
		try {
			this._fileCnt = mRevData.getInt();

			// For example, 272 remaining bytes give 2 records, and the count must match exactly.
			int fCnt = mRevData.remaining() / ResVolFileInfo.SIZE;

			if (_fileCnt == fCnt) {

				this._volFileInfos = new ArrayList<ResVolFileInfo>();
				byte[] fileInfoByte = new byte[ResVolFileInfo.SIZE];

				ResVolFileInfo songInfo;

				for (int i = 0; i < _fileCnt; i++) {
					songInfo = new ResVolFileInfo();
					mRevData.get(fileInfoByte);
					songInfo.byteToObject(fileInfoByte);
					_volFileInfos.add(songInfo);
				}
			} else {
				return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
			}
		} catch (Exception e) {
			return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
		}

		return ResPacketCommon.CHECK_VALUE_OK;
	}
	
	public static class ResVolFileInfo {
		public static final int SIZE = 136;
		int _volNo;
		String _fileName;
		int _reSize;
		
		public int byteToObject(byte[] mRevHeaderByte) {
			try {
				// The offsets 0, 4 and 132 plus the final int's 4 bytes add up to SIZE 136; a
				// shorter array throws and yields CHECK_OBJECT_PARSE_ERR.
				_volNo = TypeUtil.byteArrayToInt(mRevHeaderByte, 0);
				_fileName = TypeUtil.byteToString(mRevHeaderByte, 4, 128);
				_reSize = TypeUtil.byteArrayToInt(mRevHeaderByte, 132);
								
			} catch (Exception e) {
				return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
			}
			return ResPacketCommon.CHECK_OBJECT_PARSE_OK;
		}
		public int get_volNo() {
			return _volNo;
		}
		
		public String get_volNoStr() {
			return TypeUtil.pad(_volNo,"0",3, 0);
		}
		public String get_fileName() {
			return _fileName;
		}
		public int get_reSize() {
			return _reSize;
		}
		
	}
}
