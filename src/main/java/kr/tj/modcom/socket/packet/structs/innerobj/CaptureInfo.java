/*
 * Carries a capture file's size and name, writing and parsing the same 132-byte layout: an int at
 * 0 and a 128-byte name at 4. getByteOnlyData writes the int little-endian. byteToObject reads it
 * back through TypeUtil.byteArrayToInt from a standalone array starting at index 0.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.ResPacketCommon;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.util.TypeUtil;

public class CaptureInfo implements IRequestPacketInnerData {
	public  static final int SIZE = 132;
	int _fileSize; 
	String _fileName;
	
	/**
	 * Used before parsing; the fields stay zero and null until byteToObject succeeds.
	 */
	public CaptureInfo(){
		
	}
		
	public CaptureInfo(int mFileSize, String mFileName){
		_fileSize = mFileSize;
		_fileName = mFileName;
	}
			
	@Override
	public byte[] getByteOnlyData() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);
				
		bb.putInt(_fileSize);
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		
		return bb.array();
	}
	public int byteToObject(byte[] mRevHeaderByte) {
		try {
			_fileSize = TypeUtil.byteArrayToInt(mRevHeaderByte, 0);
			// An array shorter than 132 bytes throws and yields CHECK_OBJECT_PARSE_ERR.
			_fileName = TypeUtil.byteToString(mRevHeaderByte, 4, 128);
		} catch (Exception e) {
			return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
		}
		return ResPacketCommon.CHECK_OBJECT_PARSE_OK;
	}
	
	public int get_fileSize(){
		return _fileSize;
	}

	public String get_fileName(){
		return _fileName;
	}
}
