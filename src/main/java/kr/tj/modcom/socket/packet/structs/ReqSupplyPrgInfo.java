/*
 * Builds the program supply info request with data type 8200. The body is a fixed 12 bytes: a
 * 4-byte program version field, then the 8-byte total file size.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TypeUtil;

public class ReqSupplyPrgInfo  implements IRequestPacket {
    private String _prgVer;
    private long _fileTotalSize;

    public ReqSupplyPrgInfo(String mPrgVer, long mFileTotalSize) {
        _prgVer = mPrgVer;
        _fileTotalSize = mFileTotalSize; //file만의 total size
    }

    @Override
    public byte[] getByte() {
        // 12 = 4 for the version field + 8 for the long size.
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(8200, (byte)1, 12);
        _body.put(TypeUtil.cutStringByte(_prgVer, 4));
        _body.putLong(_fileTotalSize);
        return _body.array();
    }
}
