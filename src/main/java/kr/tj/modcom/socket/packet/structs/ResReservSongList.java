/*
 * Parses a reserved-song-list response body: a one-byte count followed by that many 8-byte
 * ReserveSongInfo records, read relatively from the buffer's position. The getters return the
 * results once byteToObject has returned CHECK_VALUE_OK.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.ReserveSongInfo;

//예약곡 리스트 요청에 대한 응답
public class ResReservSongList implements IResponsePacket {

	byte _songCnt = 0;
	ArrayList<ReserveSongInfo> _reserveSongList = null;
	
	
	@Override
	public int byteToObject(ByteBuffer mRevData) {
		try {
			// get() returns a signed byte, so a count byte of 0x80 or above reads as negative and
			// can never equal fCnt; such a response takes the error path.
			this._songCnt = mRevData.get();
			
			
			// 8 is the record size, also used for reserveInfoByte; for example, 24 remaining bytes
			// give 3 records.
			int fCnt = mRevData.remaining() / 8;

			if (_songCnt == fCnt) {
				
				this._reserveSongList = new ArrayList<ReserveSongInfo>();
				byte[] reserveInfoByte = new byte[8];
				
				ReserveSongInfo songInfo;

				for (int i = 0; i < _songCnt; i++) {
					songInfo = new ReserveSongInfo();
					mRevData.get(reserveInfoByte);
					songInfo.byteToObject(reserveInfoByte);
					_reserveSongList.add(songInfo);
				}
			} else {
				return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
			}
		} catch (Exception e) {
			return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
		}
		
		return ResPacketCommon.CHECK_VALUE_OK;
	}


	public byte get_songCnt() {
		return _songCnt;
	}


	public ArrayList<ReserveSongInfo> get_reserveSongList() {
		return _reserveSongList;
	}

}
