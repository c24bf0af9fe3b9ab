/*
 * Builds the 132-byte body record for a capture file: a little-endian int order followed by the
 * file name cut to a 128-byte slot. If cutStringByte returns fewer than 128 bytes, the rest of the
 * slot stays zero because allocate zero-fills.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.util.TypeUtil;

public class CaptureFileInfo implements IRequestPacketInnerData {
	public static final int SIZE = 132;
	int _order = 0;
	String _fileName;

	public CaptureFileInfo(int mOrder, String mFileName) {
		_order = mOrder;
		_fileName = mFileName;
	}

	@Override
	public byte[] getByteOnlyData() {
		ByteBuffer bb = ByteBuffer.allocate(CaptureFileInfo.SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.putInt(_order);
		bb.put(TypeUtil.cutStringByte(_fileName, 128));

		return bb.array();
	}
	
	public String get_fileName() {
		return _fileName;
	}
}
