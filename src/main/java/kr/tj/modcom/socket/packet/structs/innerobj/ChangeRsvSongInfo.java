/*
 * Encodes and decodes a 7-byte reserved-song change record: an int song number, a change-type
 * byte, an original-position byte and a new-position byte. getByteOnlyData writes the int
 * little-endian. byteToObjectIncreasePosi reads relatively, in the caller's buffer order, and
 * advances the position by 7, so the next field can be read straight after it.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.ResPacketCommon;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;

public class ChangeRsvSongInfo implements IRequestPacketInnerData {
	public  static final int SIZE = 7; //(byte)
		
	int _songNo;
	byte _changeType;
	byte _orgPosi;
	byte _newPosi;
	
	public ChangeRsvSongInfo(){
		
	}
		
	public ChangeRsvSongInfo(int mSongNo, byte mChangeType, byte mOrgPosi, byte mNewPosi){
		_songNo = mSongNo;
		_changeType = mChangeType; 
		_orgPosi = mOrgPosi;
		_newPosi = mNewPosi;
	}
			
	@Override
	public byte[] getByteOnlyData() {
		ByteBuffer bb = ByteBuffer.allocate(ChangeRsvSongInfo.SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);
				
		bb.putInt(_songNo);
		bb.put(_changeType);
		bb.put(_orgPosi);
		bb.put(_newPosi);
			
		return bb.array();
	}	
	
	public int byteToObjectIncreasePosi(ByteBuffer mRevData) {
		try {			
			
			this._songNo = mRevData.getInt();
			this._changeType = mRevData.get();
			this._orgPosi = mRevData.get();
			this._newPosi = mRevData.get();
						
		} catch (Exception e) {
			// With fewer than 7 bytes left, a get throws BufferUnderflowException, which is caught
			// here; fields read before the failure keep their new values.
			return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
		}
		
		return ResPacketCommon.CHECK_OBJECT_PARSE_OK;
	}

	public int get_songNo() {
		return _songNo;
	}

	public byte get_changeType() {
		return _changeType;
	}

	public byte get_orgPosi() {
		return _orgPosi;
	}

	public byte get_newPosi() {
		return _newPosi;
	}
	
	
}
