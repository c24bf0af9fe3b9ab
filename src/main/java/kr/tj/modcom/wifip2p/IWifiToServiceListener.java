/*
 * Callback through which a result code and an arbitrary payload are delivered.
 */
package kr.tj.modcom.wifip2p;

public interface IWifiToServiceListener {
	public abstract void onCallback(int mResult, Object mObj);
}
