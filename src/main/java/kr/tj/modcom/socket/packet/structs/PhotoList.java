/*
 * Parses a count followed by that many 128-byte file records, turning each block into a FileInfo.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.FileInfo;

public class PhotoList implements IResponsePacket
{
	int _photoCnt = 0;
	List<FileInfo> _photoList = null;
  
	public int get_photoCnt() 
	{
		return _photoCnt; 
	}
	
	public List<FileInfo> get_photoList() 
	{
		return _photoList; 
	}

	public int byteToObject(ByteBuffer mRevData) 
	{
	  try
	  {
	    _photoCnt = mRevData.getInt();
	    int whole_photo_id_Length = mRevData.remaining();
	    // The count must equal the number of whole 128-byte blocks left; for example, 384
	    // remaining bytes allow only 3. A leftover under 128 bytes is dropped by the division.
	    int all_songcount = whole_photo_id_Length / 128;
	    if (_photoCnt != all_songcount) {
	      return 1;
	    }
	    _photoList = new ArrayList<FileInfo>();

	    byte[] temp = new byte[128];
	    for (int i = 0; i < _photoCnt; i++)
	    {
	      FileInfo fi = new FileInfo();
	      mRevData.get(temp);
	      fi.byteToObject(temp);
	      _photoList.add(fi);
	    }

	    return 0;
	  }
	  catch (Exception e) {
	  }

	  // Any exception returns 1, and _photoList may then hold only the records read before it.
	  return 1;
	}
}
