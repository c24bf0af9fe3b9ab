/*
 * Parses a reservation-change block followed by a photo list from one buffer, in that order, with
 * both parsers sharing the buffer position.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.ChangeRsvPhotoInfo;

public class InfoReservePhotoList implements IResponsePacket
{
  ChangeRsvPhotoInfo _changeRsvPhotoInfo = null;
  PhotoList _resPhotoList = null;

  public int byteToObject(ByteBuffer mRevData)
  {
    try
    {
      _changeRsvPhotoInfo = new ChangeRsvPhotoInfo();
      // The returned count must equal 5. The call also advances the position to where the photo
      // list starts, so PhotoList reads its own count next.
      int cnt = _changeRsvPhotoInfo.byteToObjectIncreasePosi(mRevData);
      if (cnt != 5)
        return 1;

      _resPhotoList = new PhotoList();
      // Any failure leaves both fields set to partly filled objects, so callers should check the
      // return value before using the getters.
      if (_resPhotoList.byteToObject(mRevData) != 0) {
        return 1;
      }
      return 0;
    } catch (Exception e) {
    }
    return 1;
  }

  public ChangeRsvPhotoInfo get_changeRsvPhotoInfo()
  {
    return _changeRsvPhotoInfo;
  }

  public PhotoList get_resPhotoList()
  {
    return _resPhotoList;
  }
}
