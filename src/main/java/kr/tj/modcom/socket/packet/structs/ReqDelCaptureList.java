/*
 * Builds a data type 6500 request that lists capture files as a count followed by 132 bytes for
 * each file.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.CaptureFileInfo;

public class ReqDelCaptureList implements IRequestPacket
{
	private int _fileCnt = 0;
	List<CaptureFileInfo> _captureFileInfos = null;
  
	public ReqDelCaptureList(List<CaptureFileInfo> mCaptureFileInfos)
	{
		_captureFileInfos = mCaptureFileInfos;
		// The count is fixed here from the list, so the list must not change before getByte is
		// called.
		_fileCnt = mCaptureFileInfos.size();
	}
	
	public byte[] getByte() 
	{
		// For example, 5 files give 5 × 132 + 4 = 664 body bytes.
		int size = _fileCnt * 132 + 4;
		
		ByteBuffer bb = PacketManager.getInstance().createReqPacketHeaderForDataType(6500, (byte) 1, size);
		bb.putInt(_fileCnt);
		
		for(CaptureFileInfo cfi : _captureFileInfos)
			bb.put(cfi.getByteOnlyData());

		return bb.array();
	}
}
