/*
 * Decodes a fixed 36-byte server header: a 1-byte marker, cmd and leng ints at offsets 1 and 5,
 * serials of 9 and 15 bytes at offsets 9 and 18, and a 3-byte trailer at offset 33. Returns 0 on
 * success and 1 on any exception.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.util.TypeUtil;

public class HeaderForServer
{
	String _gb;
	String _gb2;
	int _cmd;
	int _leng;
	String _serialNo1;
	String _serialNo2;
	
	public String get_gb() { return _gb; }
	
	public int get_cmd()  { return _cmd; }
	
	public int get_leng()  { return _leng; }
	
	public String get_serialNo1()  { return _serialNo1; }
	
	public String get_serialNo2()  { return _serialNo2; }
	
	public String get_gb2()  { return _gb2; }
	
	public int byteToObject(ByteBuffer mRevData)
	{
	  try
	  {
	    // array() ignores the position and the array offset, so the header must begin at index 0
	    // of a heap buffer. A read-only or direct buffer throws here, which gives a result of 1.
	    byte[] bData = mRevData.array();
	    _gb = TypeUtil.byteToString(bData, 0, 1);
	    _cmd = TypeUtil.byteArrayToInt(bData, 1);
	    _leng = TypeUtil.byteArrayToInt(bData, 5);
	    _serialNo1 = TypeUtil.byteToString(bData, 9, 9);
	    _serialNo2 = TypeUtil.byteToString(bData, 18, 15);
	    _gb2 = TypeUtil.byteToString(bData, 33, 3);
	    return 0;
	  }
	  catch (Exception e) {}
	  
	  return 1;
	}

}
