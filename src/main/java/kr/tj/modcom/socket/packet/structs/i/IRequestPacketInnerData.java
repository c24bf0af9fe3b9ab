package kr.tj.modcom.socket.packet.structs.i;

/**
 * Body-only serialization of a request record, with no packet header, so it can be embedded in a
 * larger packet.
 */
public interface IRequestPacketInnerData {
	public byte[] getByteOnlyData();
}
