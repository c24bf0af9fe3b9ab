/*
 * Builds the volume supply info request with data type 8120. The body holds the volume number, the
 * count of order numbers, each order number as an int in list order, and then the 8-byte total
 * file size.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;

public class ReqSupplyVolInfo  implements IRequestPacket {
    private int _volNo;
    private int _fileOrderCnt;
    private List<Integer> _orderNos;
    private long _fileTotalSize;

    public ReqSupplyVolInfo(int mVolNo, List<Integer> mOrderNos, long mFileTotalSize) {
        _volNo = mVolNo;
        _fileOrderCnt = mOrderNos.size();
        _orderNos = mOrderNos;
        _fileTotalSize = mFileTotalSize; //file만의 total size

    }

    @Override
    public byte[] getByte() {
        // With 3 order numbers the body is 8 + 3*4 + 8 = 28 bytes.
        int _bodysize = 8 + (_fileOrderCnt * 4) + 8;
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(8120, (byte)1, _bodysize);

        _body.putInt(_volNo);
        _body.putInt(_fileOrderCnt);

        Iterator iterator = _orderNos.iterator();
        while(iterator.hasNext()){
            // Unboxing a null element here throws a NullPointerException.
            int orderNo = (Integer)iterator.next();
            _body.putInt(orderNo);
        }
        _body.putLong(_fileTotalSize);
        return _body.array();
    }
}
