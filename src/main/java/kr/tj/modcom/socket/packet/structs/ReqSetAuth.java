/*
 * Builds the authentication request with data type 8110. It writes an encoded serial number, the
 * number of entries, and then each ReqAuthInfo's bytes in list order.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.ReqAuthInfo;
import kr.tj.modcom.util.TjLog;

public class ReqSetAuth implements IRequestPacket {
    private List<ReqAuthInfo> _reqAuthInfos;
    /**
     * Fixed at construction from the list size, so the list must stay unchanged until getByte
     * runs.
     */
    int _volCnt;
    int _encSerialNo;

    public ReqSetAuth(int mEncSerialNo, List<ReqAuthInfo> mAuthVols) {
        _encSerialNo = mEncSerialNo;
        TjLog.d("reserve" +
                " _serialNo :" + mEncSerialNo);
        _volCnt = mAuthVols.size();
        _reqAuthInfos = mAuthVols;
	}

    @Override
    public byte[] getByte() {
        // Each entry is sized at 4 bytes; with 3 entries the body is 8 + 3*4 = 20 bytes (serial
        // int, count int, then entries).
        int _bodysize = 8 + (_volCnt * 4);
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(8110, (byte)1, _bodysize);

        _body.putInt(_encSerialNo);
        _body.putInt(_volCnt);

        Iterator iterator = _reqAuthInfos.iterator();
        while(iterator.hasNext()){
            ReqAuthInfo _reqAuthInfo = (ReqAuthInfo)iterator.next();
            _body.put(_reqAuthInfo.getByteOnlyData());
        }
        return _body.array();
    }
}
