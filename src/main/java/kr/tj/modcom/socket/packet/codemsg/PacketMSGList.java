package kr.tj.modcom.socket.packet.codemsg;

/**
 * All fields are compile-time constants, so their values are copied into every class that uses
 * them. After changing a value, recompile those classes too. Values are not unique across the
 * class, so comparing a number against one name also matches every other name with that value.
 */
public class PacketMSGList {

	// 코드선언
	public static final int MSG_OK = 100;  // 정상적으로 처리되었습니다.
	/**
	 * Not handled by CodeMsgManager.getCommonMsg, which gives it the default text.
	 */
	public static final int MSG_NEXT_PACKET = 199;
	public static final int MSG_510 = 510;
	public static final int MSG_600 = 600;
	public static final int MSG_701 = 701;
	public static final int MSG_702 = 702;
	public static final int MSG_703 = 703;
	public static final int MSG_710 = 710;
	public static final int MSG_711 = 711;
	public static final int MSG_712 = 712;
	public static final int MSG_713 = 713;
	public static final int MSG_720 = 720;
	public static final int MSG_721 = 721;
	public static final int MSG_722 = 722;
	public static final int MSG_723 = 723;
	public static final int MSG_730 = 730;
	public static final int MSG_731 = 731;
	public static final int MSG_740 = 740;
	public static final int MSG_741 = 741;
	public static final int MSG_750 = 750;
	public static final int MSG_760 = 760;
	public static final int MSG_761 = 761;
	public static final int MSG_762 = 762;
	public static final int MSG_763 = 763;
	public static final int MSG_764 = 764;
	public static final int MSG_801 = 801;
	public static final int MSG_802 = 802;
	public static final int MSG_803 = 803;
	public static final int MSG_804 = 804;
	public static final int MSG_805 = 805;
	public static final int MSG_806 = 806;
	public static final int MSG_807 = 807;
	public static final int MSG_808 = 808;
	public static final int MSG_809 = 809;
	public static final int MSG_810 = 810;
	public static final int MSG_811 = 811;
	public static final int MSG_812 = 812;
	public static final int MSG_813 = 813;
	public static final int MSG_814 = 814;
	public static final int MSG_815 = 815;
	public static final int MSG_816 = 816;
	
	
	/**
	 * getCommonMsg gives 900 to 904 one shared text and 905 and 906 their own, while 907 falls to
	 * the default.
	 */
	public static final int MSG_900 = 900;
	public static final int MSG_901 = 901;
	public static final int MSG_902 = 902;
	public static final int MSG_903 = 903;
	public static final int MSG_904 = 904;
	public static final int MSG_905 = 905;
	public static final int MSG_906 = 906;
	public static final int MSG_907 = 907;

	
	/**
	 * The number in a name is not the value. For example, REQ_4000_CODE_RESERV is 1100 and
	 * REQ_3000_CODE_UNABAILABLE_APP is 3001.
	 */
	public static final int REQ_4000_CODE_RESERV = 1100;
	public static final int REQ_4000_CODE_FIRST_RESERV = 1110;
	public static final int REQ_4000_CODE_CANCEL_RESERV = 1190;
	public static final int REQ_4000_CODE_START = 1200;
	public static final int REQ_4000_CODE_STOP = 1290;
	public static final int REQ_4000_CODE_MEDLEY = 1300;
	public static final int REQ_3000_CODE_UNABAILABLE_APP = 3001;
	public static final int REQ_3000_CODE_UNKNOWN_DEVICETYPE = 3002;
	public static final int REQ_3000_CODE_ALL_LINE_BUSY = 3003;
	public static final int REQ_3000_CODE_ALREADY_EXIST = 3004;
	public static final int REQ_3000_CODE_ALL_MULTI_LINE_BUSY = 3005;
	public static final int RSP_4100_CODE_NOT_INPUT_PHONENO = 4130;
	public static final int RSP_4100_CODE_NOT_INPUT_EMAIL = 4131;
	public static final int RSP_4210_DIF_SONG_CNT = 4211;
	public static final int RSP_4210_DIF_SONG_INFO = 4212;
	/**
	 * These are bytes (0, 1, 2) rather than ints; they widen to int wherever an int is expected.
	 */
	public static final byte REQ_4110_CODE_NON = 0;
	public static final byte REQ_4110_CODE_SONG_FESTIVAL = 1;
	public static final byte REQ_4110_CODE_REC_EMAIL = 2;
	// Audio Player.
	public static final int CODE_READY_PLAY = 7100;		// 기기의 재생준비가 완료되었다.
	public static final int CODE_PLAY = 7101;			// 노래 재생신호를 보내라
	public static final int CODE_STOP = 7104;			// 노래 종료신호를 보내라
	public static final int CODE_PAUSE = 7105;			// 노래 일시정지신호를 보내라
	public static final int CODE_NOT_READY = 7109;		// 기기가 재생이 어느 끝나면서 재생이 완료되었다고 송신
	public static final int CODE_UPLOAD_MP3_OK = 7110;	// MP3파일을 전송받고 재생준비가 완료되었다.
	public static final int CODE_UPLOAD_Mp3_NOT_PLAY = 7111;		// MP3파일을 전송받았으나 재생할 수 없다.
	
	/**
	 * These repeat the values of CODE_PLAY, CODE_STOP and CODE_PAUSE: 7101, 7104 and 7105.
	 */
	public static final int REQ_PLAY_START = 7101;			// 저장된 MP3파일 재생요청기능이다.	
	public static final int REQ_PLAY_STOP = 7104;
	public static final int REQ_PLAY_PAUSE = 7105;			// 저장된 MP3파일 일시정지요청기능이다.	
	
	/**
	 * RSP_7100_LACK_STORAGE equals CODE_READY_PLAY (7100). RSP_7140_NOT_EXIST equals
	 * CODE_NOT_READY (7109). RSP_7140_ING_PLAY and RSP_7140_ING_PAUSE equal CODE_PLAY and
	 * CODE_PAUSE.
	 */
	public static final int RSP_7100_LACK_STORAGE = 7100;
	public static final int RSP_7100_FILE_CAPACITY_ERROR = 7103;
	public static final int RSP_7140_NOT_EXIST = 7109;
	public static final int RSP_7140_ING_PLAY = 7101;
	public static final int RSP_7140_ING_PAUSE = 7105;
	public static final int RSP_7140_ALREADY_CHANGE = 7102;			// 이미 재생요청이 완료되었습니다.
	public static final int RSP_7150_NOT_EXIST = 7150;
	// Video Player
	public static final int REQ_VIDEO_PLAY_STOP = 7304;
	// Photo Upload.
	public static final int RSP_7200_FILE_CAPACITY_ERROR = 7210;
	/**
	 * The name says 7200 for both entries, but FILE_CAPACITY_ERROR is 7210 and NOT_EXIST is 7200.
	 */
	public static final int RSP_7200_NOT_EXIST = 7200;
	public static final int RSP_7211_DIF_PHOTO_CNT = 7211;
	public static final int RSP_7212_DIF_PHOTO_INFO = 7212;
	// Vendor Update.
	public static final int RSP_8110_NOTEQUAL_SERIALNO = 8110;
	public static final int RSP_8110_ALREADY_COMPLETE = 8111;
	// Firmware Update.
	public static final int RSP_8120_FILE_CAPACITY_ERROR = 8120;
	public static final int RSP_8120_FILE_VOLUME_COMPLETE = 8130;
	// BgVideo Update.
	public static final int RSP_8200_FILE_CAPACITY_ERROR = 8210;
	/**
	 * The 8200 and 8220 pairs carry identical values (8210 and 8200). 8200 is also
	 * CODE_8000_NOT_OPENSVC, so these names cannot be told apart by value alone.
	 */
	public static final int RSP_8200_ALREADY_UPDATED = 8200;
	public static final int RSP_8220_FILE_CAPACITY_ERROR = 8210;
	public static final int RSP_8220_ALREADY_UPDATED = 8200;

	// WNC Send Cancel.
	public static final int INFO_8140_CANCEL_WEBSERVICE_ERR = 8140;				// 무제한 DB저장 (cancel -> err)
	public static final int INFO_8140_CANCEL_IN_COUPON_INTENTIONALLY = 8141;	// 무제한 DB저장 (cancel)
	public static final int INFO_8140_CACEL_DB_ERR = 8142;						// 웹 서비스(쿠폰 및 카드 정보를) 전달
	public static final int INFO_8140_CANCEL_BAN_ERR = 8143;					// 가입을 차단
	public static final int INFO_8140_ALL_COMPLETE = 8145;						// ALL COMPLETE - UNLIMITED
	public static final int INFO_8140_PARTIALLY_COMPLETE = 8146;				// PARTIALLY COMPLETE(CAN NOT Join Unlimited) - LIMITED
	public static final int INFO_8140_FAIL = 8147;								// FAIL
	public static final int INFO_8140_SEND_CANCEL = 8150;						// Send Cancel
	
	// User Content.
	public static final int INFO_8240_PRG_ALL_COMPLETE = 8240; 					// ALL COMPLETE(mp3, jpg모두 완료) - PROGRAM
	public static final int INFO_8240_IMG_ALL_COPLETE = 8241;					// ALL COMPLETE(jpg완료) - BG IMAGE
	public static final int INFO_8240_BOTH_ALL_COPLETE = 8242;					// ALL COMPLETE(mp3, jpg모두 완료) - Both
	public static final int INFO_8240_ONLY_PRG_COMPLETE = 8243;					// PARTIALLY (CAN NOT Play MP3, mp3 DB 저장 X) - PROGRAM
	public static final int INFO_8240_ALL_PRG_PARTIAL_IMG_COMPLETE = 8244;		// PARTIALLY (CAN NOT DISPLAY IMAGE, 모든 jpg DB 저장 X) - Both
	public static final int INFO_8240_BOTH_PARTIAL_COMPLETE = 8245;				// PARTIALLY (CAN NOT DISPLAY IMAGE, jpg DB 저장 X) - Both
	public static final int INFO_8240_ALL_FILE_SENT = 8249;						// ALL FILE SENT
	public static final int INFO_8240_SEND_CANCEL = 8250;						// Send Cancel
	
	/**
	 * From here on the values are small, 0x00 to 0x0A. CODE_8110_ERR and CODE_8210_UPDATE are both
	 * 1, and CODE_8110_OK and CODE_8210_SKIP are both 0.
	 */
	public static final int CODE_8110_ERR = 0x01;
	public static final int CODE_8110_OK = 0x00;
	public static final int CODE_8210_ERR = 0x05;
	public static final int CODE_8210_UPDATE = 0x01;
	public static final int CODE_8210_SKIP = 0x00;
	public static final int CODE_8310_DECRTYPT_ERR = 0x0A;
	
	public static final int CODE_8410_ERR_MAXAUTH = 0x06;
	public static final int CODE_8410_ERR_AUTHCNT = 0x07;
	public static final int CODE_8410_UNEQUAL_MAC = 0x08;
	public static final int CODE_8410_OK = 0x02;
	public static final int CODE_8410_DIFF_LASTAUTH = 0x04;
	/**
	 * Same value, 0x0A, as CODE_8310_DECRTYPT_ERR.
	 */
	public static final int CODE_8410_DECRTYPT_ERR = 0x0A;
	
	// 3300-Arrival Notice
	public static final int CODE_3300_NO_EXIST = 3300;
	public static final int CODE_3300_ALREADY_EXIST = 3301;
	
	// 3400-Equipment Information Sync
	public static final int CODE_3400_CANCEL = 3400;
	public static final int CODE_3400_RETRY_AFTER_CANCEL = 3401;
	public static final int CODE_3400_NO_DISCONNECT = 3405;
	/**
	 * The 3400 group is not contiguous: 3402, 3404 and 3406 to 3409 have no name.
	 */
	public static final int CODE_3400_DISCONNECT = 3403;
	public static final int CODE_3400_REQ_DISCONNECT = 3410;
	
	// 3501-Equipment Information Request
	public static final int CODE_3501_INFO_REQUEST_SEND = 3501;
	public static final int CODE_3502_INFO_REQUEST_NO_SEND = 3502;
	
	// 5210-Category File Request
	public static final int CODE_5210_ERR = 5214;
	
	// 5900-DIFF
	public static final int CODE_5900_DIFF = 5904;
		
	// 6000-Song Request
	public static final int CODE_6000_RECORDING = 6001;		// 녹화 중
	public static final int CODE_6000_NOT_EXIST = 6002; 	// 곡이 존재하지 않음
	
	// 6300-Background Image Request
	public static final int CODE_6300_CAPTUREING = 6301;	// 캡쳐 중
	public static final int CODE_6300_NOT_EXIST = 6302;		// 백그라운드 이미지 없음
	
	// 8000-Info Request
	public static final int CODE_8000_NOT_OPENSVC = 8200;
	public static final int CODE_8000_COMPLETE_OPENSVC = 8100;
		
	// 3900-Client Request
	public static final int INFO_3900_CODE_REQ_ANOTHER_DEVICE = 3903;
	public static final int INFO_3900_CODE_RESTART = 3901;
	public static final int INFO_3900_CODE_PROGRAM_UPDATE_RESTART = 3910;
	
	// 4120-Software Status
	public static final byte INFO_4120_STATE_OPEN = 0x01;
	public static final byte INFO_4120_STATE_CLOSE = 0x00;

}
