/*
 * Decodes a received response header from the start of a buffer's backing array into fields that
 * the getters expose. byteToObject must run before the getters return anything but zero. The wire
 * layout is 16 bytes: cmd at 0–3, packetVer at 4, comPw at 5–8, appType at 9, packetType at 10,
 * bodyType at 11 and bodyLength at 12–15.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

//Response 전용 Header
public class ResHeader {
	protected int _cmd;
	protected byte _packetType;
	protected byte _packetVer;
	protected int _comPw;
	protected byte _bodyType;
	protected int _bodyLength;
	protected byte _appType;


	public int get_cmd() {
		return this._cmd;
	}

	public byte get_packetType() {
		return this._packetType;
	}

	public byte get_packetVer() {
		return this._packetVer;
	}

	public int get_comPw() {
		return this._comPw;
	}

	public byte get_bodyType() {
		return this._bodyType;
	}

	public int get_bodyLength() {
		return this._bodyLength;
	}

	public byte get_appType() {
		return _appType;
	}

	public int byteToObject(ByteBuffer mRevData) {
		try {
			// Reads the backing array from index 0, ignoring the buffer's position, and leaves the
			// position unchanged. An array shorter than 16 bytes throws here, which is logged and
			// returns 1, the same value as CHECK_VALUE_PARSE_ERR.
			byte[] _BPacketHeader = mRevData.array();

			this._cmd = (int) TypeUtil.byteArrayToInt(_BPacketHeader, 0);
			this._packetVer = (byte) _BPacketHeader[4];
			this._comPw = TypeUtil.byteArrayToInt(_BPacketHeader, 5);
			this._appType = (byte) _BPacketHeader[9];
			this._packetType = (byte) _BPacketHeader[10];
			this._bodyType = (byte) _BPacketHeader[11];
			this._bodyLength = TypeUtil.byteArrayToInt(_BPacketHeader, 12);
		} catch (Exception e) {
			TjLog.d("[ResHeader]" + e.getMessage());
			return 1;
		}
		return 0;
	}

}
