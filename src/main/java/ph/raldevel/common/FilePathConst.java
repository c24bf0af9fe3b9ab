package ph.raldevel.common;

import android.os.Environment;

/**
 * Holds fixed storage paths, server addresses and URL templates. Every value is a static constant
 * fixed when the class loads.
 */
public final class FilePathConst {

	public static final String PACKAGE_NAME               = "ph.raldevel";				// 패키지명
    public static final String DATABASE_FOLDER_PATH       = "databases";					// 파일경로
    public static final String VOLUME_PATH                = "volums";					// 파일경로
	public static final String CAPTURE_FOLDER_PATH        = "capturefiles";				// 파일경로
    public static final String RECORDING_FOLDER_PATH      = "recordfiles";				// 파일경로
    /**
     * Same folder name as CAPTURE_FOLDER_PATH, so MY_PDF_PATH and MY_CAPTURE_PATH resolve to one
     * directory.
     */
    public static final String PDF_FOLDER_PATH            = "capturefiles";				// 파일경로
    public static final String MULTIMEDIA_IMAGE_PATH      = "imgfiles";					// 파일경로
    
    /**
     * Read once when the class loads. For example, a storage root of "/sdcard" gives
     * "/sdcard/android/data".
     */
    public static final String FILE_PATH                  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "android"  + "/" + "data";    // 파일경로
    
    /**
     * GlobalVar scans this folder for .svtype files up to API 28.
     */
    public static final String APP_FOLDER_PATH            = FILE_PATH + "/" + PACKAGE_NAME;                                                // 파일경로
    public static final String DATABASE_PATH              = APP_FOLDER_PATH + "/" + DATABASE_FOLDER_PATH;                                  // DB 파일경로
    public static final String SUPPLY_VOL_PATH            = APP_FOLDER_PATH + "/" + VOLUME_PATH;                                  			// 볼륨 파일경로
    public static final String MY_PHOTO_PATH              = APP_FOLDER_PATH + "/" + MULTIMEDIA_IMAGE_PATH;                                 // 내 사진 파일경로
    public static final String MY_CAPTURE_PATH            = APP_FOLDER_PATH + "/" + CAPTURE_FOLDER_PATH;                                   // 내 캡쳐 파일경로
    public static final String MY_RECORDING_PATH          = APP_FOLDER_PATH + "/" + RECORDING_FOLDER_PATH;                                 // 내 녹음 파일경로
    public static final String MY_PDF_PATH          	  = APP_FOLDER_PATH + "/" + PDF_FOLDER_PATH;                                 	   // 내 PDF 파일경로        
    								   
    /**
     * The _R, _B and _T suffixes use the same letters GlobalVar holds as the server type. REAL and
     * BETA share one address here.
     */
    public static final String PORT_URL_R					= "203.0.113.10";                          // PORTAL Server URL(REAL)
    public static final String PORT_URL_B					= "203.0.113.10";                          // PORTAL Server URL(BETA)
    public static final String PORT_URL_T					= "203.0.113.20";                          // PORTAL Server URL(TEST)
    
    public static final String HTTP_WEBSERVICE_URL_R        = "https://portal.example";	// PORTAL Server URL(Production)  
    public static final String HTTP_WEBSERVICE_URL_B        = "https://portal.example";	// PORTAL Server URL(Staging)    
    public static final String HTTP_WEBSERVICE_URL_T        = "https://portal.example";	// PORTAL Server URL(Development)

    public static final String HTTP_WEBSERVICE_NAMESPACE_R  = "https://portal.example/";					// PORTAL NAMESPACE Server URL (REAL)
    public static final String HTTP_WEBSERVICE_NAMESPACE_B  = "https://portal.example/";					// PORTAL NAMESPACE Server URL (BETA)
    public static final String HTTP_WEBSERVICE_NAMESPACE_T  = "https://t-portal.example/";						// PORTAL NAMESPACE Server URL (TEST)
    
    public static final String HTTP_CDN_URL_R               = "http://real-cdn.example";      // 이미지 반주기 다운로드 Server URL(Real)
    public static final String HTTP_CDN_URL_B               = "http://beta-cdn.example";      // 이미지 반주기 다운로드 Server URL(Beta)
    public static final String HTTP_CDN_URL_T               = "http://test-cdn.example";      // 이미지 반주기 다운로드 Server URL(Test)
    
    /**
     * Template with two %s slots filled in order: package name, then idx.
     */
    public static final String HTTP_AD_SUB_URL            = "http://ad.example/ad.asp?pakagename=%s&idx=%s"; // 광고관련 Server URL
    /**
     * Relative path segment with no leading slash. The caller has to supply the base URL and
     * separator.
     */
    public static final String HTTP_LISTDB_SUB_URL        = "DownFiles";                                            // 리스트데이터 다운로드 경로
    public static final String HTTP_IMSI	            	= "http://newsong.example/Real_Ban";                       // 임시 Server 주소

    public static final String COMMON_PDF                 = "TKR-373MP_Quickguide_v1.pdf";
    
}
