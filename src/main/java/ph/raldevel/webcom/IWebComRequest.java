package ph.raldevel.webcom;

import ph.raldevel.xmlparse.ReValDataSet;
import ph.raldevel.xmlparse.ReValString;

/**
 * Obtained through WebComManager.getWebCom. Each request returns its result as a ReValString or a
 * ReValDataSet, depending on the method.
 */
public interface IWebComRequest {

	/**
	 * 공지사항 정보 얻기
	 */
	ReValString getNotice();

	ReValString getVolumeNewCheck();

	ReValString getVolumeUpdateCheck(String pLocale, String pNewDate);
	
	ReValString getCommonNotice();

	/**
	 * 버전 정보 얻기
	 */
	public ReValString versionCheck(String sysCode, String version);

	/**
	 * Ad Version Check
	 * @param appVersion
	 */
	ReValDataSet getADVersionCheck(String appVersion);

	/**
	 * Get Volume List
	 * @param cnt
	 * @param locale
	 * @param devInfo
	 */
	ReValDataSet getVolumeList(String cnt, String locale, String devInfo);

	/**
	 * Get Volume Image Pro List
	 * @param locale
	 * @param devInfo
	 */
	ReValDataSet getVolumeImgProList(String locale,String devInfo);

	/**
	 * Get Owned Volume List
	 * @param locale
	 */
	ReValDataSet getMyVolList(String locale);

	/**
	 * @param uuid
	 * @param oldId
	 * @param newId
	 * @param passWd
	 * @param name
	 */
	ReValString setBanAuth(String uuid, String oldId, String newId, String passWd, String name);


	ReValString registerationGCM(String uuid, String gcmid, String ieeid);

	ReValString registerationFCM(String uuid, String fcmid, String gcmid);

	/**
	 * Song List select
	 *
	 * @param site
	 */
	ReValDataSet getSongList(String site);

	/**
	 * AsSong List select
	 */
	ReValDataSet getAsSongList();

	/**
	 * Model Information select
	 */
	ReValDataSet getModelList();

	/**
	 * Play Record Information Registration
	 */
	ReValString getPlayLogResult(String playLogTypeIp);

}
