package kr.tj.modcom.socket.packet.structs.i;

import java.nio.ByteBuffer;

/**
 * A response body parser: byteToObject fills the object from the buffer and returns a
 * ResPacketCommon code.
 */
public interface IResponsePacket {
	public int byteToObject(ByteBuffer mDataForParse);
}
