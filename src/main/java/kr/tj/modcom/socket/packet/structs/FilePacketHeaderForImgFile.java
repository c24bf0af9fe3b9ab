/*
 * A file transfer header that inserts a 4-byte image version after the send order, which grows the
 * header to 144 little-endian bytes. All other fields and their meaning come from the parent
 * constructors.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.util.TypeUtil;

public class FilePacketHeaderForImgFile extends FilePacketHeader 
{
	private String _ImgVer;

	public FilePacketHeaderForImgFile()
	{
		super();
		_ImgVer = "0000";
	}
	
	public FilePacketHeaderForImgFile(int mSendOrder, String mFilePath, String mImgVer) 
	{
		this(mSendOrder, mFilePath, mImgVer, 0);
	}
	
	public FilePacketHeaderForImgFile(int mSendOrder, String mFilePath, String mImgVer, int mRevSize) 
	{
		super(mSendOrder, mFilePath, mRevSize);
		_ImgVer = mImgVer;
	}

	public byte[] getByte() 
	{
		ByteBuffer bb = ByteBuffer.allocate(144);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(_sendOrder);
		// When the version takes its 4 bytes, the name starts at offset 8, and the two sizes
		// follow at offsets 136 and 140.
		bb.put(TypeUtil.cutStringByte(_ImgVer, 4));
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		bb.putInt(_sendSize);
		bb.putInt(_revSize);
		return bb.array();
	}
}
