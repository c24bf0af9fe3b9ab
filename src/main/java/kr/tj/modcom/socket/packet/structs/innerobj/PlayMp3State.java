/*
 * Holds MP3 playback state as a 136-byte record: an int order, a 128-byte file name and an int
 * state. getByte builds a full request packet and getByteOnlyData a body-only record. byteToObject
 * reads from index 0 of the backing array without moving the position and returns CHECK_VALUE
 * codes. byteToObjectIncreasePosi consumes 136 bytes from the current position and returns
 * CHECK_OBJECT codes.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.ResPacketCommon;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class PlayMp3State implements IResponsePacket, IRequestPacket,
		IRequestPacketInnerData {
	public final static int SIZE = 128 + 4 + 4;

	int _order;
	String _fileName;
	int _state;

	public PlayMp3State() {

	}

	public PlayMp3State(int mOrder, String mFileName, int mState) {
		_order = mOrder;
		_fileName = mFileName;
		_state = mState;
	}

	@Override
	public byte[] getByte() {
		// PacketManager supplies a buffer already holding a header built from 7130, (byte)1 and
		// the body length SIZE; the body is appended after it in that buffer's byte order.
		ByteBuffer bb = PacketManager.getInstance().createReqPacketHeaderForDataType(
				7130,
				(byte) 1,
				PlayMp3State.SIZE);

		bb.putInt(_order);
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		bb.putInt(_state);

		return bb.array();
	}

	@Override
	public int byteToObject(ByteBuffer mDataForParse) {
		try {
			// Ignores the buffer position, so it fits a buffer holding only this record; use
			// byteToObjectIncreasePosi when more data follows, as ResMp3PlayList does.
			byte[] tempByte = mDataForParse.array();

			_order = TypeUtil.byteArrayToInt(tempByte, 0);
			_fileName = TypeUtil.byteToString(tempByte, 4, 128);
			_state = TypeUtil.byteArrayToInt(tempByte, 4 + 128);

			TjLog.d("playMp3State", String.format("order:%d filename:%s state:%d",
					_order, _fileName, _state));

		} catch (Exception e) {
			return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
		}
		return ResPacketCommon.CHECK_VALUE_OK;
	}

	@Override
	public byte[] getByteOnlyData() {
		ByteBuffer bb = ByteBuffer.allocate(PlayMp3State.SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);

		bb.putInt(_order);
		bb.put(TypeUtil.cutStringByte(_fileName, 128));
		bb.putInt(_state);

		return bb.array();
	}

	public int byteToObjectIncreasePosi(ByteBuffer mRevData) {
		try {
			byte[] tempByte = new byte[PlayMp3State.SIZE];
			// With fewer than 136 bytes remaining this throws before any field changes, and the
			// method returns CHECK_OBJECT_PARSE_ERR.
			mRevData.get(tempByte);

			_order = TypeUtil.byteArrayToInt(tempByte, 0);
			_fileName = TypeUtil.byteToString(tempByte, 4, 128);
			_state = TypeUtil.byteArrayToInt(tempByte, 4 + 128);

			TjLog.d("playMp3State", String.format("order:%d filename:%s state:%d",
					_order, _fileName, _state));

		} catch (Exception e) {
			return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
		}

		return ResPacketCommon.CHECK_OBJECT_PARSE_OK;
	}

	public int get_order() {
		return _order;
	}

	public String get_fileName() {
		return _fileName;
	}

	public int get_state() {
		return _state;
	}
}
