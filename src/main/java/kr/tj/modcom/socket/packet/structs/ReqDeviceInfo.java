/*
 * Builds the device identification request with data type 3000. Four strings are written back to
 * back as fixed-width fields of 2, 10, 15 and 20 bytes, 47 bytes in all. The two shorter
 * constructors supply fixed device type and app name values and delegate to the full one.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class ReqDeviceInfo implements IRequestPacket {
    private static final int DEVICE_TYPE_SIZE = 2;
    private static final int APP_NAME_SIZE = 10;
    private static final int PHONE_SIZE = 15;
    private static final int MAC_SIZE = 20;
    private String _deviceType = "";
    private String _appName = "";
    private String _phoneNo;
    private String _macAddress;

    public ReqDeviceInfo(String mDevicetype, String mAppName, String mPhoneNo, String mMac) {
        _deviceType = mDevicetype;
        _appName = mAppName;
        _phoneNo = mPhoneNo;
        _macAddress =mMac;
        TjLog.d(_phoneNo + "||" + _macAddress);
    }

    public ReqDeviceInfo() {
        // This form sends empty phone number and MAC strings.
        this("TJSMTPLY", "AA", "", "");
    }

    public ReqDeviceInfo(String mPhoneNo, String mMac) {
        this("TJSMTPLY", "AA", mPhoneNo, mMac);
    }

    @Override
    public byte[] getByte() {
        // The body size is 2 + 10 + 15 + 20 = 47 bytes.
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(3000, (byte) 1, DEVICE_TYPE_SIZE + APP_NAME_SIZE + PHONE_SIZE + MAC_SIZE);

        // Each field is passed its width to TypeUtil.cutStringByte, and this write order places
        // the fields at body offsets 0, 2, 12 and 27, with no separators between them.
        _body.put(TypeUtil.cutStringByte(_deviceType, DEVICE_TYPE_SIZE));
        _body.put(TypeUtil.cutStringByte(_appName, APP_NAME_SIZE));
        _body.put(TypeUtil.cutStringByte(_phoneNo, PHONE_SIZE));
        _body.put(TypeUtil.cutStringByte(_macAddress, MAC_SIZE));

        return _body.array();
    }
}
