/*
 * Holds one file name in a fixed 128-byte slot. getByteOnlyData writes it.
 * byteToObjectIncreasePosi reads the next 128 bytes from a buffer and advances it. byteToObject
 * reads from index 0 of a standalone array, as ResMp3PlayList does for each record.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.ResPacketCommon;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class FileInfo implements IRequestPacketInnerData {
	public  static final int SIZE = 128;
	
	String _fileName;
			
	public FileInfo(){
		
	}
	
	public FileInfo(String mFileName){
		_fileName = mFileName;
	}
	
	@Override
	public byte[] getByteOnlyData() {
		ByteBuffer bb = ByteBuffer.allocate(FileInfo.SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		
		return bb.array();
	}
	
	public int byteToObjectIncreasePosi(ByteBuffer mRevData) {
		try {
			byte[] _byteTemp = new byte[FileInfo.SIZE];
			mRevData.get(_byteTemp);			
			// The assignment to _fileName sits inside the log call's argument, so removing or
			// rewriting this log line would also drop the parse.
			TjLog.d("FileInfo", String.format("fileName:%s", _fileName =  
				TypeUtil.byteToString(_byteTemp, 0, 128)));
		}catch (Exception e ){
			return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
		}
		return ResPacketCommon.CHECK_OBJECT_PARSE_OK;	
	}
	
	public int byteToObject(byte[] mRevData) {
		try {			
			// As above, this log line also performs the assignment of _fileName.
			TjLog.d("FileInfo", String.format("fileName:%s", _fileName =  
				TypeUtil.byteToString(mRevData, 0, 128)));
		}catch (Exception e ){
			return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
		}
		return ResPacketCommon.CHECK_OBJECT_PARSE_OK;	
	}
	
	public String get_fileName(){
		return _fileName;
	}
}
