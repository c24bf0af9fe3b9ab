/*
 * Keeps one lazily made instance and uses it to read this app's versionCode from the package
 * manager; a failed lookup is logged and gives 0.
 */
package ph.raldevel.common;

import android.content.Context;
import android.content.pm.PackageManager;

import kr.tj.modcom.util.TjLog;

public class TjPackageManager {
	private static TjPackageManager _instance = null;

	public static TjPackageManager getInstance() {
		// Built on the first call and then handed out for the rest of the process.
		if (_instance == null) {
			_instance = new TjPackageManager();
		}
		return _instance;
	}

	/**
	 * The versionCode of this app, or 0 when the package cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public int getVersionCode(Context mContext) {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			TjLog.e("TjPackageManager", e.getMessage());
			return 0;
		}
	}
}
