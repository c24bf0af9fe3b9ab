/*
 * Builds the request that asks for a set of photo files to be deleted. The constructor fixes the
 * file count from the given list. getByte asks PacketManager for a header-prefixed buffer of data
 * type 7230, then writes the count followed by each file's record. The body version byte passed
 * with the header depends on PacketManager's current common version, while the body layout is the
 * same for both.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.PhotoFileInfo;
import kr.tj.modcom.util.TjLog;

public class ReqDelPhotoList  implements IRequestPacket {
    /**
     * Taken once from the list size at construction, so the list must not change afterwards; the
     * reserved body size is computed from this value.
     */
    private int _fileCnt = 0;
    List<PhotoFileInfo> _photoFileInfos = null;

    public ReqDelPhotoList(List<PhotoFileInfo> mPhotoFileInfos) {
        _photoFileInfos = mPhotoFileInfos;
        _fileCnt = mPhotoFileInfos.size();
    }

    @Override
    public byte[] getByte() {
        // file count (4) + 132 bytes per file info
        int sendPacketBodySize = 4 + (_fileCnt * 132);
        ByteBuffer _body = null;
        // A common version above 2 selects body version 2; any lower value selects body version 1.
        if(PacketManager.get_comVer() > 2){
            _body = PacketManager.getInstance().createReqPacketHeaderForDataType(7230, (byte) 2, sendPacketBodySize);
            TjLog.d("getByte", "Ver:2");
        }else{
            _body = PacketManager.getInstance().createReqPacketHeaderForDataType(7230, (byte) 1, sendPacketBodySize);
            TjLog.d("getByte","Ver:1");
        }
        // With 3 files the reserved body is 4 + 3*132 = 400 bytes: the count int comes first, then
        // the records in list order.
        _body.putInt(_fileCnt);
        Iterator iterator = _photoFileInfos.iterator();
        while(iterator.hasNext()){
            PhotoFileInfo photoFileInfo = (PhotoFileInfo)iterator.next();
            _body.put(photoFileInfo.getByteOnlyData());
        }
        return _body.array();
    }
}
