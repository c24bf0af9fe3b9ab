/*
 * Converts a six-byte volume record to and from its wire form: a 4-byte volume number followed by
 * two single-byte values. getByteOnlyData writes them little-endian, and byteToObject reads them
 * back from the same offsets and logs them.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class VolumeInfo implements IRequestPacketInnerData
{
	public final static int SIZE = 4+1+1;
	int _volno = 0;
	byte _authyn;
	byte _suppliedcnt;
	
	public VolumeInfo()
	{}
	
	public VolumeInfo(int mVolNo, byte mAuthYN, byte mSuppliedCnt)
	{
		_volno = mVolNo;
		_authyn = mAuthYN;
		_suppliedcnt = mSuppliedCnt;
	}
	
	public byte[] getByteOnlyData()
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
	    dataBuffer.putInt(_volno);
	    dataBuffer.put(_authyn);
	    dataBuffer.put(_suppliedcnt);
	    
	    return dataBuffer.array();
	}
	
	/**
	 * Returns 5 when all three fields are read, and 6 if any read throws, for example when
	 * mRevByte has fewer than six bytes.
	 */
	public int byteToObject(byte[] mRevByte)
	{
		try
		{			
			_volno = TypeUtil.byteArrayToInt(mRevByte, 0);
			_authyn = mRevByte[4];
			_suppliedcnt = mRevByte[5];
			
			TjLog.d("reserve volno:" + _volno + " _authyn:" + _authyn + " _suppliedcnt:" + _suppliedcnt);
		}
		catch (Exception e)
		{
			return 6;
		}
		
		return 5;
	}

	public int get_volno()
	{
		return _volno;
	}
	
	public String get_VolNoStr()
	{
		return TypeUtil.pad(_volno, "0", 3, 0);
	}

	/**
	 * Byte fields are sign-extended when returned as int, so a stored 0xFF comes back as -1.
	 */
	public int get_authyn()
	{
		return _authyn;
	}

	public int get_suppliedcnt()
	{
		return _suppliedcnt;
	}
}
