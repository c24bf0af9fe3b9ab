/*
 * Builds a data type 3500 request whose 4-byte body is the given version number; the no-argument
 * form sends 0.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TjLog;

public class ReqCheckNewsongInfo implements IRequestPacket
{
	private static final int NEWSONG_SIZE       = 4;
	private int _nNewsongVer = 0;
	
	public ReqCheckNewsongInfo()
	{
		this(0);
	}

	public ReqCheckNewsongInfo(int nNewsongVer) 
	{
		this._nNewsongVer = nNewsongVer;
		TjLog.d("[ ReqCheckNewsongInfo ]Newsong List Ver : " + this._nNewsongVer);
	}
	
	public byte[] getByte() 
	{
		// NEWSONG_SIZE is the body length passed to the header, so the one putInt fills the buffer
		// exactly.
		ByteBuffer bb = PacketManager.getInstance().createReqPacketHeaderForDataType(3500, (byte) 1, NEWSONG_SIZE);
		bb.putInt(_nNewsongVer);
		return bb.array();
	}
	
}
