/*
 * A file transfer header that inserts a 4-byte order number after the send order, which grows the
 * header to 144 little-endian bytes. The name and the two sizes are filled by the parent
 * constructors.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.util.TypeUtil;

public class FilepacketHeaderForVolFile extends FilePacketHeader
{
	private int _orderNo;
	
	public FilepacketHeaderForVolFile()
	{
		super();
		_orderNo = 0;
	}

	public FilepacketHeaderForVolFile(int mSendOrder, String mFilePath, int mOrderNo)
	{
		this(mSendOrder, mFilePath, mOrderNo, 0);
	}

	public FilepacketHeaderForVolFile(int mSendOrder, String mFilePath, int mOrderNo, int mRevSize)
	{
		super(mSendOrder, mFilePath, mRevSize);
		_orderNo = mOrderNo;
	}

	public byte[] getByte()
	{
		ByteBuffer bb = ByteBuffer.allocate(144);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(_sendOrder);
		// The order number sits at offset 4, pushing the name to offset 8 and the sizes to offsets
		// 136 and 140.
		bb.putInt(_orderNo);
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		bb.putInt(_sendSize);
		bb.putInt(_revSize);
		return bb.array();
	}
}
