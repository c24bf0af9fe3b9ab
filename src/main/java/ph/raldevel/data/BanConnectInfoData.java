/*
 * Holds connection settings: a mode code, SSID, password, identity number, a version and a power
 * value. The seven-argument constructor stores 0 for an empty version or power string. Any other
 * value goes to Integer.parseInt, which throws NumberFormatException on non-numeric text.
 * getInstanceFromQRCodeData splits semicolon-separated text and builds an instance only when there
 * are exactly six fields.
 */
package ph.raldevel.data;

import android.text.TextUtils;

import kr.tj.modcom.util.TjLog;

public class BanConnectInfoData {

	private String _mode;
	private String _ssid;
	private String _ssidpwd;
	private String _identityno;
	private String _regdate;
	private int _comVer;
	private int _apPower;

	public static final String COM_MODE_HS = "HS";
	public static final String COM_MODE_WD = "WD";
	public static final String COM_MODE_AP = "AP";

	public BanConnectInfoData(String mMode, String mSsid) {
		// Defaults to an empty password, identity "0", version 0, power 0 and an empty
		// registration date.
		this(mMode, mSsid, "","0","0","0","");
	}

	public BanConnectInfoData(String mMode, String mSsid, String mSsidPwd, String mIdentityno, String mComVer, String mAPPower, String mRegDate) {
		_mode = mMode;
		_ssid = mSsid;
		_ssidpwd = mSsidPwd;
		_identityno = mIdentityno;
		
		if(TextUtils.isEmpty(mComVer))
			_comVer = 0;
		else 
			_comVer = Integer.parseInt(mComVer);
		
		if(TextUtils.isEmpty(mAPPower))
			_apPower = 0;
		else 
			_apPower = Integer.parseInt(mAPPower);
		
		_regdate=mRegDate;

		// The log line writes "****" in place of the password.
		TjLog.d(String.format("%s:%s:%s:%s:%d", _mode, _ssid, "****", _identityno,_apPower));
	}
	
	public static BanConnectInfoData getInstanceFromQRCodeData(String mData) {
		// For example, "AP;net;pw;123;2;5" gives six fields. String.split drops trailing empty
		// fields, so a string ending in ";" may give fewer fields and return null. An instance
		// built from a QR code always has an empty registration date.
		String[] datas = mData.split(";");
		if (datas.length == 6)
			return new BanConnectInfoData(datas[0], datas[1], datas[2], datas[3], datas[4], datas[5],"");
		return null;
	}

	public String get_mode() {
		return _mode;
	}

	public String get_ssid() {
		return _ssid;
	}

	public String get_ssidpwd() {
		return _ssidpwd;
	}

	public String get_identityno() {
		return _identityno;
	}
	public String get_regdate(){
		return _regdate;
	}
	
	public int get_comVer(){
		return _comVer;
	}
	
	public int get_apPower(){
		return _apPower;
	}
}
