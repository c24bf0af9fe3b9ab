/*
 * Carries a list of capture records, each a fixed 132-byte block, in both directions. byteToObject
 * reads a count and then that many blocks into new CaptureInfo objects. getByte writes the count
 * and each record's data after a request header for data type 6400.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.CaptureInfo;

public class CaptureList implements IRequestPacket, IResponsePacket
{
	int _imgCnt = 0;
	List<CaptureInfo> _captureList = null;
  
	public List<CaptureInfo> get_captureList() 
	{ 
		return _captureList; 
	}
	
	public CaptureList(){}
	
	public CaptureList(List<CaptureInfo> mCaptureList) 
	{
		_captureList = mCaptureList;
		_imgCnt      = mCaptureList.size();
	}

	public int byteToObject(ByteBuffer mRevData) 
	{
	    try 
			{
	      _imgCnt = mRevData.getInt(); 
	      // The count must equal the number of whole 132-byte blocks left; for example, 264
	      // remaining bytes allow only a count of 2. A mismatch returns 1 before the list is
	      // created.
	      int remainCnt = (mRevData.remaining() / 132);
	      
	      if(_imgCnt != remainCnt)
	        return  1;
	      
	      _captureList = new ArrayList<CaptureInfo>();
	      
	      byte[] temp = new byte[132];
	      for (int i = 0; i < _imgCnt; i++) 
	      {
	        CaptureInfo ci = new CaptureInfo();
	      	mRevData.get(temp);
	      	ci.byteToObject(temp);
	      	_captureList.add(ci);
	      }
	      return 0;
	    } 
	    catch (Exception e) 
	    {
	    }
	    // Any exception returns 1, and the list may then hold only the entries parsed so far.
	    return 1;	  
	}

	public byte[] getByte() 
	{
		// The body is 4 bytes for the count plus 132 per record, so 3 records give 400 bytes.
		int size = _imgCnt * 132 + 4;
		
		ByteBuffer buffer = PacketManager.getInstance().createReqPacketHeaderForDataType(6400, (byte) 1, size);
		buffer.putInt(_imgCnt);
		
		for(CaptureInfo ci : _captureList)
			buffer.put(ci.getByteOnlyData());

		return buffer.array();
	}
}
