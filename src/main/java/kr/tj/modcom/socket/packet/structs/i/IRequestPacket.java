package kr.tj.modcom.socket.packet.structs.i;

/**
 * A request that serializes itself into a complete packet with the header included, as
 * PlayMp3State.getByte does through PacketManager.
 */
public interface IRequestPacket {
	public byte[] getByte();
}
