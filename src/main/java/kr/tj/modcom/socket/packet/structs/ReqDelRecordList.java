/*
 * Builds the request to delete recorded files with data type 6200 and body version 1. The body is
 * the file count followed by each RecordFileInfo's bytes, in list order.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.RecordFileInfo;

public class ReqDelRecordList  implements IRequestPacket {
    /**
     * Fixed at construction from the list size, so the list must stay unchanged until getByte
     * runs.
     */
    private int _fileCnt = 0;
    List<RecordFileInfo> _recordFileInfos = null;

    public ReqDelRecordList(List<RecordFileInfo> mRecordFileInfos) {
        _recordFileInfos = mRecordFileInfos;
        _fileCnt = mRecordFileInfos.size();
    }

    @Override
    public byte[] getByte() {
        // file count (4) + 132 bytes per file info
        int sendPacketBodySize = 4 + (_fileCnt * 132);
        // Unlike the photo delete request, the version byte here is always 1, whatever the common
        // version is.
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(6200, (byte) 1, sendPacketBodySize);

        _body.putInt(_fileCnt);
        Iterator iterator = _recordFileInfos.iterator();
        while(iterator.hasNext()){
            RecordFileInfo recordFileInfo = (RecordFileInfo)iterator.next();
            // Each record is sized at 132 bytes; an empty list yields a 4-byte body holding only a
            // zero count.
            _body.put(recordFileInfo.getByteOnlyData());
        }
        return _body.array();
    }
}
