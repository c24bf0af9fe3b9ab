/*
 * Carries a list of recordings, each a fixed 264-byte block, in both directions. byteToObject
 * reads a count and fills RecordInfo objects. getByte writes the count and the data of each record
 * after a request header for data type 6100.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.RecordInfo;

public class RecordList implements IRequestPacket, IResponsePacket
{
  int _songCnt = 0;
  List<RecordInfo> _recordList = null;

  public List<RecordInfo> get_recordList()
  {
    return _recordList;
  }

  public RecordList()
  {
  }

  public RecordList(List<RecordInfo> mRecordList)
  {
    this._recordList = mRecordList;
    // The count is taken once here, so getByte's buffer size matches the list only if the list is
    // not changed afterwards.
    this._songCnt = mRecordList.size();
  }

  public int byteToObject(ByteBuffer mRevData)
  {
    try
    {
      this._songCnt = mRevData.getInt();
      // For example, 528 remaining bytes allow only a count of 2; a mismatch returns 1 before the
      // list is created.
      int remainCnt = mRevData.remaining() / 264;

      if (this._songCnt != remainCnt)
        return 1;

      this._recordList = new ArrayList<RecordInfo>();

      byte[] temp = new byte[264];
      for (int i = 0; i < this._songCnt; i++)
      {
        RecordInfo ri = new RecordInfo();
        mRevData.get(temp);
        ri.byteToObject(temp);
        this._recordList.add(ri);
      }
      return 0;
    }
    catch (Exception e)
    {
    } 
    return 1;
  }

  public byte[] getByte()
  {
    // The body is 4 bytes of count plus 264 per record, so 2 records give 532 bytes.
    int size = this._songCnt * 264 + 4;

    ByteBuffer buffer = PacketManager.getInstance().createReqPacketHeaderForDataType(6100, (byte) 1, size);
    buffer.putInt(this._songCnt);
    for (RecordInfo ri : this._recordList) 
    {
      buffer.put(ri.getByteOnlyData());
    }

    return buffer.array();
  }
}
