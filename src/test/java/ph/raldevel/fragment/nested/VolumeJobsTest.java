package ph.raldevel.fragment.nested;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import ph.raldevel.AppRunner;
import ph.raldevel.DeviceLink;
import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.fragment.menu.VolAuthDownFragment;
import ph.raldevel.net.WifiP2pManagerService;
import standin.DeviceStandIn;
import standin.WebServiceStandIn;

// The volume screens from MainActivity against the web-service and device stand-ins.
@RunWith(RobolectricTestRunner.class)
public class VolumeJobsTest {

	private static final File WEB = new File("stubs/data/web");
	private static final String SERIAL = "TKR0373000421";

	private MainActivity main;
	/**
	 * Kept so tests can mark volumes bought and read back the coupon attempts the web received.
	 */
	private WebServiceStandIn web;

	@Before
	public void setUp() throws Exception {
		web = AppRunner.startWeb();
		AppRunner.grantPermissions();
		main = (MainActivity) AppRunner.startApp();
		// DeviceLink.device is static and outlives a test, so it is null only before the first
		// test to start one.
		if (DeviceLink.device != null) {
			if (DeviceLink.device.isConnected()) {
				// closes the link an earlier test left open
				DeviceLink.prepare("HS");
			}
			// each test starts from the device's own data
			DeviceLink.device.stop();
			DeviceLink.device = null;
		}
	}

	@After
	public void tearDown() throws Exception {
		// Only a link that the activity reports as on is disconnected.
		if (main.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
			DeviceLink.disconnect(main);
		}
	}

	@AfterClass
	public static void leaveFreshStandIns() throws Exception {
		// what was bought and supplied here stays out of other test classes
		AppRunner.restartWeb(WEB);
		if (DeviceLink.device != null) {
			DeviceLink.device.stop();
			DeviceLink.device = null;
		}
	}

	@Test
	public void infoTabShowsTheDeviceAndSuppliesProgramAndImages() throws Exception {
		DeviceStandIn device = DeviceLink.connect(main);
		VolInfoFragment info = infoTab();
		assertEquals(SERIAL, text(info, R.id.tvsongauth_info_serialval));
		assertEquals("'101'", text(info, R.id.tvsongauth_info_supplyvolval));
		assertEquals("'101'", text(info, R.id.tvsongauth_info_authvolval));
		assertEquals("0250", text(info, R.id.tvsongauth_info_proverval));
		assertEquals("0010", text(info, R.id.tvsongauth_info_imgverval));
		// program 250: no firmware-update notice
		assertNull(AppRunner.dialog(main, "updateInfo"));

		click(info.getView().findViewById(R.id.btnban_proimgdown));
		// The confirmation is looked up in the info fragment's child manager under the tag
		// "MainActivity"; shown() yields null until it is showing.
		DialogFragment ask = AppRunner.waitFor(() -> shown(info.getChildFragmentManager(), "MainActivity"), 10000);
		click(ask.getDialog().findViewById(R.id.commonpopup_rightbtn));
		String ready = main.getString(R.string.strsongauth_text_info_err_proupdate);
		// The error-message view shows the program-update string once the program and images have
		// been downloaded and the update can be started.
		AppRunner.waitFor(() -> ready.equals(text(info, R.id.tvsongauth_info_errmsg)), 30000);

		click(info.getView().findViewById(R.id.btnban_update));
		// Waiting for image version 0012 covers both image uploads, 0011 and 0012, so the program
		// version and the file bytes are checked only after that wait.
		AppRunner.waitFor(() -> "0012".equals(text(info, R.id.tvsongauth_info_imgverval)), 30000);
		assertEquals("0252", text(info, R.id.tvsongauth_info_proverval));
		assertArrayEquals(bytes("program/0252/tjm_373_program_enc.tjt"), device.getUploadedFiles().get("tjm_373_program_enc.tjt"));
		assertArrayEquals(bytes("image/0011/image_0011.tjt"), device.getUploadedFiles().get("image_0011.tjt"));
		assertArrayEquals(bytes("image/0012/image_0012.tjt"), device.getUploadedFiles().get("image_0012.tjt"));
	}

	@Test
	public void authTabDownloadsAuthorisesAndSuppliesABoughtVolume() throws Exception {
		DeviceStandIn device = upToDateDevice();
		// Volume 103 is marked bought for this serial, so the transfer below goes straight to
		// authorising, with no coupon dialog.
		web.setBought(SERIAL, 103);
		DeviceLink.connect(main);
		VolAuthDownFragment tabs = volumeScreen();
		// Waits until the list tab is current and the spinner holds three volumes, then hands back
		// the list fragment.
		VolAuthListFragment list = AppRunner.waitFor(() -> tabs.getCurrentFragment() instanceof VolAuthListFragment
				&& spinner(tabs).getCount() == 3 ? (VolAuthListFragment) tabs.getCurrentFragment() : null, 30000);
		// Position 2 selects volume 103, as the song numbers 10302 and 10301 in the next wait
		// show.
		pick(tabs, 2);
		AppRunner.waitFor(() -> Arrays.asList("10302", "10301").equals(songs(list)), 30000);

		click(list.getView().findViewById(R.id.btnauth_dowonload_list));
		// The index PDF is opened with a VIEW intent through the app's FileProvider, and the same
		// bytes are expected in the external Download folder.
		Intent pdf = AppRunner.waitFor(() -> shadowOf(main).getNextStartedActivity(), 30000);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals("ph.raldevel.fileprovider", pdf.getData().getAuthority());
		assertArrayEquals(bytes("index/vol103_index.pdf"),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/vol103_index.pdf").toPath()));

		download(tabs, list);
		// Downloaded volume files are kept in the "volums" folder of the app's data directory.
		File volums = new File(main.getDataDir(), "volums");
		for (String name : new String[] {"vol103_1.tjt", "vol103_2.tjt"}) {
			assertArrayEquals(bytes("vol/103/" + name), Files.readAllBytes(new File(volums, name).toPath()));
		}

		// TJAsVolInfo.db3 goes as it is now (the update check after the supply writes to it)
		byte[] asVolDb = Files.readAllBytes(main.getDatabasePath("TJAsVolInfo.db3").toPath());
		click(list.getView().findViewById(R.id.btn_transferVol));
		AppRunner.waitFor(() -> Arrays.equals(new int[] {1, 1}, device.getVolumes().get(103)), 30000);
		assertArrayEquals(new int[] {421, 103}, device.getAuthRequests().get(0));
		long size = bytes("vol/103/vol103_1.tjt").length + bytes("vol/103/vol103_2.tjt").length;
		// Supply request: volume 103, file orders 1 to 2, the order 9999 used for the database,
		// and the summed size of the two volume files only; two files of 100 and 50 bytes would
		// give 150.
		assertArrayEquals(new long[] {103, 1, 2, 9999, size}, device.getSupplyRequests().get(0));
		Map<String, Integer> orders = new LinkedHashMap<>();
		orders.put("vol103_1.tjt", 1);
		orders.put("vol103_2.tjt", 2);
		orders.put("TJAsVolInfo.db3", 9999);
		// Map equality ignores insertion order, so this checks the names and their order numbers
		// but not the sequence of uploads.
		assertEquals(orders, device.getVolumeFileOrders());
		for (String name : new String[] {"vol103_1.tjt", "vol103_2.tjt"}) {
			assertArrayEquals(bytes("vol/103/" + name), device.getUploadedFiles().get(name));
		}
		assertArrayEquals(asVolDb, device.getUploadedFiles().get("TJAsVolInfo.db3"));

		// the volume's files deleted from the phone, once the device's 3200 info has ended the supply
		AppRunner.waitFor(() -> !list.is_isSupplyingVol(), 30000);
		// After supply the same button deletes the files; the left button of its confirmation
		// accepts.
		click(list.getView().findViewById(R.id.btn_downloadVol));
		DialogFragment delete = AppRunner.waitFor(() -> shown(tabs.getChildFragmentManager(), "VolAuthListFragment"), 10000);
		click(delete.getDialog().findViewById(R.id.commonpopup_leftbtn));
		AppRunner.waitFor(() -> "Download\nVolume".equals(text(list, R.id.btn_downloadVolText)), 30000);
		assertFalse(new File(volums, "vol103_1.tjt").exists() || new File(volums, "vol103_2.tjt").exists());

		// the device's next info, as the volume info tab shows it
		click(tabs.getView().findViewById(R.id.btnvolauthdown_tab_voldown));
		// The info tab is reopened to read the device's refreshed volume lists.
		VolInfoFragment info = AppRunner.waitFor(() -> tabs.getCurrentFragment() instanceof VolInfoFragment
				? (VolInfoFragment) tabs.getCurrentFragment() : null, 10000);
		AppRunner.waitFor(() -> "'101', '103'".equals(text(info, R.id.tvsongauth_info_supplyvolval)), 30000);
		assertEquals("'101', '103'", text(info, R.id.tvsongauth_info_authvolval));
	}

	@Test
	public void brokenDownloadResumesAndTheCouponCheckRefuses() throws Exception {
		DeviceStandIn device = upToDateDevice();
		DeviceLink.connect(main);
		// what a download broken off half-way leaves behind
		byte[] first = bytes("vol/102/vol102_1.tjt");
		File volums = new File(main.getDataDir(), "volums");
		volums.mkdirs();
		// Writes half of the first file as a .temp, for example 500 of 1000 bytes; the download is
		// then expected to finish it with the full contents.
		Files.write(new File(volums, "vol102_1.tjt.temp").toPath(), Arrays.copyOf(first, first.length / 2));
		VolAuthDownFragment tabs = volumeScreen();
		VolAuthListFragment list = AppRunner.waitFor(() -> tabs.getCurrentFragment() instanceof VolAuthListFragment
				&& spinner(tabs).getCount() == 3 ? (VolAuthListFragment) tabs.getCurrentFragment() : null, 30000);
		// Position 1 selects volume 102, which the web has not marked bought.
		pick(tabs, 1);
		download(tabs, list);
		assertArrayEquals(first, Files.readAllBytes(new File(volums, "vol102_1.tjt").toPath()));
		assertArrayEquals(bytes("vol/102/vol102_2.tjt"), Files.readAllBytes(new File(volums, "vol102_2.tjt").toPath()));

		// not bought: the coupon dialog, the web refuses the coupon, and nothing is authorised or supplied
		click(list.getView().findViewById(R.id.btn_transferVol));
		DialogFragment coupon = AppRunner.waitFor(() -> shown(tabs.getChildFragmentManager(), "VolAuthListFragment"), 30000);
		((EditText) coupon.getDialog().findViewById(R.id.etcoopon_input1)).setText("AB12");
		((EditText) coupon.getDialog().findViewById(R.id.etcoopon_input2)).setText("CD34");
		((EditText) coupon.getDialog().findViewById(R.id.etcoopon_input3)).setText("EF56");
		click(coupon.getDialog().findViewById(R.id.btncoopon_auth));
		// The refusal toast is the bad-coupon string followed by the code "(04)".
		String refused = main.getString(R.string.strsongauth_toast_bad_coopon) + "(04)";
		AppRunner.waitFor(() -> ShadowToast.showedToast(refused), 30000);
		AppRunner.waitFor(() -> ShadowToast.showedToast("The volume supply was stopped."), 30000);
		// The last recorded attempt holds the three coupon inputs joined in order, along with the
		// volume number.
		Map<String, String> sent = web.getBanAuthAttempts().get(web.getBanAuthAttempts().size() - 1);
		assertEquals("AB12CD34EF56", sent.get("CooponNumber"));
		assertEquals("102", sent.get("BanAuthVolNo"));
		assertTrue(device.getAuthRequests().isEmpty());
		assertTrue(device.getSupplyRequests().isEmpty());
		assertArrayEquals(new int[] {0, 0}, device.getVolumes().get(102));
		assertFalse(device.getUploadedFiles().containsKey("vol102_1.tjt"));
	}

	@Test
	public void programBelow245ShowsTheFirmwareUpdateNotice() throws Exception {
		DeviceLink.start().setProgVer("0244");
		DeviceLink.connect(main);
		VolInfoFragment info = infoTab();
		DialogFragment notice = AppRunner.waitFor(() -> AppRunner.dialog(main, "updateInfo"), 10000);
		click(notice.getDialog().findViewById(R.id.btn_updateinfo_confirm));
		AppRunner.waitFor(() -> AppRunner.dialog(main, "updateInfo") == null, 10000);

		// With the program below 245, the update button brings back the notice rather than
		// starting an update.
		click(info.getView().findViewById(R.id.btnban_update));
		AppRunner.waitFor(() -> AppRunner.dialog(main, "updateInfo"), 10000);
	}

	/**
	 * Opens the volume screen and switches to the info tab; a non-empty program version shows the
	 * device's info has arrived.
	 */
	private VolInfoFragment infoTab() throws Exception {
		VolAuthDownFragment tabs = volumeScreen();
		click(tabs.getView().findViewById(R.id.btnvolauthdown_tab_voldown));
		VolInfoFragment info = AppRunner.waitFor(() -> tabs.getCurrentFragment() instanceof VolInfoFragment
				? (VolInfoFragment) tabs.getCurrentFragment() : null, 10000);
		AppRunner.waitFor(() -> !text(info, R.id.tvsongauth_info_proverval).isEmpty(), 30000);
		return info;
	}

	/** A fresh device whose program and images are as new as the web's, so supplying a volume is not held back. */
	private static DeviceStandIn upToDateDevice() throws Exception {
		DeviceStandIn device = DeviceLink.start();
		device.setProgVer("0252");
		device.setImgVer("0012");
		return device;
	}

	private VolAuthDownFragment volumeScreen() throws Exception {
		// The main screen's button swaps VolAuthDownFragment into content_frame; the second wait
		// is for its view to exist before callers look up children.
		click(main.findViewById(R.id.btn_main_authdown));
		VolAuthDownFragment tabs = AppRunner.waitFor(() -> content() instanceof VolAuthDownFragment
				? (VolAuthDownFragment) content() : null, 10000);
		AppRunner.waitFor(() -> tabs.getView() != null, 10000);
		return tabs;
	}

	/** Steps the volume spinner with its "before" button to the position. */
	private static void pick(VolAuthDownFragment tabs, int position) throws Exception {
		// The "before" button moves the selection up by one, so this only moves forward; a
		// position below the current one leaves the spinner as it is.
		while (spinner(tabs).getSelectedItemPosition() < position) {
			tabs.getView().findViewById(R.id.btn_before).performClick();
			// Runs the main looper's posted work so the new selection is visible before the loop
			// checks it again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Downloads the chosen volume's files, confirming the question and the completion message. */
	private static void download(VolAuthDownFragment tabs, VolAuthListFragment list) throws Exception {
		FragmentManager fm = tabs.getChildFragmentManager();
		click(list.getView().findViewById(R.id.btn_downloadVol));
		DialogFragment ask = AppRunner.waitFor(() -> shown(fm, "VolAuthListFragment"), 10000);
		click(ask.getDialog().findViewById(R.id.commonpopup_leftbtn));
		// The completion message reuses the question's tag, so it is told apart by being a
		// different, showing DialogFragment instance.
		DialogFragment done = AppRunner.waitFor(() -> shown(fm, "VolAuthListFragment") != ask ? shown(fm, "VolAuthListFragment") : null, 30000);
		click(done.getDialog().findViewById(R.id.commonpopup_midbtn));
		// The download button's label turns to DELETE once the volume's files are all on the
		// phone.
		AppRunner.waitFor(() -> "DELETE".equals(text(list, R.id.btn_downloadVolText)), 30000);
	}

	private static Spinner spinner(Fragment tabs) {
		return tabs.getView().findViewById(R.id.volume_spinner);
	}

	/** The song numbers the list shows. */
	private static List<String> songs(VolAuthListFragment list) {
		ListView view = list.getView().findViewById(R.id.infolist);
		List<String> nos = new ArrayList<>();
		// Each row is built through the adapter's getView and its song-number text read, in
		// adapter order.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			nos.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.txtsongno)).getText().toString());
		}
		return nos;
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(WEB, path).toPath());
	}

	private static DialogFragment shown(FragmentManager fm, String tag) {
		// Null unless a DialogFragment under the tag has a dialog that is showing, so waits on it
		// keep polling until it appears.
		Fragment f = fm.findFragmentByTag(tag);
		return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
				&& ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
	}

	/** A user's tap, after the pause the app's single-click guard asks for. */
	private static void click(View v) {
		// Each tap moves the Robolectric clock on first, so two taps in a row are never closer
		// together than 300 ms.
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		v.performClick();
	}
}
