package ph.raldevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ph.raldevel.common.GlobalVar;
import ph.raldevel.data.BanConnectInfoData;
import ph.raldevel.data.ListSongData;
import ph.raldevel.db.SQLiteHandler;
import standin.DeviceStandIn;

// Connect, remote control, song-row actions, reservations, after connecting: MainActivity
// against the device and web-service stand-ins, and the connect error paths.
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppRunner.startWeb();
		AppRunner.grantPermissions();
		// The launcher's start-up is followed into the activity it starts, which these tests take
		// to be MainActivity.
		main = (MainActivity) AppRunner.startApp();
	}

	@Test
	public void connectsByQrScanDisconnectsAndReconnectsFromTheSavedRecord() throws Exception {
		DeviceStandIn device = DeviceLink.prepare("HS");
		// a QR code that holds no device data
		click(main.findViewById(R.id.btn_main_banconnect));
		// The connect button starts the scanner for a result; the test answers in place of the
		// scanner with the extras scanResult builds.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, scanResult("https://example.org/menu"));
		// A QR text without device data shows the qrcodeinfo dialog instead of connecting; it is
		// dismissed so the next tap reaches the main screen.
		AppRunner.waitFor(() -> AppRunner.dialog(main, "qrcodeinfo"), 5000).dismiss();

		click(main.findViewById(R.id.btn_main_banconnect));
		scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, scanResult(device.getQrText("HS")));
		// The connect dialog is already up right after the scan result, before the connection is
		// made.
		assertTrue(main._banConnectDialog.isShowing());
		DeviceLink.awaitConnected(main);
		DeviceLink.closeUpdateNotice(main);
		assertTrue(device.isConnected());
		assertEquals("TKR0373000421", GlobalVar.getInstance().get_banjugiInfo().get_serialNumb());
		assertEquals(main.getString(R.string.strconnectdialog_text_finish),
				((TextView) main._banConnectDialog.findViewById(R.id.tvbanconnect_msg)).getText().toString());
		// The connection icon's selected state is what marks "connected" on the home screen.
		assertTrue(main.findViewById(R.id.img_connection).isSelected());
		BanConnectInfoData saved = SQLiteHandler.getInstance(main).selectBanConnectInfo();
		// Mode, SSID and identity number are joined to check the saved record in one comparison.
		assertEquals("HS;TJ-KARAOKE-0421;4207731", saved.get_mode() + ";" + saved.get_ssid() + ";" + saved.get_identityno());

		// connected: the home button asks to disconnect (3900)
		click(main.findViewById(R.id.btn_main_banconnect));
		// The middle button confirms the disconnect question.
		click(alert(R.string.strmsgbox_common_dixconnect_question).findViewById(R.id.commonpopup_midbtn));
		AppRunner.waitFor(() -> main.getNetStatus() == 1 && !device.isConnected(), 30000);
		assertTrue(device.getCommands().contains(3900));
		assertFalse(main.findViewById(R.id.img_connection).isSelected());

		// the next connect offers the saved record
		device.setNewSongVer(0);
		click(main.findViewById(R.id.btn_main_banconnect));
		// The right button accepts reconnecting from the saved record instead of scanning again.
		click(alert(R.string.strmsgbox_common_banreconnect_question).findViewById(R.id.commonpopup_rightbtn));
		DeviceLink.awaitConnected(main);
		assertTrue(device.isConnected());
	}

	@Test
	public void apModeConnectsOverTheJoinedWifiWithoutTheHotspotSettings() throws Exception {
		DeviceStandIn device = DeviceLink.prepare("AP");
		// AP advertises the Wi-Fi address and broadcasts to the DHCP-derived address: the hotspot settings play no part
		System.clearProperty("tj.hotspot.ip");
		System.clearProperty("tj.hotspot.broadcast");
		DeviceLink.scan(main, device.getQrText("AP"));
		DeviceLink.awaitConnected(main);
		DeviceLink.closeUpdateNotice(main);
		BanConnectInfoData saved = SQLiteHandler.getInstance(main).selectBanConnectInfo();
		// In AP mode the record keeps the SSID password where the HS record kept the identity
		// number.
		assertEquals("AP;TJ-KARAOKE-0421;karaoke0421", saved.get_mode() + ";" + saved.get_ssid() + ";" + saved.get_ssidpwd());
	}

	@Test
	public void remoteControlPagesSendTheirKeysAndSongNumbers() throws Exception {
		DeviceStandIn device = DeviceLink.connect(main);
		int keys = device.getKeys().size(), actions = device.getRemoconActions().size();
		click(main.findViewById(R.id.btn_main_remocon));
		View remocon = AppRunner.waitFor(() -> AppRunner.dialog(main, "remocon"), 5000).requireView();

		click(remocon.findViewById(R.id.btnremocon_control_key_up));
		// Each key is waited on before the next tap, so getKeys holds them in tap order.
		AppRunner.waitFor(() -> device.getKeys().size() == keys + 1, 10000);
		click(remocon.findViewById(R.id.btnremocon_tab_function));
		click(remocon.findViewById(R.id.btnremocon_function_perfect));
		AppRunner.waitFor(() -> device.getKeys().size() == keys + 2, 10000);
		// Key up and the perfect-score function arrive as codes 21 then 55.
		assertEquals(Arrays.asList(21, 55), device.getKeys().subList(keys, keys + 2));

		click(remocon.findViewById(R.id.btnremocon_tab_number));
		for (int id : new int[] {R.id.btnremocon_number_1, R.id.btnremocon_number_0, R.id.btnremocon_number_0,
				R.id.btnremocon_number_0, R.id.btnremocon_number_3}) {
			click(remocon.findViewById(id));
		}
		TextView title = remocon.findViewById(R.id.tvremocon_titleView);
		// Typing the five digits of 10003 makes the remote control show that song's title.
		AppRunner.waitFor(() -> title.getText().toString().equals("Silver Rain Waltz"), 10000);
		click(remocon.findViewById(R.id.btnremocon_number_start));
		TextView number = remocon.findViewById(R.id.tvremocon_number_view);
		AppRunner.waitFor(() -> number.getText().length() == 0, 10000);
		List<int[]> sent = device.getRemoconActions();
		assertEquals(actions + 1, sent.size());
		// Start sends one remote action, [1200, 10003], and no further key, as the key count stays
		// at keys + 2.
		assertArrayEquals(new int[] {1200, 10003}, sent.get(actions));
		assertEquals(keys + 2, device.getKeys().size());
	}

	@Test
	public void songRowStartsAndReservesOnTheDevice() throws Exception {
		DeviceStandIn device = DeviceLink.connect(main);
		int actions = device.getRemoconActions().size();
		openSongSearch();
		// Toasts and buttons are index-aligned: reserve, reserve first, start.
		String[] toasts = {main.getString(R.string.strtoast_common_reserv), main.getString(R.string.strtoast_common_first_reserv),
				main.getString(R.string.strtoast_common_start)};
		int[] buttons = {R.id.btnreserve, R.id.btnfirstre, R.id.btnstart};
		ExpandableListView list = main.findViewById(R.id.infolist);
		// The song number of the first row, read from the adapter, is what every action should
		// carry.
		int song = Integer.parseInt(((ListSongData) list.getExpandableListAdapter().getGroup(0)).getSongno());
		for (int i = 0; i < 3; i++) {
			click(songRowButton(0, buttons[i]));
			// Copied into n because the lambda needs an effectively final value.
			int n = actions + i + 1;
			AppRunner.waitFor(() -> device.getRemoconActions().size() == n, 10000);
			// The app's toast is the song number, a space, then the action's message.
			String expected = song + " " + toasts[i];
			AppRunner.waitFor(() -> expected.equals(toast()), 10000);
		}
		List<String> sent = device.getRemoconActions().subList(actions, actions + 3).stream().map(Arrays::toString)
				.collect(Collectors.toList());
		// Reserve, reserve first and start reach the device as 1100, 1110 and 1200, each with the
		// song number.
		assertEquals(Arrays.asList("[1100, " + song + "]", "[1110, " + song + "]", "[1200, " + song + "]"), sent);
		assertEquals(song, device.getPlayingSong());
	}

	@Test
	public void reservationDialogShowsDeletesAndMovesTheDeviceQueue() throws Exception {
		DeviceStandIn device = DeviceLink.connect(main);
		openSongSearch();
		// A snapshot of the queue; each reserve is waited on so the device queues rows 1, 2 and 3
		// in that order.
		List<Integer> before = device.getQueue();
		click(songRowButton(1, R.id.btnreserve));
		AppRunner.waitFor(() -> device.getQueue().size() == before.size() + 1, 10000);
		click(songRowButton(2, R.id.btnreserve));
		AppRunner.waitFor(() -> device.getQueue().size() == before.size() + 2, 10000);
		click(songRowButton(3, R.id.btnreserve));
		AppRunner.waitFor(() -> device.getQueue().size() == before.size() + 3, 10000);

		click(main.findViewById(R.id.btnbottom_reserve));
		DialogFragment dialog = AppRunner.waitFor(() -> AppRunner.dialog(main, "reserve"), 5000);
		ListView list = dialog.requireView().findViewById(R.id.dragndroplist);
		// Waiting also for childCount == count means every row is laid out and the first visible
		// is 0, so child index equals list position for rowTitles and drag.
		AppRunner.waitFor(() -> list.getCount() == before.size() + 3 && list.getChildCount() == list.getCount(), 10000);
		// Device song numbers are turned into titles through the local database, so the dialog
		// must list the queue in device order.
		assertEquals(titles(device.getQueue()), rowTitles(list));

		// delete the first row: 4210 type 2, and the queue the device sends back
		click(list.getChildAt(0).findViewById(R.id.btnreserve_delete));
		// The device queue shrinks first; the list then follows from the queue the device sends
		// back.
		AppRunner.waitFor(() -> device.getQueue().size() == before.size() + 2, 10000);
		AppRunner.waitFor(() -> list.getCount() == before.size() + 2 && list.getChildCount() == list.getCount(), 10000);
		assertEquals(titles(device.getQueue()), rowTitles(list));

		// long press the last row and drag it onto the first: 4210 type 3
		List<Integer> queue = device.getQueue();
		// Taken after the delete, so last is the current bottom row.
		int last = queue.size() - 1;
		AppRunner.drag(list, last, 0);
		// queue is the snapshot before the drag, so queue.get(last) is the dragged song; the
		// device must now put it first.
		AppRunner.waitFor(() -> device.getQueue().get(0).equals(queue.get(last)), 10000);
		AppRunner.waitFor(() -> rowTitles(list).equals(titles(device.getQueue())), 10000);
	}

	@Test
	public void afterConnectingTheUpdateCheckRunsTheSongListGoesUpAndPlayLogsAreKept() throws Exception {
		DeviceStandIn device = DeviceLink.prepare("HS");
		DeviceLink.scan(main, device.getQrText("HS"));
		DeviceLink.awaitConnected(main);
		// 3500 -> 3501: the phone's new-song list database, whole
		byte[] list = Files.readAllBytes(new File(main.getDataDir(), "databases/TJList.db3").toPath());
		assertArrayEquals(list, device.getUploadedFiles().get("TJList.db3"));
		assertTrue(device.getCommands().containsAll(Arrays.asList(3500, 3550)));
		// the web stand-in reports a newer program: the flag and, for program 0250 (< 251), the mask-mode notice
		assertTrue(GlobalVar.getInstance().get_banImgProUpdateFlag());
		// Only checks that the mask-mode notice shows; closeUpdateNotice then clears it.
		alert(R.string.strmsgbox_common_banupdate_maskmode);
		DeviceLink.closeUpdateNotice(main);

		// A play-log line whose fields are joined by "[|]", pushed by the device to the phone.
		assertTrue(device.pushPlayLog("10005[|]Neon City Nights[|]Kite Runners Club"));
		// The app keeps it as one TB_PlayLog row under the device's serial number.
		AppRunner.waitFor(() -> playLogRows() == 1, 10000);
		DeviceLink.disconnect(main);
		// the next start sends it up and drops it
		AppRunner.launch();
		AppRunner.waitFor(() -> AppRunner.web.getPlayLogs().stream()
				.anyMatch(l -> l.contains("Neon City Nights") && l.contains("TKR0373000421")), 30000);
		// Once sent, the row is deleted locally.
		AppRunner.waitFor(() -> playLogRows() == 0, 10000);
	}

	@Test
	public void connectErrorsCloseRefuseOrTakeOver() throws Exception {
		DeviceStandIn device = DeviceLink.prepare("HS");
		// 3005: all lines busy, the phone closes the pairing
		device.setConnectReply(3005);
		DeviceLink.scan(main, device.getQrText("HS"));
		AppRunner.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.strtoast_req_3000_code_all_multi_line_busy)), 30000);
		AppRunner.waitFor(() -> main.getNetStatus() == 1 && device.getControlConnections() == 0, 10000);
		assertFalse(main._banConnectDialog.isShowing());

		// 3004: another phone holds the device; taking over (3400 / 3410) connects this one
		device.setConnectReply(3004);
		DeviceLink.scan(main, device.getQrText("HS"));
		// The left button accepts taking the device over from the other phone.
		click(alert(R.string.strmsgbox_common_banconnect_changequestion).findViewById(R.id.commonpopup_leftbtn));
		DeviceLink.awaitConnected(main);
		DeviceLink.closeUpdateNotice(main);
		assertTrue(device.isConnected() && device.getCommands().contains(3400));

		// the device goes away: the control socket's reconnect is refused, the phone says so
		device.stop();
		// DeviceLink's held device is cleared, since this one is stopped.
		DeviceLink.device = null;
		// The left button on the failure alert, after which the app settles back to status 1.
		click(alert(R.string.strmsgbox_common_banconnect_fail).findViewById(R.id.commonpopup_leftbtn));
		AppRunner.waitFor(() -> main.getNetStatus() == 1, 10000);

		// 3001: the app is refused; the phone closes the control socket and stays unconnected
		DeviceStandIn fresh = DeviceLink.prepare("HS");
		fresh.setConnectReply(3001);
		DeviceLink.scan(main, fresh.getQrText("HS"));
		AppRunner.waitFor(() -> fresh.getCommands().contains(3000) && fresh.getControlConnections() == 0, 30000);
		assertTrue(main.getNetStatus() < 7);
		assertFalse(fresh.isConnected());
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including ones that end unconnected.
		DeviceLink.disconnect(main);
	}

	// ---- helpers ----

	/** The view of the dialog that shows the text, once it shows. */
	private View alert(int text) throws Exception {
		// Searches every showing DialogFragment for one whose visible texts include the message
		// and returns its root view, so callers can find its buttons; 30 s, as some alerts follow
		// device replies.
		String message = main.getString(text);
		return AppRunner.waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
						&& ((DialogFragment) f).getDialog().isShowing() && AppRunner.texts(f.requireView()).contains(message)) {
					return f.getView();
				}
			}
			return null;
		}, 30000);
	}

	private static Intent scanResult(String text) {
		// The extras that zxing's IntentIntegrator reads from a scan result.
		return new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
	}

	/** A user's tap: time passes first, as the app's single-click guard wants. */
	private static void click(View v) {
		assertNotNull(v);
		// The 300 ms idle keeps taps apart; the idle after the click runs what the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, the app's own toast view included. */
	private static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		// The app's toasts use their own view with a commontoast text; plain toasts fall back to
		// their text.
		TextView custom = v == null ? null : v.findViewById(R.id.commontoast);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private void openSongSearch() throws Exception {
		click(main.findViewById(R.id.btn_main_songsearch));
		// The search screen's list may not exist right after the tap, so it is waited for.
		ExpandableListView list = AppRunner.waitFor(() -> (ExpandableListView) main.findViewById(R.id.infolist), 5000);
		// Waits for at least three groups and three laid-out rows before any row is tapped.
		AppRunner.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 2
				&& list.getChildCount() > 2, 10000);
	}

	/** Opens the song row (a tap on it) and gives the button of its action row. */
	private View songRowButton(int group, int id) throws Exception {
		ExpandableListView list = main.findViewById(R.id.infolist);
		// Taps only a closed group, as a tap on an open one would close it.
		if (!list.isGroupExpanded(group)) {
			// Turns the group number into a flat list position; the child view is that position
			// less the first visible one.
			int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
			list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
		}
		return AppRunner.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View b = list.getChildAt(i).findViewById(id);
				// Matches the button's tag to the group number and requires it to be shown, so a
				// button from another row's hidden action row is skipped.
				if (b != null && b.isShown() && Integer.valueOf(group).equals(b.getTag())) {
					return b;
				}
			}
			return null;
		}, 10000);
	}

	private List<String> titles(List<Integer> songs) {
		return songs.stream().map(no -> SQLiteHandler.getInstance(main).selectSongTitle(String.valueOf(no)))
				.collect(Collectors.toList());
	}

	private static List<String> rowTitles(ListView list) {
		// Reads only laid-out child rows, so callers first wait until every row is a child.
		return java.util.stream.IntStream.range(0, list.getChildCount())
				.mapToObj(i -> ((TextView) list.getChildAt(i).findViewById(R.id.txttitle)).getText().toString())
				.collect(Collectors.toList());
	}


	private long playLogRows() {
		// Opened read-only apart from the app's own handle, and closed in finally even when the
		// query fails.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("TJLogData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "TB_PlayLog", "SerialNo = ?", new String[] {"TKR0373000421"});
		} finally {
			db.close();
		}
	}
}
