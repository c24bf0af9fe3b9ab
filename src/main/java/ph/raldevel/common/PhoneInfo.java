/*
 * Returns a device identifier from one lazily created instance: the telephony device id up to API
 * 28, otherwise a random UUID. The UUID is made on the first call and stored in the uuid_raldevel
 * preferences, so later calls return the same value.
 */
package ph.raldevel.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import kr.tj.modcom.util.TjLog;


public class PhoneInfo {
	private static PhoneInfo _instance = null;
	
	public static PhoneInfo getInstance(){
		if(_instance == null) {
			_instance = new PhoneInfo();
		}
		return _instance;
	}
	
	public String getDeviceNumber(Context mContext){
		String myDeviceNumber="";

		if(Build.VERSION.SDK_INT <= 28) {
			/* Android 10 미만 */
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			myDeviceNumber = telManager.getDeviceId();
		}else{
			/* Android 10 이상 */
			if(TextUtils.isEmpty(myDeviceNumber)) {
				final SharedPreferences prefs = mContext.getSharedPreferences(
						"uuid_raldevel", 0);
				final String id = "raldevel_private_no";
				myDeviceNumber = prefs.getString(id, "");
				if (TextUtils.isEmpty(myDeviceNumber)) {
					myDeviceNumber = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(id, myDeviceNumber);
					// commit writes synchronously, so the value is stored before it is returned.
					editor.commit();
				}
			}
		}

		TjLog.d("NetworkUtil", myDeviceNumber);

		return myDeviceNumber;
	}

}
