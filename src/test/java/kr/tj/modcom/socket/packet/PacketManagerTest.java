/*
 * Builds a request packet with PacketManager and parses its header back with ResHeader, then
 * parses a reserve-list body with ResReservSongList once well formed and once cut short.
 */
package kr.tj.modcom.socket.packet;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.tj.modcom.socket.packet.structs.ResHeader;
import kr.tj.modcom.socket.packet.structs.ResPacketCommon;
import kr.tj.modcom.socket.packet.structs.ResReservSongList;

// The packet layer every device job rests on: a request's 16-byte header and body, read back.
@RunWith(RobolectricTestRunner.class)
public class PacketManagerTest {

	@Test
	public void requestHeaderAndBodyReadBack() {
		byte[] packet = PacketManager.getInstance().createReqUnitDataPacket(4100, PacketManager.BODY_TYPE_DATA, 7);
		// A 16-byte header plus a 4-byte int body gives 20 bytes.
		assertEquals(20, packet.length);

		ResHeader header = new ResHeader();
		// The header parser is expected to return 0 for a header it accepts.
		assertEquals(0, header.byteToObject(ByteBuffer.wrap(packet, 0, 16)));
		assertEquals(4100, header.get_cmd());
		assertEquals(1, header.get_packetVer());
		assertEquals(PacketManager.PACKET_TYPE_REQ, header.get_packetType());
		assertEquals(PacketManager.BODY_TYPE_DATA, header.get_bodyType());
		assertEquals(4, header.get_bodyLength());
		// The body int is read little-endian, right after the 16 header bytes.
		assertEquals(7, ByteBuffer.wrap(packet, 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
	}

	@Test
	public void reserveListCountMustMatchRecords() {
		// One count byte, then two 8-byte records (int song number, a zero byte, three ASCII
		// bytes): 1 + 16 = 17 bytes.
		ByteBuffer body = ByteBuffer.allocate(1 + 16).order(ByteOrder.LITTLE_ENDIAN);
		body.put((byte) 2).putInt(1001).put((byte) 0).put("AB1".getBytes()).putInt(1002).put((byte) 0).put("AB2".getBytes());
		body.flip();
		ResReservSongList list = new ResReservSongList();
		assertEquals(ResPacketCommon.CHECK_VALUE_OK, list.byteToObject(body));
		assertEquals(1002, list.get_reserveSongList().get(1).get_songNo());

		// The count claims 3 records but only 8 bytes, one record's worth, follow, so the parse
		// must fail.
		ByteBuffer shortBody = ByteBuffer.wrap(new byte[] {3, 1, 0, 0, 0, 0, 0, 0, 0});
		assertEquals(ResPacketCommon.CHECK_VALUE_PARSE_ERR, new ResReservSongList().byteToObject(shortBody));
	}
}
