/*
 * Parses the device info response body into fields: a 20-byte serial, the common version int, one
 * power byte, 4-byte program and image version strings, and an int volume count. Six-byte volume
 * entries follow, and each is handed to a VolumeInfo. byteToObject returns 0 on success and 1 when
 * the entries do not match the count or any read fails. The getters expose whatever has been
 * parsed; the volume list stays null on a fresh object unless parsing reaches it.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.VolumeInfo;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class ResBanjugiInfo implements IResponsePacket {

    protected String _serialNumb; // AP SERIAL NUMBER(20)
    protected int _comVer; // COMMON VERSION 객체구조체 공용 버져닝(4)
    protected String _progVer; // 프로그램 버전 (4)
    protected String _imgVer; // LCD 이미지 버전 (4)
    protected int _authvolcnt; // (4) 자동인증 가능 보리 갯수
    //AP 파워 상태
    private byte _apPower;

    public String get_serialNumb() {
        return _serialNumb;
    }

    public int get_comVer() {
        return _comVer;
    }

    public int get_authvolcnt() {
        return _authvolcnt;
    }

    /**
     * The byte widens to int with sign extension, so raw values above 0x7F come back negative.
     */
    public int get_apPower() {
        return _apPower;
    }

    public String get_prover() {
        return _progVer;
    }

    public String get_imgver() {
        return _imgVer;
    }

    public List<VolumeInfo> get_volumeInfoList() {
        return _volumeInfoList;
    }

    List<VolumeInfo> _volumeInfoList = null;


    @Override
    public int byteToObject(ByteBuffer mDataForParse) {
        try {
            byte[] b22 = mDataForParse.array();
            // The serial is read straight from the backing array at index 0, which does not move
            // the buffer. Position is then set to 20 explicitly so that the relative reads below
            // start after it.
            _serialNumb = TypeUtil.byteToString(b22, 0, 20);//APSERIAL
            ((Buffer) mDataForParse).position(20);
            _comVer = mDataForParse.getInt();
            // The offsets that follow are: common version 20 to 23, power 24, program version 25
            // to 28, image version 29 to 32, volume count 33 to 36, and volume entries from 37.
            _apPower = mDataForParse.get();
            // One 4-byte array is reused for both version strings, since each string is decoded
            // before the next read overwrites it.
            byte[] b = new byte[4];
            mDataForParse.get(b, 0, 4);
            _progVer = TypeUtil.byteToString(b, 0, 4);//PROGVER
            mDataForParse.get(b, 0, 4);
            _imgVer = TypeUtil.byteToString(b, 0, 4);//IMGVER
            _authvolcnt = mDataForParse.getInt();

            TjLog.d( "reserve _serialNumb:" + _serialNumb
                    + " _comVer:" + _comVer
                    + "_proVer:" + _progVer
                    + "_imgVer:" + _imgVer
                    + " _authvolcnt:" + _authvolcnt
                    + " _apPower:" + _apPower
                    + "_progVer:" + _progVer
                    + "_imgVer:" + _imgVer
                    + "_authvolcnt:" + String.valueOf(_authvolcnt));

            //volume개수를 체크하여 리스트 생성 (volume 정보 6바이트씩)
            int remainPacketLength = mDataForParse.remaining();
            // Integer division drops leftover bytes. For example, 20 remaining bytes give 3
            // entries, so a count of 3 passes and 2 bytes stay unread.
            int volumeCont =  remainPacketLength / 6;
            if(_authvolcnt == volumeCont){
                _volumeInfoList = new ArrayList<>();
                byte[] bData = new byte[6];
                for(int i=0;i< _authvolcnt; i++){
                    VolumeInfo volumeInfo = new VolumeInfo();
                    mDataForParse.get(bData);
                    volumeInfo.byteToObject(bData);
                    _volumeInfoList.add(volumeInfo);
                }
            }else{
                // On a mismatch the volume list keeps its earlier value, which is null on a fresh
                // object, while the header fields above are already set.
                return 1;   //비정상 데이터
            }

                return 0;
        } catch (Exception e) {
            TjLog.d( "ResBajugiInfo", e.getMessage() );
            // Any exception, such as BufferUnderflowException on a short body, also yields 1;
            // fields assigned before the failure keep their new values.
            return 1;
        }
    }
}
