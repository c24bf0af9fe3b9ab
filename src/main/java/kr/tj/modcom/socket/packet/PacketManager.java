package kr.tj.modcom.socket.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

/**
 * Every header is 16 bytes, little-endian: command (4), version (1), conPw (4), app type (1),
 * packet type (1), body type (1), body length (4). The body follows the header.
 */
public class PacketManager {

	private static PacketManager _instance = null;
	
	/**
	 * Lazily created and not synchronized. The constructor is public, but all state is static, so
	 * every instance writes the same values.
	 */
	public static PacketManager getInstance() {
		if (_instance == null)
			_instance = new PacketManager();
		
		return _instance;
	}

	/**
	 * These static values go into every packet built after they are set.
	 */
	private static byte _appType = 0;
	private static int _conPw = 0;
	
	private static int _comVer = 1;
	
	public PacketManager() {
	}

	public final static byte APPTYPE_COMM = (byte)0;

	public final static int PACKET_HEADER_SIZE = 16;
	public final static int PACKET_HEADER_SIZE_FOR_BANJUGISERVER = 36;
	
	public final static byte PACKET_TYPE_REQ = (byte)0x00;
	public final static byte PACKET_TYPE_RES = (byte)0x01;
	public final static byte PACKET_TYPE_INFO = (byte)0x02;
	
	public final static byte BODY_TYPE_NON = (byte)0x00;
	public final static byte BODY_TYPE_DATA = (byte)0x01;
	public final static byte BODY_TYPE_FILE_DATA = (byte)0x02;
	public final static byte BODY_TYPE_CODE = (byte)0x03;
	public final static byte BODY_TYPE_MESSAGE = (byte)0x09;

	public final static int PACKET_FILE_HEADER_SIZE = 4;
	public final static int PACKET_ID_SIMPLE_CODE_SIZE = 4;
	public final static int PACKET_UNIT_DATA_BODY_SIZE = 4;

	public final static int GB1_SIZE = 1;
	public final static int GB2_SIZE = 3;
	public final static int SERIALNO1_SIZE = 9;
	public final static int SERIALNO2_SIZE = 15;

// packet 생성 함수
	/** reqCmd의 non body 형태 패킷 생성하기
	 * @param mCmd 패킷의 커맨드값
	 * @return 생성된 패킷
	 */
	public byte[] createReqNonBodyPacket(int mCmd) {

		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		
		// Version byte 2 is sent only for REQ_PHOTO_DELETE_ALL when the com version is above 2.
		if (get_comVer() > 2 && mCmd == PacketCMDList.REQ_PHOTO_DELETE_ALL)
		{
			buffer.put((byte)0x02);			
			TjLog.d("getByte", "Ver:2");
		}
		else
		{						
			buffer.put((byte)0x01);		
			TjLog.d("getByte", "Ver:1");			
		}
		
		buffer.putInt(_conPw);
		buffer.put(chkAppType(mCmd));
		// The packet-type slot gets 0, the same value as PACKET_TYPE_REQ.
		buffer.put(BODY_TYPE_NON);
		buffer.put(BODY_TYPE_NON);
		// The body length is zero, so the whole packet is the 16-byte header.
		buffer.putInt(0);
		
		return buffer.array();
	}
	
	
	/** reqCmd의 Body 단일 데이터 형태 패킷 생성하기. ex)음량값 
	 * @param mCmd 패킷의 커맨드값
	 * @param mBodyType 패킷의 바디 종류
	 * @param mUnitData value값
	 * @return 생성된 패킷
	 */
	public byte[] createReqUnitDataPacket(int mCmd, byte mBodyType, int mUnitData) {
		
		byte appType = _appType;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_UNIT_DATA_BODY_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put((byte)0x01);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(BODY_TYPE_NON);
		buffer.put(mBodyType);
		buffer.putInt(PACKET_UNIT_DATA_BODY_SIZE);
		buffer.putInt(mUnitData);			
		
		return buffer.array();
	}
	
	/** reqCmd의 Body 단일 데이터 형태 패킷 생성하기. ex)음량값 
	 * @param mCmd 패킷의 커맨드값
	 * @param mBodyType 패킷의 바디 종류
	 * @param mUnitData value값
	 * @return 생성된 패킷
	 */
	public byte[] createReqUnitDataPacket(int mCmd, byte mBodyType, byte mUnitData) {
		
		byte appType = _appType;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_UNIT_DATA_BODY_SIZE - 3);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put((byte)0x01);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(BODY_TYPE_NON);
		buffer.put(mBodyType);
		buffer.putInt(1);
		buffer.put(mUnitData);			
		
		return buffer.array();
	}	


	/**
	 * Same layout as the int variant, but the caller chooses the packet-type byte.
	 */
	public byte[] createReqUnitDataPacket(int mCmd, byte mType, byte mBodyType, int mUnitData) {
		
		byte appType = _appType;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_UNIT_DATA_BODY_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put((byte)0x01);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(mType);
		buffer.put(mBodyType);
		buffer.putInt(PACKET_UNIT_DATA_BODY_SIZE);
		buffer.putInt(mUnitData);			
		
		return buffer.array();
	}	

// createReqPacketHeader  함수
	/** reqCmd의 Body 데이터 형태 패킷 헤더 생성하기. Body 데이터 크기를 알고 있기 때문에
	 * @param mCmd 패킷의 커맨드값
	 * @param mPackVer 패킷의 버전값
	 * @param mBodyLength 패킷의 body 길이
	 * @return 생성된 패킷 버퍼
	 */
	public ByteBuffer createReqPacketHeaderForDataType(int mCmd, byte mPackVer, int mBodyLength) {
		
		byte appType = _appType;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + mBodyLength);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put(mPackVer);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(PACKET_TYPE_REQ);
		buffer.put(BODY_TYPE_DATA);
		buffer.putInt(mBodyLength);
		
		return buffer;
	}
	
	/** reqCmd의 Body File 데이터 형태 패킷 생성하기.1MBytes 파일 개수에 따라 body 크기 계산
	 * @param mCmd 패킷의 커맨드값
	 * @param mCount 파일의 개수
	 * @param mSendFileTotalSize 파일 Totoal 사이즈
	 * @return 생성된 패킷 버퍼
	 */
	public byte[] createReqPacketHeaderForFileType(int mCmd, int mCount, int mSendFileTotalSize) {
// Data Part
		byte appType = _appType;
		// For example, 2 files totalling 5000 bytes give 2*140 + 4 + 5000 = 5284. Totals near 2 GB
		// overflow int.
		int bodyLength = (mCount*FilePacketConstants.FILE_PACKET_HEADER_SIZE) 
				+ PacketManager.PACKET_FILE_HEADER_SIZE + mSendFileTotalSize;
		
		TjLog.d("createReqPacketHeaderForFileType - BodyLength:" + bodyLength);
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_FILE_HEADER_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		
		// Version byte 2 is sent only for REQ_PHOTO_UPLOAD when the com version is above 2.
		if (get_comVer() > 2 && mCmd == PacketCMDList.REQ_PHOTO_UPLOAD)
		{
			buffer.put((byte)0x02);			
			TjLog.d("getByte", "Ver:2");
		}
		else
		{						
			buffer.put((byte)0x01);		
			TjLog.d("getByte", "Ver:1");			
		}
		
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(PACKET_TYPE_REQ);
		buffer.put(BODY_TYPE_FILE_DATA);
		buffer.putInt(bodyLength);
		buffer.putInt(mCount);
		
		return buffer.array();
	}

	/** reqCmd의 Body Img File 데이터 형태 패킷 생성하기.1MBytes 파일 개수에 따라 body 크기 계산_144 사용
	 * @param mCmd 패킷의 커맨드값
	 * @param mCount 파일의 개수
	 * @param mSendFileTotalSize 파일 Totoal 사이즈
	 * @return 생성된 패킷 버퍼
	 */
	public byte[] createReqPacketHeaderForImgFileType(int mCmd, int mCount, int mSendFileTotalSize) {
// Data Part
		int bodyLength = (mCount*FilePacketConstants.FILE_PACKET_HEADER_SIZE_IMG) 
				+ PacketManager.PACKET_FILE_HEADER_SIZE + mSendFileTotalSize;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_FILE_HEADER_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put((byte)0x01);
		buffer.putInt(_conPw);
		buffer.put(_appType);
		buffer.put(PACKET_TYPE_REQ);
		buffer.put(BODY_TYPE_FILE_DATA);
		buffer.putInt(bodyLength);
		buffer.putInt(mCount);
		
		return buffer.array();
	}
	/** reqCmd의 Body Vol File 데이터 형태 패킷 생성하기.1MBytes 파일 개수에 따라 body 크기 계산_144
	 * @param mCmd 패킷의 커맨드값
	 * @param mVolNo 선택 된 Vol 번호
	 * @param mCount 리스트 파일 개수
	 * @param mSendFileTotalSize 토탈 전송해야 할 파일 전체 사이즈
	 * @return 생성된 패킷
	 */
	public byte[] createReqPacketHeaderForVolFileType(int mCmd, int mVolNo, int mCount, int mSendFileTotalSize) {
// Data Part
		byte appType = _appType;
		// This adds 4 bytes for the Vol number. For example, 3 files totalling 10000 bytes give
		// 3*144 + 4 + 4 + 10000 = 10440.
		int bodyLength = (mCount * FilePacketConstants.FILE_PACKET_HEADER_SIZE_VOL) 
				+ PacketManager.PACKET_FILE_HEADER_SIZE + FilePacketConstants.FILE_PACKET_FILE_VOL_NO_SIZE + mSendFileTotalSize;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_FILE_HEADER_SIZE + FilePacketConstants.FILE_PACKET_FILE_VOL_NO_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put((byte)0x01);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(PACKET_TYPE_REQ);
		buffer.put(BODY_TYPE_FILE_DATA);
		buffer.putInt(bodyLength);
		
		buffer.putInt(mVolNo);
		buffer.putInt(mCount);
		
		return buffer.array();
	}	
	
	/** res, info 패킷의 헤더 생성 함수
	 * @param mCmd 패킷의 커맨드값
	 * @param mPackVer 패킷의 버전값
	 * @param mType 패킷 종류
	 * @param mBodyType 패킷의 바디 타입
	 * @param mBodyLength 패킷의 바디 길이
	 * @return 생성된 패킷 버퍼
	 */
	public ByteBuffer createPacketHeader(int mCmd, byte mPackVer, byte mType, byte mBodyType, int mBodyLength) {
		
		byte appType = _appType;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + mBodyLength);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		buffer.put(mPackVer);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(mType);
		buffer.put(mBodyType);
		buffer.putInt(mBodyLength);
		
		return buffer;
	}
	
	/** res의 메시지 타입 패킷 생성 함수
	 * @param mCmd 패킷의 커맨드값
	 * @param mMsgCode 메시지 코드
	 * @return 생성된 패킷
	 */
	public byte[] createResMsgTypePacket(int mCmd, int mMsgCode) {
		
		byte appType = _appType;
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE + PACKET_ID_SIMPLE_CODE_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(mCmd);
		// The version slot receives PACKET_TYPE_RES, whose value 1 equals version 1.
		buffer.put(PACKET_TYPE_RES);
		buffer.putInt(_conPw);
		buffer.put(appType);
		buffer.put(PACKET_TYPE_RES);
		buffer.put(BODY_TYPE_MESSAGE);
		buffer.putInt(PACKET_ID_SIMPLE_CODE_SIZE);
		buffer.putInt(mMsgCode);
		
		return buffer.array();
	}	
	
	
// Banjugi Server와 커뮤신을 위한 Header 함수 
	public ByteBuffer createHeaderForBanjugiServer(int mCmd,  String mSerialNo, String mGb, int mBodyLength) {
		
// Header Part
		ByteBuffer buffer = ByteBuffer.allocate(PACKET_HEADER_SIZE_FOR_BANJUGISERVER + mBodyLength);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte)0x58);
		buffer.putInt(mCmd);
		buffer.putInt(mBodyLength);
		
		buffer.put(TypeUtil.cutStringByte("00000000", SERIALNO1_SIZE));
		buffer.put(TypeUtil.cutStringByte(mSerialNo, SERIALNO2_SIZE));
		buffer.put(TypeUtil.cutStringByte(mGb, GB2_SIZE));		
		
		return buffer;
	}
	
// 제원정보/정보 요청 커맨드일 때 AppType 코드를 0으로 강제로 대체하는 부분
	private byte chkAppType(int mCmd) {
		
		byte appType = _appType;		
		
		if ((mCmd == PacketCMDList.REQ_DEVICE_INFO)							//제원정보 요청
				|| (mCmd == PacketCMDList.REQ_KARAOKE_INFO)){					//정보요청					
				appType = APPTYPE_COMM;	
		}		
		return appType; 
	}	
	
	
	public static void set_conPw(int mConPw) {
		_conPw = mConPw;
	}

	public static void set_appType(byte mAppType) {
		_appType = mAppType;
	}
	
	public static int get_comVer() {
		return _comVer;
	}
	
	/**
	 * Values above 2 switch REQ_PHOTO_DELETE_ALL and REQ_PHOTO_UPLOAD to version byte 2.
	 */
	public static void set_comVer(int mComVer) {
		_comVer = mComVer;
	}
	
}
