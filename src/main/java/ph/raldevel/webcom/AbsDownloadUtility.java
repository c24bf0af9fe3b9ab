/*
 * Holds the codes and base state shared by downloaders: command numbers, sub-step codes, error
 * codes and message kinds sent to an IDownloadCallBack. CallBackData bundles a command, a sub
 * code, a payload and optional application data for one callback. Subclasses implement the
 * download methods, keep _totalRevSize as the running byte count and report through _callBackProc.
 */
package ph.raldevel.webcom;

public abstract class AbsDownloadUtility {
	protected static final int BUFFER_SIZE = 4096;
	/**
	 * A change in _totalRevSize / this value, roughly every 131072 bytes, makes the timed download
	 * send an extended progress report.
	 */
	protected static final int SPEED_CHK_BLOCK_SIZE = 131072;

	// cmd
	public static final int	WEB_CMD_REQ_SONGFILE		= 0;
	public static final int	WEB_CMD_REQ_LISTDB			= 1;
	public static final int	WEB_CMD_REQ_SONGPROFILE		= 2;

	public static final int	WEB_SUB_START_ALL			= 0;
	public static final int	WEB_SUB_START				= 1;
	public static final int	WEB_SUB_PROCESS				= 2;
	public static final int	WEB_SUB_END					= 3;
	public static final int	WEB_SUB_END_ALL				= 4;
	public static final int	WEB_SUB_PREEXECUTE			= 5;
	public static final int	WEB_SUB_PROCESS_EXTEND		= 6;

	/**
	 * Error codes travel as the sub code of a WEB_MSG_ERR message and share values with the
	 * WEB_SUB_ codes, so 2 is both WEB_ERR_INTERRUPT and WEB_SUB_PROCESS.
	 */
	public static final int	WEB_ERR_UNKNOWN						= 0;
	public static final int	WEB_ERR_HTTP						= 1;
	public static final int	WEB_ERR_INTERRUPT					= 2;

	public static final int	WEB_ERR_HTTP_CODE_NOT_EXIST_FILE	= 0;
	public static final int	WEB_ERR_HTTP_CON_ERR				= 1;

	// 전송된 message 종류( sub와 연계하여 처리 )
	public static final int	WEB_MSG_FILEDOWN			= 0;
	public static final int	WEB_MSG_ERR					= 1;

	public static class CallBackData {
		int		_cmd;		// main 명령번호
		int		_subCode;	// sub 명령번호

		Object	_data	= null;

		// application에서 사용할 object
		Object  _userData = null;
		
		public CallBackData(int mCmd, int mSubCode, Object mData, Object mUserData) {
			_cmd 		= mCmd;
			_subCode 	= mSubCode;
			_data 		= mData;
			_userData 	= mUserData;
		}
		public CallBackData(int mCmd, int mSubCode) {
			this(mCmd, mSubCode, null, null);
		}
		public CallBackData(int mCmd, int mSubCode, Object mData) {
			this(mCmd, mSubCode, mData, null);
		}

		public int get_cmd()	{ return _cmd; }
		/**
		 * Returns the sub code; there is no separate body type field.
		 */
		public int get_bodytype()	{ return _subCode; }
		public Object get_data()	{ return _data; }

		public Object get_userData() { return _userData; }
	}
	
	/**
	 * May be null; subclasses check it before every callback.
	 */
	protected IDownloadCallBack	_callBackProc;

	// 사용자에게 현재 까지 받은 파일의 크기일뿐 저장된 file의 실제크기와는 무관하다. 
	protected int				_totalRevSize	= 0;

	// abstract method
	public abstract boolean connection();
	public abstract void disconnect();
	public abstract boolean downloadFile(int 	mCmd, 
										 int 	mAllFileCnt,
										 int 	mOrder,
										 String fileURL, 
										 String saveDir, 
										 int 	mFileSize) throws Exception;
	public abstract boolean downloadFile(int 	mCmd, 
										 int 	mAllFileCnt,
										 int 	mOrder,
										 String fileURL, 
										 String saveDir, 
										 int 	mFileSize, String p_strNewFileName) throws Exception;
	
	public abstract boolean downloadFile(int 	mCmd, 
										 	String 	fileURL, 
										 	String 	saveDir, 
										 	int 	mFileSize, 
										 	boolean mErrorCallBack) throws Exception;
	
	public AbsDownloadUtility(IDownloadCallBack mCallBackProc) {
		_callBackProc = mCallBackProc;
	}
	public AbsDownloadUtility() {
		this(null);
	}
}
