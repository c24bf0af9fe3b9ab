/*
 * Builds the request that changes the reserved song list with data type 4210. The body is a
 * one-byte song count followed by one ChangeRsvSongInfo record, 8 bytes in all.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.ChangeRsvSongInfo;
import kr.tj.modcom.util.TjLog;

public class ReqSetReserveSongList implements IRequestPacket {
    /**
     * 1 byte for the count leaves 7 bytes for the song change record.
     */
    public static final int SIZE = 8;
    /**
     * Held and sent as a single byte, unlike the int count in the photo variant.
     */
    byte _songCnt;
    ChangeRsvSongInfo _changeRsvsongInfo;

    public ReqSetReserveSongList(byte mSongCnt, int mSongNo, byte mChangeType, byte mOrgPosi, byte mNewPosi) {
        _songCnt = mSongCnt;
        TjLog.d("reserve" +
                " song cnt:" + _songCnt);
        _changeRsvsongInfo = new ChangeRsvSongInfo(mSongNo, mChangeType, mOrgPosi, mNewPosi);
    }

    @Override
    public byte[] getByte() {
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(4210, (byte) 1, SIZE);

        _body.put(_songCnt);
        _body.put(_changeRsvsongInfo.getByteOnlyData());
        return _body.array();
    }

    public byte get_songCnt() {
        return _songCnt;
    }

    public ChangeRsvSongInfo get_changeRsvsongInfo() {
        return _changeRsvsongInfo;
    }
}
