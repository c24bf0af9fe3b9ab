package ph.raldevel.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import kr.tj.modcom.util.TjLog;

/**
 * Network state and the phone's own number.
 */
public class NetworkUtil {

	/**
	 * Returned when no network is connected. Any other value is the ConnectivityManager type of the
	 * active network.
	 */
	public static final int TYPE_NOT_CONNECTED = -1;

	public static int getConnectivityStatus(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return activeNetwork.getType();
		}
		return TYPE_NOT_CONNECTED;
	}

	/**
	 * Up to API 28, the line number of the SIM. When that is empty, and above API 28, the same id
	 * as PhoneInfo.getDeviceNumber.
	 */
	public static String getPhonNumber(Context mContext) {
		String phonNumber = "";

		if (Build.VERSION.SDK_INT <= 28) {
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Needs the READ_PHONE_STATE permission.
			phonNumber = telManager.getLine1Number();
		}
		if (TextUtils.isEmpty(phonNumber)) {
			phonNumber = PhoneInfo.getInstance().getDeviceNumber(mContext);
		}

		TjLog.d("NetworkUtil", phonNumber);

		return phonNumber;
	}
}
