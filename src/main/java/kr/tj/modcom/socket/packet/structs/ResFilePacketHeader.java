/*
 * Parses a file packet header from absolute offsets in the buffer's backing array: command at 0,
 * packet type at 4, body type at 5, body length at 6 and file count at 10, 14 bytes in all. The
 * header fields other than the file count are inherited from ResHeader. byteToObject returns 0 on
 * success, or 1 if any read throws.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.util.TypeUtil;

public class ResFilePacketHeader  extends ResHeader{

    public int get_fileCnt() {
        return _fileCnt;
    }

    private int _fileCnt = 0;

    @Override
    public int byteToObject(ByteBuffer mRevData) {
        try {
            // Indexing the backing array ignores the buffer's position, so the header has to start
            // at array index 0.
            byte[] b = mRevData.array();
            _cmd = TypeUtil.byteArrayToInt(b, 0);
            _packetType = b[4];
            _bodyType = b[5];
            _bodyLength = TypeUtil.byteArrayToInt(b, 6);
            _fileCnt = TypeUtil.byteArrayToInt(b, 10);

        } catch (Exception e) {
            // A failed read returns 1 and leaves any fields already assigned with their new
            // values.
            return 1;
        }
        return 0;
    }
}
