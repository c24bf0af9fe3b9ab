package ph.raldevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.net.WifiP2pManagerService;
import standin.DeviceStandIn;

/**
 * Connects MainActivity to the device stand-in as a user does: the phone's Wi-Fi / hotspot state set
 * on the host (Robolectric), the QR scan result handed to onActivityResult as the scanner returns it.
 */
public final class DeviceLink {

	public static DeviceStandIn device;

	/** Starts the device stand-in once and points the hotspot addresses of the app at this machine. */
	public static DeviceStandIn start() throws Exception {
		if (device == null) {
			device = DeviceStandIn.start(new File("stubs/data/device"), 0);
		}
		System.setProperty("tj.hotspot.ip", "127.0.0.1");
		System.setProperty("tj.hotspot.broadcast", "127.0.0.1");
		return device;
	}

	/** Connects in HS mode (the phone's hotspot on) and waits for status 7 and the new-song list exchange. */
	public static DeviceStandIn connect(MainActivity main) throws Exception {
		return connect(main, "HS");
	}

	/** Connects in the mode "HS" or "AP", as connect(main) does. */
	public static DeviceStandIn connect(MainActivity main, String mode) throws Exception {
		start();
		device.setConnectReply(0);
		hostWifi(mode);
		int songVer = Integer.parseInt(SQLiteHandler.getInstance(main).getMaxVolumeNo());
		boolean upload = songVer > device.getNewSongVer();
		scan(main, device.getQrText(mode));
		AppRunner.waitFor(() -> main.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON, 60000);
		// comVer 5 asks 3500; a newer song list goes up as 3550 on the data socket: let it end.
		AppRunner.waitFor(() -> !upload || device.getNewSongVer() == songVer && !binder(main).isBusy(1), 60000);
		return device;
	}

	/** Disconnects as the user does from a connected state (3900) and waits for status 1. */
	public static void disconnect(MainActivity main) throws Exception {
		main.disconnectKaraoke(false);
		AppRunner.waitFor(() -> main.getNetStatus() == WifiP2pManagerService.COM_STATUS_ALL_OFF && !device.isConnected(), 30000);
	}

	/** The scanner's result, as IntentIntegrator returns it to the activity. */
	public static void scan(MainActivity main, String text) {
		Intent data = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, data);
	}

	/** The phone as a user has it: HS, its hotspot on under the device's SSID; AP, Wi-Fi joined to the device. */
	public static void hostWifi(String mode) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		String ssid = device.getQrText(mode).split(";")[1];
		WifiConfiguration ap = new WifiConfiguration();
		ap.SSID = ssid;
		ap.preSharedKey = device.getQrText(mode).split(";")[2];
		wm.setWifiApConfiguration(ap);
		hotspotState(wm, "HS".equals(mode) ? 13 : 11);
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo si = shadowOf(info);
		si.setSSID("AP".equals(mode) ? "\"" + ssid + "\"" : "\"home\"");
		si.setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
		wm.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf(wm).setDhcpInfo(dhcp);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The hotspot state the Wi-Fi service reports (WifiManager.getWifiApState, read by reflection in the app). */
	private static void hotspotState(WifiManager wm, int state) throws Exception {
		Object service = ReflectionHelpers.getField(wm, "mService");
		while (service != null && Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof ApState) {
			service = ((ApState) Proxy.getInvocationHandler(service)).real;
		}
		Class<?> iface = Class.forName("android.net.wifi.IWifiManager");
		ReflectionHelpers.setField(wm, "mService", Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, new ApState(service, state)));
	}

	private static class ApState implements java.lang.reflect.InvocationHandler {
		final Object real;
		final int state;

		ApState(Object mReal, int mState) {
			real = mReal;
			state = mState;
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
			if (m.getName().equals("getWifiApEnabledState")) {
				return state;
			}
			return m.invoke(real, args);
		}
	}

	static WifiP2pManagerService.WifiP2pManagerServiceBinder binder(MainActivity main) {
		return ReflectionHelpers.getField(main, "_wifiP2pServiceBinder");
	}
}
