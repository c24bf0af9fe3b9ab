/*
 * Builds the request that changes the reserved photo list with data type 7201. The body is a song
 * count int followed by one ChangeRsvPhotoInfo record. The two constructors differ only in whether
 * the positions are bytes or ints, and each passes them to the matching ChangeRsvPhotoInfo
 * constructor. The header version and body size follow PacketManager's common version.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.ChangeRsvPhotoInfo;
import kr.tj.modcom.util.TjLog;

public class ReqSetReservePhotoList implements IRequestPacket {
    /**
     * SIZE is the body size for version 1 and SIZE_2 the size for version 2. Both include 4 bytes
     * for the count, so the record takes 131 or 137 bytes.
     */
    public static final int SIZE = 135;
    public static final int SIZE_2 = 141;

    int _songCnt;
    ChangeRsvPhotoInfo _changeRsvPhotoInfo;

    public ReqSetReservePhotoList(int mSongCnt, String mFileName, byte mChangeType, byte mOrgPosi, byte mNewPosi) {
        _songCnt = mSongCnt;
        TjLog.d("reserve" +
                " song cnt:" + _songCnt);
        _changeRsvPhotoInfo = new ChangeRsvPhotoInfo(mFileName, mChangeType, mOrgPosi, mNewPosi);
    }

    /**
     * This overload differs from the one above only in taking the positions as ints.
     */
    public ReqSetReservePhotoList(int mSongCnt, String mFileName, byte mChangeType, int mOrgPosi, int mNewPosi) {
        _songCnt = mSongCnt;
        TjLog.d("reserve" +
                " song cnt:" + _songCnt);
        _changeRsvPhotoInfo = new ChangeRsvPhotoInfo(mFileName, mChangeType, mOrgPosi, mNewPosi);
    }

    @Override
    public byte[] getByte() {
        ByteBuffer _body = null;
        // A common version above 2 gives body version 2 with 141 bytes; otherwise body version 1
        // with 135 bytes. The record written below has to fill the size chosen here.
        if(PacketManager.get_comVer() > 2){
            _body = PacketManager.getInstance().createReqPacketHeaderForDataType(7201, (byte)2, SIZE_2);
            TjLog.d("ReqSetReservePhotoList", "Ver:2");
        }else{
            _body = PacketManager.getInstance().createReqPacketHeaderForDataType(7201, (byte) 1, SIZE);
            TjLog.d("ReqSetReservePhotoList","Ver:1");
        }

        _body.putInt(_songCnt);
        _body.put(_changeRsvPhotoInfo.getByteOnlyData());
        return _body.array();
    }

    public int get_songCnt() {
        return _songCnt;
    }

    public ChangeRsvPhotoInfo get_changeRsvPhotoInfo() {
        return _changeRsvPhotoInfo;
    }
}
