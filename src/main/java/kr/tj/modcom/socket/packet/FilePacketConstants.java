package kr.tj.modcom.socket.packet;

import android.os.Build;
import android.os.Environment;

import kr.tj.modcom.util.TjLog;

public class FilePacketConstants {

	/**
	 * 폴더 경로 값 저장
	 */
	public static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data";
	public static final String APP_FOLDER_PATH_COMM = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TJMEDIA/";
	/**
	 * This is not final. Changing it moves the folder returned on API level 28 and below.
	 */
	public static String APP_PACKAGE_NAME = "ph.raldevel"; 
	/**
	 * This stays null until setNewAppPath is called.
	 */
	public static String strAppPath = null;
	
	public static void setNewAppPath(String strPath) {
		strAppPath = strPath;
		TjLog.d("########## setNewRecordPath : strPath:" + strPath);
		TjLog.d("########## setNewRecordPath : strAppPath:" + strAppPath);
	}
	
	public static String getAPPFolderPath(){
		String strReturn = "";
		
		// Above API level 28 the folder comes only from setNewAppPath. Without that call the
		// result is "null/".
		if(Build.VERSION.SDK_INT >  28) {
			strReturn = String.format("%s/", strAppPath);
		} else  			
			strReturn = String.format("%s/%s/", APP_FOLDER_PATH, APP_PACKAGE_NAME);
		
		return strReturn; 
	}
	
	public static final String DATABASE_FOLDER_PATH = "databases";
	public static final String CAPTURE_FOLDER_PATH = "capturefiles";
	public static final String RECORDING_FOLDER_PATH = "recordfiles";
	public static final String TEMP_FOLDER_PATH = "temp";
	
	/**
	 * 패킷에서 사용되는 데이터 값 정의 
	 */
	public static final int FILE_DEFAULT_BLOCK_SIZE = 4096; // 기본 블럭 사이즈 4Kbytes 
	
	/**
	 * These are per-file header sizes used in PacketManager body-length sums: 140 for general
	 * files, 144 for image and Vol files.
	 */
	public static final int FILE_PACKET_HEADER_SIZE = 140;
	public static final int FILE_PACKET_HEADER_SIZE_IMG = 144;
	public static final int FILE_PACKET_HEADER_SIZE_VOL = 144;
	public static final int FILE_DATA_SIZE = 1048576;	// 1Mbytes 
	/**
	 * 1048576 + 4 = 1048580.
	 */
	public static final int FILE_PACKET_BODY_SIZE = FILE_DATA_SIZE + 4; // 1048580
	
	public static final int FILE_PACKET_FILE_COUNT_SIZE = 4;
	public static final int FILE_PACKET_FILE_VOL_NO_SIZE = 4;
	
	/**
	 * MP3 Upload 할 때 Header 부분과 Body 부분 사이즈 정의
	 */
	public static final int SONG_FILENAME_SIZE = 128;
	public static final int SONG_NUMB_SIZE = 4;
	public static final int SONG_TITLE_SIZE = 128;
	public static final int SONG_FILESIZE_NUM = 4;
}
