/*
 * Describes one file transfer as a 140-byte little-endian header: send order, a 128-byte file
 * name, the bytes still to send, and the bytes the receiver already has. The constructors read the
 * name and length from a local file, so a resumed send covers only the remainder. byteToObject
 * parses the same header when it arrives and rebuilds the total length. Subclasses insert one
 * 4-byte field after the send order and reuse these fields.
 */
package kr.tj.modcom.socket.packet.structs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class FilePacketHeader implements IRequestPacket
{
	protected int _sendOrder;
	protected String _fileName;
	protected int _fileLen;
	protected int _revSize; 
	protected File _file; 
	protected int _sendSize;

	public String get_fileName() { return _fileName; }
	public int get_sendOrder() { return _sendOrder; }
	public File get_file() { return _file; }
	public int get_fileLen() { return _fileLen; }
	public int get_sendSize() { return _sendSize; }
	public int get_revSize() { return _revSize; }
	
	public FilePacketHeader()
	{
		_sendOrder = 0;
		_fileName = "";
		_fileLen = 0;
		_revSize = 0;
		_file = null;
		_sendSize = 0;
	}
	
	public FilePacketHeader(int mSendOrder, String mFilePath) 
	{
		this(mSendOrder, mFilePath, 0);
	}
	
	public FilePacketHeader(int mSendOrder, String mFilePath, int mRevSize) 
	{
		this(mSendOrder, mFilePath, mRevSize, false);
	}
	
	public FilePacketHeader(int mSendOrder, String mFilePath, int mRevSize, boolean mReformFileName) 
	{
		_sendOrder = mSendOrder;
		TjLog.d("Path: " + mFilePath);
		_file = new File(mFilePath);
		
		// If the path does not exist, the name stays "" and _fileLen stays 0, so _sendSize becomes
		// -mRevSize.
		if (_file.exists()) 
		{
			TjLog.d("send exist!!");
			_fileName = _file.getName();
			
			if(mReformFileName)
				reformFileName();
			
			// The long length is cast to int, which keeps only its low 32 bits for files longer
			// than Integer.MAX_VALUE.
			_fileLen = (int)_file.length();
		}
		_revSize = mRevSize;
		// For example, a 1000-byte file with 300 bytes already received gives a _sendSize of 700.
		_sendSize = (_fileLen - mRevSize);
		TjLog.d("send FileName: " + _fileName + " revSize:" + _revSize + "_sendSize:" + _sendSize);
	}
	
	// drops everything up to and including the first '_' of the file name
	private void reformFileName()
	{
		if (!_fileName.equals(""))
		{
			// A limit of 2 splits only at the first '_', so "12_song_a.mp3" becomes "song_a.mp3".
			// A name with no '_' is kept as it is.
			String[] fileNameSplit = _fileName.split("_", 2);
			StringBuilder sb = new StringBuilder();
			
			if (fileNameSplit.length > 1) 
			{
				for (int i = 1; i < fileNameSplit.length; i++) 
					sb.append(fileNameSplit[i]);
				
				_fileName = sb.toString();
			}
		}
	}

	public byte[] getByte() 
	{
		// 4 + 128 + 4 + 4 = 140 bytes with no packet header. Little-endian is set explicitly
		// because ByteBuffer defaults to big-endian.
		ByteBuffer bb = ByteBuffer.allocate(140);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(_sendOrder);
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		bb.putInt(_sendSize);
		bb.putInt(_revSize);
		return bb.array();
	}
	
	public int byteToObject(ByteBuffer mRevData)
	{
		try 
		{
			_sendOrder = mRevData.getInt();
			byte[] bSongId = new byte[128];
			mRevData.get(bSongId);
			_fileName = TypeUtil.byteToString(bSongId, 0, 128);
			// These absolute reads at 132 and 136 require the header to start at buffer index 0.
			// They do not move the position, which stays at 132 after the name.
			_sendSize = mRevData.getInt(132); // length
			_revSize = mRevData.getInt(136); // start
			// The total is rebuilt from both parts, for example 700 still to send plus 300 already
			// held gives 1000.
			_fileLen = (_sendSize + _revSize);
			return 0;
		} 
		catch (Exception e) 
		{
		}
		return 1;
	}
	
}
