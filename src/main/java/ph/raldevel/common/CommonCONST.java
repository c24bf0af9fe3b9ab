/*
 * Holds app-wide constant values: header visibility, page size, motion directions, dialog show
 * states, connection states, search result codes, song language codes and permission codes, plus
 * two three-value enums. Values that coincide cannot be told apart wherever they are compared.
 */
package ph.raldevel.common;

public final class CommonCONST {

	public static final int HEADER_VISIBLE						= 0;
    public static final int HEADER_INVISIBLE					= 1;	
    public static final int PAGE_COUNT							= 50;
    public static final int POINT_NONE							= -1;
    
    public static final String APP_GUBUN						= "A";
    public static final String APP_DENYCHECK					= "GD";
    public static final String CONINFO_PRIVATENO				= "uuid_raldevel";
    public static final String GCM_START						= "GCM";
  
    public static final int MOTION_LEFT							= 0;
    public static final int MOTION_RIGHT						= 1;
    public static final int MOTION_UP							= 2;
    public static final int MOTION_DOWN							= 3;
    public static final int MOTION_SCALE_UP						= 4;
    public static final int MOTION_SCALE_DOWN					= 5;
    /**
     * MOTION_NONE is 999, outside the 0 to 5 range of the direction values.
     */
    public static final int MOTION_NONE							= 999;
    
    // Dialog.show 상태 정보
    public static final int DIALOG_STATE_NONE 					= 0;
	public static final int DIALOG_STATE_SHOW 					= 1;
	public static final int DIALOG_STATE_DISMISS				= 2;
	
	// 본인 정보
	public static final String KEY_PRIVATENO 					= "raldevel_private_no";
    
	/**
	 * SEARCH and OFF share 0, and ING and ON share 1, so a stored connection state cannot tell
	 * these pairs apart.
	 */
	public final static int BAN_CONNECT_SEARCH					= 0;	
	public final static int BAN_CONNECT_OFF						= 0;
	public final static int BAN_CONNECT_ING						= 1;
    public final static int BAN_CONNECT_ON						= 1;
	
	// 곡거리 검색 정보
    public final static int RESULT_CODE_MULTI					= 0;
    public final static int RESULT_CODE_SONG_SEARCH				= 1;
    public final static int RESULT_CODE_MULTI_MP3				= 2;
    
    
    public enum VolFileOption {
		_EXIST,
		_HALFEXIST,
    	_NOTEXIST
	}
    
    public enum VolDownOption {
		_NONE,
		_UPDATE,
    	_DOWN
	}
    
	// 곡 언어 구분
	public static final String korNo				= "0";
	public static final String popNo				= "1";
	/**
	 * ostNo and chnNo are both "2", so a language test cannot tell them apart.
	 */
	public static final String ostNo				= "2";
	public static final String chnNo				= "2";
	public static final String jpopNo				= "3";
	public static final String indiaNo				= "4";
	public static final String vtnNo				= "5";
	public static final String phlNo				= "7";	
	public static final String gasaNO				= "G";	
	public static final String nkorNo				= "B";
	
	// 권한 구분
	public static final String _AUTH_POSIBLE		= "P";
	public static final String _AUTH_ALL			= "A";
	public static final String _AUTH_COMPLETE		= "C";
	public static final String _AUTH_ADDVOL			= "V";

}
