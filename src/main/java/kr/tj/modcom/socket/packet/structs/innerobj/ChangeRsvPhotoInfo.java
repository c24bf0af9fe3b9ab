/*
 * Describes a change to a reserved photo by file name, with two wire layouts picked by
 * PacketManager.get_comVer(). Above 2, the record is 137 bytes: a 128-byte name, a type byte and
 * two ints. Otherwise it is 131 bytes: the name, a type byte and two position bytes. The version
 * is read again at every call, so encoding and decoding must run under the same comVer as the
 * peer.
 */
package kr.tj.modcom.socket.packet.structs.innerobj;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.ResPacketCommon;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacketInnerData;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class ChangeRsvPhotoInfo implements IRequestPacketInnerData {
	/**
	 * A 128-byte name plus three single bytes; SIZE_2 is 128 + 1 + 4 + 4 for the int-position
	 * layout.
	 */
	public static final int SIZE = 131; // (byte)
	public static final int SIZE_2 = 137;

	String _fileName;
	byte _changeType;
	byte _orgPosi;
	byte _newPosi;

	int _nOrgPosi;
	int _nNewPosi;

	public ChangeRsvPhotoInfo() {

	}

	/**
	 * Fills only _orgPosi and _newPosi, so it suits comVer 2 or below; under a higher comVer the
	 * int positions would be sent as 0.
	 */
	public ChangeRsvPhotoInfo(String mFileName, byte mChangeType,
			byte mOrgPosi, byte mNewPosi) {

		_fileName = mFileName;
		_changeType = mChangeType;
		_orgPosi = mOrgPosi;
		_newPosi = mNewPosi;
	}

	/**
	 * Fills only _nOrgPosi and _nNewPosi, for comVer above 2; under a lower comVer the byte
	 * positions would be sent as 0.
	 */
	public ChangeRsvPhotoInfo(String mFileName, byte mChangeType,
			int mOrgPosi, int mNewPosi) {

		_fileName = mFileName;
		_changeType = mChangeType;
		_nOrgPosi = mOrgPosi;
		_nNewPosi = mNewPosi;
	}

	@Override
	public byte[] getByteOnlyData() {
		
		int _comVer = PacketManager.get_comVer();

		ByteBuffer bb = null;

		if (_comVer > 2) {
			bb = ByteBuffer.allocate(ChangeRsvPhotoInfo.SIZE_2);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			bb.put(TypeUtil.cutStringByte(_fileName, 128));
			bb.put(_changeType);
			bb.putInt(_nOrgPosi);
			bb.putInt(_nNewPosi);
			
			TjLog.d("getByteOnlyData", "Ver:2");
		} else {
			bb = ByteBuffer.allocate(ChangeRsvPhotoInfo.SIZE);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			bb.put(TypeUtil.cutStringByte(_fileName, 128));
			bb.put(_changeType);
			bb.put(_orgPosi);
			bb.put(_newPosi);
			
			TjLog.d("getByteOnlyData", "Ver:1");
		}

		return bb.array();
	}

	public int byteToObjectIncreasePosi(ByteBuffer mRevData) {
		try {
			// The name is taken from index 0 of the backing array, and the position is then set to
			// absolute 128. The record must therefore begin at the very start of the array,
			// whatever the buffer's current position. The cast to Buffer calls
			// Buffer.position(int), which exists on every Java version, instead of ByteBuffer's
			// override added in Java 9.
			byte[] _byteTemp = mRevData.array();
			this._fileName = TypeUtil.byteToString(_byteTemp, 0, 128); 
			
			// skip past the 128-byte file name
			((Buffer) mRevData).position(128);

			this._changeType = mRevData.get();

			int _comVer = PacketManager.get_comVer();

			// Must match the layout the peer used: above 2 this consumes 8 more bytes, otherwise
			// 2.
			if (_comVer > 2) {

				this._nOrgPosi = mRevData.getInt();
				this._nNewPosi = mRevData.getInt();
				TjLog.d("byteToObjectIncreasePosi", "Ver:2");
			} else {
				this._orgPosi = mRevData.get();
				this._newPosi = mRevData.get();
				TjLog.d("byteToObjectIncreasePosi", "Ver:1");
			}

		} catch (Exception e) {
			return ResPacketCommon.CHECK_OBJECT_PARSE_ERR;
		}

		return ResPacketCommon.CHECK_OBJECT_PARSE_OK;
	}

	public String get_fileName() {
		return _fileName;
	}

	public byte get_changeType() {
		return _changeType;
	}

	public byte get_orgPosi() {
		return _orgPosi;
	}

	public byte get_newPosi() {
		return _newPosi;
	}

	public int get_nOrgPosi() {
		return _nOrgPosi;
	}

	public int get_nNewPosi() {
		return _nNewPosi;
	}

}
