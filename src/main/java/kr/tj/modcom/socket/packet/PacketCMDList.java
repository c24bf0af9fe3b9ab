package kr.tj.modcom.socket.packet;

/**
 * Command codes written as the first 4-byte field of every packet header. The peer matches them by
 * value, so no two may share a number and none may be renumbered on one side only. REQ_ codes are
 * requests and INFO_ codes are notifications.
 */
public class PacketCMDList {
	public static final int REQ_UNKNOWN = 0x0000;
	
// CMD 1000번대
	public static final int REQ_SEND_ALIVE = 1000;
	
// CMD 2000번대
	public static final int REQ_FIND_KARAOKE = 2000;	
	public static final int INFO_CON_ALARM = 2100;	
	public static final int REQ_SET_AUTH_TO_SERVER = 2900;	
	
// CMD 3000번대
	public static final int REQ_DEVICE_INFO = 3000;	
	/**
	 * chkAppType in PacketManager checks REQ_DEVICE_INFO and REQ_KARAOKE_INFO by value and uses
	 * app type 0 for them.
	 */
	public static final int REQ_KARAOKE_INFO = 3100;	
	public static final int REQ_RE_KARAOKE_INFO = 3110;	
	public static final int REQ_MNG_CONNECTION = 3400;
	public static final int REQ_CHECK_NEWSONG_INFO = 3500;
	public static final int REQ_UPLOAD_NEWSONG_INFO = 3550;
	
	public static final int INFO_KARAOKE_INFO = 3200;	
	public static final int INFO_DISCONNECT = 3900;
	
// CMD 4000번대
	public static final int REQ_REMOCON_PACKAGE = 4000;	
	public static final int REQ_REMOCON_KEY = 4100;
	public static final int REQ_RSV_SONG_LIST = 4200;
	public static final int REQ_PLAY_SONG_INFO = 4300;
	/**
	 * Groups are ordered by value, not by declaration, so 4210 falls between 4200 and 4220.
	 */
	public static final int REQ_SET_RSV_SONG_LIST = 4210;
	
	public static final int INFO_RSV_SONG_LIST = 4220;	
	public static final int INFO_PLAY_SONG_INFO = 4310;
	
// CMD 6000번대
	public static final int REQ_RCV_RECORD_LIST = 6000;
	public static final int INFO_RSV_RECORD_LIST = 6210;
	                                             
	public static final int REQ_RCV_RECORD_FILE = 6100;
	public static final int REQ_RCV_RECORD_DELETE = 6200;

	public static final int REQ_RCV_CAPTURE_LIST = 6300;// 캡처사진 리스트 요청
	public static final int INFO_RSV_CAPTURE_LIST = 6510;// 캡처사진 리스트 전송
	
	public static final int REQ_RCV_CAPTURE_FILE = 6400;// 캡처사진 컨텐츠 요청
	public static final int REQ_RCV_CAPTURE_DELETE = 6500;// 캡처사진 삭제 요청
	
	
// CMD 7000번대 MP3그룹 CMD정보
	public static final int REQ_READY_MP3_UPLOAD=7100; /// MP3 음원 전송 준비 요청
	public static final int REQ_MP3_UPLOAD=7110; /// MP3 음원 전송
	public static final int REQ_MP3_PLAY_STATE = 7120; /// MP3 음원 재생 현황 요청
	public static final int REQ_MNG_MP3_PLAY = 7130; /// MP3 음원 재생 관리 요청
	public static final int REQ_MNG_MP3_LIST = 7140; // mp3 음원 목록 관리 요청
	public static final int REQ_MP3_LIST = 7150; // mp3 음원 목록 요청
	
	/**
	 * Each INFO code in this group is its request code plus one (7150 to 7151, 7120 to 7121).
	 */
	public static final int INFO_MP3_LIST = 7151; // mp3 음원 목록 정보
	public static final int INFO_MP3_PLAY_STATE = 7121; /// MP3 음원 재생 현황 정보



// CMD 7000번대 PHOTO그룹 CMD정보
	public static final int REQ_PHOTO_LIST = 7200;
	
	public static final int REQ_SET_RSV_PHOTO_LIST = 7201; // 예약 리스트 요청
	public static final int INFO_RSV_PHOTO_LIST = 7202; // 예약 리스트 정보
	
	public static final int INFO_PHOTO_LIST = 7240;
	public static final int REQ_PHOTO_READY_UPLOAD=7210;
	public static final int REQ_PHOTO_UPLOAD=7220;
	public static final int REQ_PHOTO_DELETE_EACH=7230;
	/**
	 * PacketManager writes version byte 2 for this code when the com version is above 2.
	 * REQ_PHOTO_UPLOAD gets the same treatment.
	 */
	public static final int REQ_PHOTO_DELETE_ALL=7231;
	public static final int REQ_PHOTO_PLAY_STATE=7250;
	public static final int INFO_PHOTO_PLAY_STATE=7270;
	public static final int REQ_MNG_PHOTO_PLAY=7260;
	
// CMD 8000번대 Data 수급 CMD정보
	public static final int REQ_READY_SUPPLY_VOL = 8100; // Vol 데이터 수급 준비 요청하기
	public static final int REQ_SET_AUTH = 8110; // 인증 번호 입력하기
	public static final int REQ_READY_SEND_VOL_FILE = 8120; // Vol 파일 전송 준비 하기
	public static final int REQ_SEND_VOL_FILE = 8130; // 리스트로 된 Vol 파일 전송하기
	public static final int INFO_SUPPLY_VOL_STATE = 8140; // Vol 파일 수급 진행 정보 받기
	
	public static final int REQ_READY_SUPPLY_PRG = 8200; // 프로그램 업데이트 파일 수급 준비 요청하기
	public static final int REQ_SUPPLY_PRG = 8210; // 프로그램 업데이트 파일 수급 값 요청하기
	
	public static final int REQ_READY_SUPPLY_IMG = 8220; // 프로그램 업데이트 이미지 수급 준비 요청하기
	public static final int REQ_SUPPLY_IMG = 8230; // 프로그램 업데이트 이미지 수급 값 요청하기
	
	public static final int INFO_SUPPLY_PRG_IMG_STATE = 8240; // 프로그램/이미지 업데이트 파일 수급 진행 정보 받기

	
// CMD 9000번대
	public static final int REQ_NOW_STATE = 9100;
	
	public static final int INFO_PLAY_LOG = 9500;
	
}
