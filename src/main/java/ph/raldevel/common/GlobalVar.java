/*
 * Holds process-wide session state in one lazily created instance: the selected server type, two
 * connection info objects, a Wi-Fi peer MAC string and an update flag. initialize clears that
 * state and then picks the server type from a marker file ending in ".svtype" in the app's data
 * folder. Setting either connection info object also pushes its communication version into
 * PacketManager.
 */
package ph.raldevel.common;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FilenameFilter;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.data.BanConnectInfoData;
import ph.raldevel.data.ConBanjugiInfo;

public class GlobalVar {
	private static GlobalVar _instance = null;

	/**
	 * Default server code, used when no marker file is found or its name is not one of the three
	 * known names.
	 */
	private final String	SERVER_TYPE 	= "R";

	private String			_wifiP2pMac		= "";
	private String			_serverType		= SERVER_TYPE; //real
	private ConBanjugiInfo	_banjugiInfo 	= null;
	private BanConnectInfoData _banConnInfo	= null;
	private boolean _banImgProUpdateFlag;	// 이미지 반주기 프로세서 업데이트 판단

	public int ENCRYPTION_PROGRAM_VER   =  245;								// 암호화 모듈을 지원하는 프로그램 버전

	public int MASKMODE_PROGRAM_VER		=  251;								// 마스크 모드를 지원하는 프로그램 버전

    public void initialize(Context mContext){
		_banjugiInfo 	= null;
		_banConnInfo	= null;
		_wifiP2pMac		= "";
		_banImgProUpdateFlag = false;

		setServerType(mContext);
	}
	
	public ConBanjugiInfo get_banjugiInfo() {
		return _banjugiInfo;
	}
	public void set_banjugiInfo(ConBanjugiInfo banjugiInfo) {
		_banjugiInfo = banjugiInfo;
		
		// A null info resets the packet communication version to 1. set_banConnInfo does the same,
		// so whichever of the two setters ran last decides the version.
		if(_banjugiInfo != null) PacketManager.set_comVer(_banjugiInfo.get_comVer());
		else PacketManager.set_comVer(1);
	}
	
	public String get_serverType() {
		
		TjLog.d("GlobalVar" , String.format("ServerType:"+ _serverType));
		return _serverType;
	}
	public String get_serverTypeFull() {
		
		if (_serverType.equals("T")) {
			return "TEST";
		}

		if (_serverType.equals("B")) {
			return "BETA";
		}

		if (_serverType.equals("R")) {
			return "REAL";
		}
		// Any code other than T, B or R also maps to REAL.
		return "REAL";
	}	

	public void set_serverType(String serverType) {
		_serverType = serverType;
	}
	
	public BanConnectInfoData get_banConnInfo() {return _banConnInfo;}
	public void set_banConnInfo(BanConnectInfoData banConnInfo) {
		_banConnInfo = banConnInfo;
		
		if(_banConnInfo != null) PacketManager.set_comVer(_banConnInfo.get_comVer());
		else PacketManager.set_comVer(1);
	}

    public String get_wifiMac() { return _wifiP2pMac; }
    public void set_wifiMac(String wifiMac) { _wifiP2pMac = wifiMac; }

    public boolean get_banImgProUpdateFlag() {return _banImgProUpdateFlag;}
	public void set_banImgProUpdateFlag(boolean banImgProUpdateFlag) {
		this._banImgProUpdateFlag = banImgProUpdateFlag;
	}

	/** Singleton */
	public GlobalVar(){
	}
	
	public static GlobalVar getInstance(){
		if(_instance == null) {
			_instance = new GlobalVar();
		}
		return _instance;
	}

	//--------------------------------------------------------------------------------

	private void setServerType(Context mContext) {
		String folderPath;
		// Above API 28 the app's private data directory is searched; otherwise the fixed
		// external-storage app folder from FilePathConst is searched.
		if(Build.VERSION.SDK_INT > 28 ){
			folderPath = mContext.getDataDir()+"/";
		}else{
			folderPath = FilePathConst.APP_FOLDER_PATH + "/";
		}

		TjLog.d("GlobalVar", String.format("folderPath = %s", folderPath));
		String[] fileNames = FileManagerExt.getFilesName(folderPath, new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				boolean istrue = false;

				if(name.toLowerCase().endsWith(".svtype")) {
					istrue = true;
					TjLog.d("GlobalVar", String.format("filename = %s", name));
				}

				return istrue;
			}
		});

		// Only the first returned name is used. The filter lowercases the name before matching,
		// but the names below are compared exactly, so e.g. "beta.svtype" passes the filter yet
		// falls back to R.
		if (fileNames == null || fileNames.length < 1) {
			_serverType = SERVER_TYPE;
		} else {
			final String fileName = fileNames[0];
			TjLog.d("GlobalVar", String.format("fileName = %s", fileName));
			if (fileName.equals("BETA.svtype")) {
				_serverType = "B";
			} else if (fileName.equals("TEST.svtype")) {
				_serverType = "T";
			} else if (fileName.equals("REAL.svtype")) {
				_serverType = "R";
			} else {
				_serverType = SERVER_TYPE;
			}

		}
		TjLog.d("GlobalVar", String.format("_serverType = %s", _serverType));
	}
}
