package kr.tj.modcom.socket.packet.structs;

/**
 * Holder of key code constants. The numbers are sent as they are, so changing one changes what the
 * receiving side gets. Codes 1 to 67 run without gaps, the unit selectors sit at 500 and 501, and
 * environment setup sits apart at 102.
 */
public class ReqRemoconKey {
	// 반주기 리모콘에서 정의된 KEY 값
	/**
	 * KEY EVENT 타입
	 */
	// 적용 대상 UNIT
	public static final int KEY_M_W_UNIT = 500,
	KEY_MELODY_UNIT = 501;
	// 숫자키
	public static final int KEY_NUM0 = 1,
	KEY_NUM1 = 2,
	KEY_NUM2 = 3,
	KEY_NUM3 = 4,
	KEY_NUM4 = 5,
	KEY_NUM5 = 6,
	KEY_NUM6 = 7,
	KEY_NUM7 = 8,
	KEY_NUM8 = 9,
	KEY_NUM9 = 10,
	KEY_START = 11,
	KEY_CANCEL = 12,
	// 예약, 예약확인, 예약취소
	KEY_RESERVE = 13,
	KEY_RESERVE_CONFIRM = 14,
	KEY_RESERVE_CANCEL = 15,
	KEY_FIRST_RESERVE = 16,
	// 템포
	KEY_TEMPO_UP = 17,
	KEY_TEMPO_DOWN = 18,
	// 멜로디
	KEY_MELODY_UP = 19,
	KEY_MELODY_DOWN = 20,
	// KEY UP, DOWN
	KEY_KEY_UP = 21,
	KEY_KEY_DOWN = 22,
	// 남성키, 여성키
	KEY_MAN = 23,
	KEY_WOMAN = 24,
	KEY_PAUSE = 25,
	// 마디
	KEY_MADI_FF = 26,
	KEY_MADI_RW = 27,
	// 간주
	KEY_GANJU = 28,
	// 챕터
	KEY_CHAPTER = 29,
	// 한소절반복2
	KEY_ONE_PARAGRAPH = 30,
	// RHY CONTROL
	KEY_RHY_CONTROL = 31,
	// 코러스취소,포인트 제거
	KEY_REMOVE_CHORUS = 32,
	KEY_REMOV_POINT = 33,
	// 박수
	KEY_CLAP = 34,
	// 영화선택(예전자막)
	KEY_MOVIE_SELECT = 35,
	// 이펙트
	KEY_EFFECT_SELECT = 36,
	// 음악
	KEY_MUSIC_UP = 37,
	KEY_MUSIC_DOWN = 38,
	// 마이크
	KEY_MIC_UP = 39,
	KEY_MIC_DOWN = 40,
	// 에코
	KEY_ECHO_UP = 41,
	KEY_ECHO_DOWN = 42,
	// 리버브
	KEY_REVERB_UP = 43,
	KEY_REVERB_DOWN = 44,
	// 커서
	KEY_MOVE_UP = 45,
	KEY_MOVE_DOWN = 46,
	KEY_MOVE_LEFT = 47,
	KEY_MOVE_RIGHT = 48,
	KEY_MOVE_CENTER = 49,
	// 페이지 이동을 위한 상하
	KEY_PAGE_MOVE_UP = 50,
	KEY_PAGE_MOVE_DOWN = 51,
	// 음표
	KEY_MUSICAL_NOTE = 52,
	// 녹화 기능
	KEY_RECORD = 53,
	// 마이서비스
	KEY_MYSERVICE = 54,
	// 이벤트
	KEY_EVENT = 55,
	// 상세채점
	KEY_DETAILSCORE = 56,
	// 신규곡
	KEY_NEWSONG = 57,
	// 히트곡
	KEY_POPULARCHART = 58,
	// 신규애창곡
	KEY_NEWSONGEXP = 59,
	// 차일드송
	KEY_CHILDSONG = 60,
	// 보이스 메들리
	KEY_VOICE_MEDLEY = 61,
	// 기타메들리
	KEY_MIDI_MEDLEY = 62,
	// 음성검색
	KEY_VOICE_SEARCH = 63,
	// 와이파이
	KEY_WIFI = 64,
	// 메뉴키
	KEY_MENU = 65,
	// 가사 포멧
	KEY_LYRIC = 66,
	// 사용자곡
	KEY_USER = 67,
	// 환경 설정
	KEY_ENVIRON_SET = 102;

}
