/*
 * Encodes one volume number as a 4-byte little-endian request body; no parsing method exists here.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;

public class ReqAuthInfo implements IRequestPacketInnerData
{
	public final static int SIZE = 4;
	int _volno = 0;
	
	public ReqAuthInfo(int mVolNo)
	{
		_volno = mVolNo;
	}
	
	public byte[] getByteOnlyData()
	{
		// The buffer size equals SIZE, so the returned array holds exactly the four bytes written.
		ByteBuffer dataBuffer = ByteBuffer.allocate(SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
	    dataBuffer.putInt(_volno);
	    
	    return dataBuffer.array();
	}

	public int get_volno()
	{
		return _volno;
	}
}
