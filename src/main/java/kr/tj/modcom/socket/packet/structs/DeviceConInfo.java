/*
 * Same 26-byte serial, IP and port layout as the alarm variant, but sent under data type 2000. The
 * fields are serialized in order after the request header, and the parser walks an index through
 * the fixed widths.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class DeviceConInfo implements IRequestPacket
{
  private static final int IP_SIZE       = 15;
  private static final int SERIALNO_SIZE = 7;

  private String _serialno;
  private String _ip;
  private int    _port;
  
  public String get_ip() { return _ip; }
  public int get_port() { return _port; }

  public DeviceConInfo() {
    this("", "", 0);
  }
  
  public DeviceConInfo(String mSerialNo, String mIp, int mPort) {
    _serialno = mSerialNo;
    _ip = mIp;
    _port = mPort;
  }
  
  /**
   * Offsets advance 0, 7, 22; any exception, such as an array shorter than 26 bytes, is logged and
   * gives 1, with earlier fields already overwritten.
   */
  public int byteToObject(byte[] mRevByte)
  {
    try
    {
      int idx = 0;
      _serialno = TypeUtil.byteToString(mRevByte, idx, SERIALNO_SIZE);
      TjLog.d("SerialNo:" + _serialno);
      idx += SERIALNO_SIZE;
      _ip = TypeUtil.byteToString(mRevByte, idx, IP_SIZE);
      TjLog.d("IP:" + _ip);
      idx += IP_SIZE;
      _port = TypeUtil.byteArrayToInt(mRevByte, idx);
      TjLog.d("PORT:" + _port);
      return 0;
    }
    catch (Exception e)
    {
      TjLog.d("Parsing Err:" + e.getMessage());
    }
    return 1;
  }
  
  public byte[] getByte()
  {
    // 7 + 15 + 4 = 26 body bytes, the size handed to the header so the buffer fits exactly.
    int size = SERIALNO_SIZE + IP_SIZE + 4;
    
    ByteBuffer buffer = PacketManager.getInstance().createReqPacketHeaderForDataType(2000, (byte) 1, size);
    buffer.put(TypeUtil.cutStringByte(_serialno, SERIALNO_SIZE));
    buffer.put(TypeUtil.cutStringByte(_ip, IP_SIZE));
    buffer.putInt(_port);
    return buffer.array();
  }
}
