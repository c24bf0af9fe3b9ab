/*
 * Builds a data type 7140 request carrying an order number and a file name in a 132-byte body: a
 * 4-byte int followed by the name in a 128-byte field.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TypeUtil;

public class ReqMngMp3List  implements IRequestPacket{
    public static final int SIZE = 132;

    private int _order;
    private String _fileName;

    public ReqMngMp3List(int mOrder, String mFileName) {
        _order = mOrder;
        _fileName = mFileName;
    }

    @Override
    public byte[] getByte() {

        // SIZE is 4 bytes for the order plus 128 bytes for the file name.
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(7140, (byte)1, SIZE);
        //order
        _body.putInt(_order);
        //file name
        _body.put(TypeUtil.cutStringByte(_fileName, 128));
        return _body.array();
    }
}
