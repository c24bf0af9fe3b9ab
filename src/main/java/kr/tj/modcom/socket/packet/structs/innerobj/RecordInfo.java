/*
 * Converts a fixed 264-byte record entry to and from bytes: a song number, a title, a file name
 * and a file size. getByteOnlyData writes the fields little-endian into a new buffer. byteToObject
 * fills the same fields from a received array at fixed offsets.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.util.TypeUtil;

public class RecordInfo implements IRequestPacketInnerData
{
	/**
	 * Layout: song number at offset 0, title at 4, file name at 132, file size at 260, so each
	 * string field is read as exactly 128 bytes.
	 */
	public final static int SIZE = 4+128+128+4;
	int _songNo;
	String _title;
	String _fileName;
	int _fileSize;
	
	public RecordInfo()
	{}
	
	public RecordInfo(int mSongNo, String mTitle, String mFileName, int mFileSize)
	{
		_songNo = mSongNo;
		_title = mTitle;
		_fileName = mFileName;
		_fileSize = mFileSize;
	}
	
	public byte[] getByteOnlyData()
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
	    dataBuffer.putInt(_songNo);
	    dataBuffer.put(TypeUtil.cutStringByte(_title, 128));
	    dataBuffer.put(TypeUtil.cutStringByte(_fileName, 128));
	    dataBuffer.putInt(_fileSize);
	    
	    return dataBuffer.array();
	}
	
	/**
	 * Returns 5 once all four fields are read, or 6 if any read throws; fields read before the
	 * failure keep their new values.
	 */
	public int byteToObject(byte[] mRevHeaderByte)
	{
		try
		{
			_songNo = TypeUtil.byteArrayToInt(mRevHeaderByte, 0);
			_title = TypeUtil.byteToString(mRevHeaderByte, 4, 128);
			_fileName = TypeUtil.byteToString(mRevHeaderByte, 132, 128);
			_fileSize = TypeUtil.byteArrayToInt(mRevHeaderByte, 256+4);
		}
		catch (Exception e)
		{
			return 6;
		}
		
		return 5;
	}
	
	public int get_songNo()
	{
		return _songNo;
	}

	public String get_title()
	{
		return _title;
	}

	public String get_fileName()
	{
		return _fileName;
	}

	public int get_fileSize()
	{
		return _fileSize;
	}
}
