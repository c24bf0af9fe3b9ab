/*
 * Parses a reservation-change block and then a reserved-song list from the same buffer. The first
 * parser advances the position so the second starts right after it.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.ChangeRsvSongInfo;

public class InfoReserveSongList implements IResponsePacket
{
	ChangeRsvSongInfo _changeRsvSongInfo = null;
	ResReservSongList _resReservSongList = null;
  
	public int byteToObject(ByteBuffer mRevData)
	{
	  try
	  {
	    _changeRsvSongInfo = new ChangeRsvSongInfo();
	    // The returned count must equal 5, or parsing stops with 1 before the song list is read.
	    int cnt = _changeRsvSongInfo.byteToObjectIncreasePosi(mRevData);
	    if (cnt != 5) {
	      return 1;
	    }
	    _resReservSongList = new ResReservSongList();
	    if (_resReservSongList.byteToObject(mRevData) != 0) {
	      return 1;
	    }
	    return 0;
	  }
	  catch (Exception e) {}
	  
	  // Both a nonzero result from the song list and any exception end here or above with 1, even
	  // though the fields may already point to new objects.
	  return 1;
	}
	
	public ChangeRsvSongInfo get_changeRsvSongInfo()
	{
		return _changeRsvSongInfo;
	}
	
	public ResReservSongList get_resReservSongList()
	{
		return _resReservSongList;
	}
}
