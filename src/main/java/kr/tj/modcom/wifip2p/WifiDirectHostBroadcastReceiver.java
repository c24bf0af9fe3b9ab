/*
 * Translates Wi-Fi Direct system broadcasts into numeric status codes on a shared
 * WifiDirectMgrThread, which holds all the state. The receiver reads the current status to decide
 * whether to overwrite it, so the same broadcast can lead to different transitions. Device details
 * from this-device broadcasts are stored on the manager for later use.
 */
package kr.tj.modcom.wifip2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import kr.tj.modcom.util.TjLog;

public class WifiDirectHostBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "WifiDirectHostBroadcastReceiver";

	private WifiDirectMgrThread _wifiMgr;

	/**
	 * The receiver only stores the manager reference; registering it for the P2P intents is done
	 * elsewhere.
	 */
	public WifiDirectHostBroadcastReceiver(WifiDirectMgrThread mWifiMgr) {
		_wifiMgr = mWifiMgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		TjLog.d(TAG, action);
		// check action
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			// Check to see if Wi-Fi is enabled and notify appropriate activity
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				// Wifi P2P is enabled
				TjLog.d("# WIFI_P2P_STATE_ENABLED");
				// Enabling always sets 4, whatever status was current before.
				_wifiMgr.setStatus(4);
			} else {
				// Wi-Fi P2P is not enabled
				TjLog.d("# WIFI_P2P_STATE_DISABLED");
				// On disable, status 1 moves to 102, statuses 101 and 102 are left as they are,
				// and any other status becomes 2.
				if (_wifiMgr.getStatus() == 1) {
					_wifiMgr.setStatus(102);
				} else if (_wifiMgr.getStatus() == 101
						|| _wifiMgr.getStatus() == 102) {

				} else {
					_wifiMgr.setStatus(2);
				}
			}
		} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			// The peer list has changed! We should probably do something about
			if (_wifiMgr.getStatus() == 14) {
				// A peer change acts only in status 14, moving it to 21; every other status is
				// left unchanged.
				_wifiMgr.setStatus(21);
			} else if (_wifiMgr.getStatus() == 31
					|| _wifiMgr.getStatus() == 34
					|| _wifiMgr.getStatus() == 52) {
				// do nothing
			} else if (_wifiMgr.getStatus() == 21) {

			} else {

			}
		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
			// Respond to new connection or disconnections
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
			if (networkInfo.isConnected()) {
				TjLog.d("Connected to p2p network. Requesting Connection Info");
				// Any connected report sets 41, regardless of the current status.
				_wifiMgr.setStatus(41);
			} else {
				TjLog.d("Disconnected from p2p network.");

				// A disconnect changes the status to 49 only when the manager's flag is set;
				// otherwise the status is left as is.
				if (_wifiMgr.is_bfConnState()) {
					_wifiMgr.setStatus(49);
				}
			}
		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
			// Respond to this device's wifi state changing
			TjLog.d("# received WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
			WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

			TjLog.d("Name = " + device.deviceName);
			TjLog.d("Address = " + device.deviceAddress);
			TjLog.d("Primary type = " + device.primaryDeviceType);
			TjLog.d("Device status -" + device.status);
			// The latest device object replaces the one stored on the manager each time this
			// broadcast arrives.
			_wifiMgr.set_myDevice(device);
		}
	}
}
