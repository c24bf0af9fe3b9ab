/*
 * Parses an 8-byte reservation entry into a song number and a three-byte code, and logs both.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class ReserveSongInfo
{
	public final static int SIZE = 4 + 1 + 3;
	String _idSimpleCode;
	int _songNo;
	
	public int byteToObject(byte[] mRevHeaderByte)
	{
		try
		{
			_songNo = TypeUtil.byteArrayToInt(mRevHeaderByte, 0);
			// Byte 4 is skipped and the code spans bytes 5 to 7; any exception makes the method
			// return 6 instead of 5.
			_idSimpleCode = TypeUtil.byteToString(mRevHeaderByte, 5, 3);
			
			TjLog.d("reserve songNO:" + _songNo + " simpleCode:" + _idSimpleCode);
		}
		catch (Exception e)
		{
			return 6;
		}
		
		return 5;
	}
	
	public int get_songNo()
	{
		return _songNo;
	}

	public String get_idSimpleCode()
	{
		return _idSimpleCode;
	}
}
