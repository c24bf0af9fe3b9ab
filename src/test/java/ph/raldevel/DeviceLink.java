package ph.raldevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.zxing.integration.android.IntentIntegrator;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AlertDialog;
import ph.raldevel.net.WifiP2pManagerService;
import standin.DeviceStandIn;

/**
 * Connects MainActivity to the device stand-in as a user does: the phone's Wi-Fi / hotspot state set
 * on the host (Robolectric), the QR scan result handed to onActivityResult as the scanner returns it.
 */
public final class DeviceLink {

	public static DeviceStandIn device;
	/** The activity connected last, to close a link an earlier test left open. */
	private static MainActivity last;

	/** Starts the device stand-in once and points the hotspot addresses of the app at this machine. */
	public static DeviceStandIn start() throws Exception {
		for (int i = 0; device == null; i++) {
			try {
				device = DeviceStandIn.start(new File("stubs/data/device"), 0);
			} catch (BindException e) {
				// a stopped device's ports are freed once its threads let go of them
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		System.setProperty("tj.hotspot.ip", "127.0.0.1");
		System.setProperty("tj.hotspot.broadcast", "127.0.0.1");
		return device;
	}

	/** Connects in HS mode (the phone's hotspot on) and waits for status 7, the new-song list upload and the update check. */
	public static DeviceStandIn connect(MainActivity main) throws Exception {
		return connect(main, "HS");
	}

	/** Connects in the mode "HS" or "AP", as connect(main) does. */
	public static DeviceStandIn connect(MainActivity main, String mode) throws Exception {
		prepare(mode);
		scan(main, device.getQrText(mode));
		awaitConnected(main);
		closeUpdateNotice(main);
		return device;
	}

	/** The device running (a fresh one if an earlier test left a link open) and the phone set for the mode. */
	public static DeviceStandIn prepare(String mode) throws Exception {
		if (device != null && device.isConnected() && last != null) {
			// a link an earlier test left open
			disconnect(last);
		}
		start();
		device.setConnectReply(0);
		// the device holds no new-song list yet: each connect sends the phone's up (3501 -> 3550)
		device.setNewSongVer(0);
		hostWifi(mode);
		return device;
	}

	/** Waits for status 7, the comVer-5 new-song exchange (3500, 3550 upload) and the update check it starts. */
	public static DeviceStandIn awaitConnected(MainActivity main) throws Exception {
		AppRunner.waitFor(() -> main.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON, 60000);
		last = main;
		int songVer = Integer.parseInt(SQLiteHandler.getInstance(main).getMaxVolumeNo());
		AppRunner.waitFor(() -> device.getNewSongVer() >= songVer && !binder(main).isBusy(1), 60000);
		// the update check the 3500 reply started (an AsyncTask) ends and shows its result
		CountDownLatch tasks = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
		AppRunner.waitFor(() -> tasks.getCount() == 0, 60000);
		shadowOf(Looper.getMainLooper()).idle();
		return device;
	}

	/**
	 * Closes the program-update notice a connect shows when the web reports a newer program: it is an
	 * AlertDialog, of which the app shows one at a time, so it would keep every later alert away.
	 */
	public static void closeUpdateNotice(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof AlertDialog && ((AlertDialog) f).getDialog() != null && ((AlertDialog) f).getDialog().isShowing()) {
				((AlertDialog) f).dismiss();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Disconnects as the user does when connected (3900) and waits for status 1, then closes any pairing
	 * still listening (port 9999): safe in any state, for an @After.
	 */
	public static void disconnect(MainActivity main) throws Exception {
		if (main.getNetStatus() >= WifiP2pManagerService.COM_STATUS_SOCKET_ON) {
			main.disconnectKaraoke(false);
			AppRunner.waitFor(() -> main.getNetStatus() == WifiP2pManagerService.COM_STATUS_ALL_OFF
					&& (device == null || !device.isConnected()), 30000);
		}
		main.closeWifiPairing();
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
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

	private static class ApState implements InvocationHandler {
		final Object real;
		final int state;

		ApState(Object mReal, int mState) {
			real = mReal;
			state = mState;
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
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
