/*
 * Builds the image supply info request with data type 8220. The body is the image count, each
 * version string in a 4-byte field, and then the 8-byte total file size.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TypeUtil;

public class ReqSupplyImgInfo  implements IRequestPacket {
    List<String> _imgVers;
    int _imgCnt;
    private long _fileTotalSize;

    public ReqSupplyImgInfo(List<String> mImgVers, long mFileTotalSize) {
        _imgCnt = mImgVers.size();
        _imgVers = mImgVers;
        _fileTotalSize = mFileTotalSize; //file만의 total size
    }

    @Override
    public byte[] getByte() {
        // With two versions the body is 4 + 2*4 + 8 = 20 bytes.
        int _bodysize = 4 + (_imgCnt *4)+8;
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(8220, (byte)1, _bodysize);

        _body.putInt(_imgCnt);

        Iterator iterator = _imgVers.iterator();
        while(iterator.hasNext()){
            String imgVer = (String)iterator.next();
            // Each version takes a 4-byte slot in list order, so the receiver finds each one by
            // its index.
            _body.put(TypeUtil.cutStringByte(imgVer, 4));
        }
        _body.putLong(_fileTotalSize);
        return _body.array();
    }
}
