/*
 * Builds a data type 7510 request that shows a variable-length text with color, effect, border and
 * play-time codes. The text's UTF-8 length is written ahead of the text so the receiver can find
 * the fixed fields that follow it.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TypeUtil;

public class DispElectBoard implements IRequestPacket 
{
	/**
	 * SIZE counts the fixed fields around the text: the 4-byte length, three code bytes and the
	 * 4-byte play time, 4 + 3 + 4 = 11.
	 */
	public static final int SIZE = 11;
	
	private String _dispCont;
	private byte _colorCode;
	private byte _effectCode;
	private byte _borderCode;
	private int _playTimeCode;
	
	public DispElectBoard(String mDispCont, byte mColorCode, byte mEffectCode, byte mBorderCode, int mPlayTime)
	{
		_dispCont = mDispCont;
		_colorCode = mColorCode;
		_effectCode = mEffectCode;
		_borderCode = mBorderCode;
		_playTimeCode = mPlayTime;
	}
	
	public byte[] getByte() 
	{
		// The UTF-8 byte count is used as both the length prefix and the text field width; e.g. 5
		// ASCII characters give a 16-byte body.
		int length = _dispCont.getBytes(Charset.forName("UTF-8")).length;
		
		ByteBuffer bb = PacketManager.getInstance().createReqPacketHeaderForDataType(7510, (byte) 1, SIZE + length);
		
		bb.putInt(length);
		bb.put(TypeUtil.cutStringByte(_dispCont, length));
		// The three code bytes and the play time follow directly after the text, at body offset 4
		// + length.
		bb.put(_colorCode);
		bb.put(_effectCode);
		bb.put(_borderCode);
		bb.putInt(_playTimeCode);
		return bb.array();
	}

}
