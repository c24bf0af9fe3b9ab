/*
 * Exercises the song catalogue screens opened from MainActivity: search with voice input, the
 * indexed song book, the song-type lists, favourites, and which songs a connected device allows.
 * Each test opens a screen with open, which clicks and then waits for the fragment of that type to
 * hold content_frame with a view. The lists are then read through their adapters rather than
 * through on-screen children. expect polls a value until it equals the expected one and otherwise
 * reports both. The shared GlobalVar device info is cleared around each test, and one test fills
 * it with a ConBanjugiInfo built by device from raw bytes.
 */
package ph.raldevel.fragment.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import kr.tj.modcom.socket.packet.structs.ResBanjugiInfo;

import ph.raldevel.AppRunner;
import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.data.ConBanjugiInfo;
import ph.raldevel.db.SQLiteHandler;

/**
 * Song catalogue screens (search, song book, song types, favourites) from MainActivity, with the
 * songs the web-service stand-in serves at start-up (stubs/data/web/songs.txt), and the visibility rule.
 */
@RunWith(RobolectricTestRunner.class)
public class SongCatalogTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Singletons from an earlier app in this JVM.
		GlobalVar.getInstance().set_banjugiInfo(null);
		AppRunner.startWeb();
		AppRunner.grantPermissions();
		main = (MainActivity) AppRunner.startApp();
	}

	@After
	public void tearDown() {
		// Cleared again so that a later test starting an app in the same JVM sees no device info.
		GlobalVar.getInstance().set_banjugiInfo(null);
	}

	@Test
	public void searchListsMatchesHighlightedInTheChosenOrderAndVoiceFillsTheQuery() throws Exception {
		View screen = open(R.id.btnmenu_songsearch, SongSearchFragment.class);
		ExpandableListView list = screen.findViewById(R.id.infolist);
		EditText query = screen.findViewById(R.id.autotextview);

		// "harbor" matches titles and singers alike, and the rows must come in exactly this order.
		query.setText("harbor");
		// Title hits first, then the singer's songs.
		expect(() -> rows(list), Arrays.asList("10001", "10007", "10104", "10301", "10006", "10205"));
		// red reads the first highlighted span: row 0 marks it in the title, row 1 in the singer.
		assertEquals("Harbor", red(row(list, 0).findViewById(R.id.txttitle)));
		assertEquals("Harbor", red(row(list, 1).findViewById(R.id.txtsinger)));

		((Spinner) screen.findViewById(R.id.spi_orderby)).setSelection(1);
		// Order option 1 moves 10001 from first to last and keeps the others in sequence.
		expect(() -> rows(list), Arrays.asList("10007", "10104", "10301", "10006", "10205", "10001"));

		query.setText("zzz");
		// A query with no match shows the empty text and yields no group rows.
		expect(() -> screen.findViewById(R.id.tvempty_text).isShown(), true);
		assertEquals(0, rows(list).size());
		// A quote or a bracket typed with the words is no search syntax.
		query.setText("harbor\"(");
		// The result equals plain "harbor" under the order chosen above.
		expect(() -> rows(list), Arrays.asList("10007", "10104", "10301", "10006", "10205", "10001"));

		click(screen.findViewById(R.id.btnVSearch));
		// The mic button opens the dialog tagged "voicesearch"; its start button begins listening,
		// and triggerOnResults hands the recogniser a result.
		DialogFragment voice = AppRunner.waitFor(() -> AppRunner.dialog(main, "voicesearch"), 10000);
		click(voice.getView().findViewById(R.id.btnVoiceStart));
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Blue Horizon")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		// Spaces dropped: found through the title without spaces, highlighted across the space.
		expect(() -> rows(list), Arrays.asList("10014"));
		assertEquals("BlueHorizon", query.getText().toString());
		assertEquals("Blue Horizon", red(row(list, 0).findViewById(R.id.txttitle)));
		assertNull(AppRunner.dialog(main, "voicesearch"));

		// A second tap on the mic stops listening and keeps what was said. It may arrive after
		// the user has left the app.
		click(screen.findViewById(R.id.btnVSearch));
		DialogFragment again = AppRunner.waitFor(() -> AppRunner.dialog(main, "voicesearch"), 10000);
		// Two taps: the first starts listening and the second stops it, while the recogniser stays
		// alive, so a late result is still delivered.
		click(again.getView().findViewById(R.id.btnVoiceStart));
		click(again.getView().findViewById(R.id.btnVoiceStart));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertFalse(shadowOf(recognizer).isDestroyed());
		AppRunner.leave(main);
		// The same bundle is reused, and putStringArrayList replaces the earlier result.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Night Train")));
		shadowOf(recognizer).triggerOnResults(results);
		AppRunner.comeBack(main);
		// After returning, the query holds the spoken words with spaces removed, and the dialog is
		// gone.
		expect(() -> query.getText().toString(), "NightTrain");
		assertNull(AppRunner.dialog(main, "voicesearch"));
	}

	@Test
	public void oneLetterMatchesWordStartsOnlyLongerTextAnyWordAndPagingStopsAtTheLastPage() throws Exception {
		View screen = open(R.id.btnmenu_songsearch, SongSearchFragment.class);
		ExpandableListView list = screen.findViewById(R.id.infolist);
		EditText query = screen.findViewById(R.id.autotextview);
		View more = footer(list);

		query.setText("d");
		// "d" gives two songs and "da" five.
		expect(() -> rows(list), Arrays.asList("10101", "10013"));
		query.setText("da");
		expect(() -> rows(list), Arrays.asList("10101", "10012", "10013", "10004", "10103"));

		query.setText("s");
		// "s" matches 51 songs: the first page shows 50 with the footer visible, and loading more
		// adds the 51st and hides the footer, since nothing is left to load.
		expect(() -> rows(list).size(), 50);
		assertEquals(View.VISIBLE, more.getVisibility());
		click(more);
		expect(() -> rows(list).size(), 51);
		assertEquals(View.GONE, more.getVisibility());

		// No network: the voice button only says so.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With the active network cleared, the mic button shows the bad-network toast and opens no
		// dialog.
		click(screen.findViewById(R.id.btnVSearch));
		assertEquals(main.getString(R.string.strtoast_common_badnetwork_retry), ShadowToast.getTextOfLatestToast());
		assertNull(AppRunner.dialog(main, "voicesearch"));
	}

	@Test
	public void songBookListsTitlesByIndexWithPaging() throws Exception {
		View screen = open(R.id.btn_main_book, SongBookFragment.class);
		ExpandableListView list = screen.findViewById(R.id.infolist);
		ListView index = screen.findViewById(R.id.songbooklist_navi);
		List<String> entries = Arrays.asList(main.getResources().getStringArray(R.array.idx_pop));
		List<String> strip = new ArrayList<>();
		// The index strip's entries, read through its adapter, must match the idx_pop array in
		// order.
		for (int i = 0; i < index.getAdapter().getCount(); i++) {
			strip.add(((TextView) entry(index, i)).getText().toString());
		}
		assertEquals(entries, strip);
		// Entry 1 ("A") is the default.
		expect(() -> rows(list), Arrays.asList("10202"));

		// Entry 0 lists four songs; entry "S" then pages at 50, as search does.
		click(entry(index, 0));
		expect(() -> rows(list), Arrays.asList("10011", "10102", "10012", "10302"));

		click(entry(index, entries.indexOf("S")));
		expect(() -> rows(list).size(), 50);
		click(footer(list));
		expect(() -> rows(list).size(), 51);
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void eachSongTypeListsItsSongs() throws Exception {
		// menu and songs are parallel: the i-th menu item must list exactly songs[i].
		int[] menu = { R.id.leftmenu_songtype_rs, R.id.leftmenu_songtype_chorus, R.id.leftmenu_songtype_multiplex,
				R.id.leftmenu_songtype_mtv, R.id.leftmenu_songtype_medley, R.id.leftmenu_songtype_event,
				R.id.leftmenu_songtype_local, R.id.leftmenu_songtype_duet, R.id.leftmenu_songtype_lylic };
		String[][] songs = { { "10101", "10002" }, { "10104", "10003" }, { "10010", "10201" }, { "10005", "10106" },
				{ "10006", "10205" }, { "10007", "10301" }, { "10008", "10105" }, { "10103", "10004" },
				{ "10203", "10009" } };
		for (int i = 0; i < menu.length; i++) {
			View screen = open(menu[i], CommonSongFragment.class);
			expect(() -> rows(screen.findViewById(R.id.infolist)), Arrays.asList(songs[i]));
		}

		// From the main screen, the song-type grid's duet button must open the same list as the
		// duet left-menu entry.
		click(main.findViewById(R.id.leftmenu_main));
		View types = open(R.id.btn_main_songtype, SongTypeFragment.class);
		View duet = open(types.findViewById(R.id.btn_songtype_duet), CommonSongFragment.class);
		expect(() -> rows(duet.findViewById(R.id.infolist)), Arrays.asList("10103", "10004"));
	}

	@Test
	public void heartAddsAndRemovesFavouritesAndTheDialogDeletesAfterConfirming() throws Exception {
		View screen = open(R.id.leftmenu_songtype_rs, CommonSongFragment.class);
		ExpandableListView list = screen.findViewById(R.id.infolist);
		expect(() -> rows(list), Arrays.asList("10101", "10002"));
		// A heart on row 1 toasts the addition, and row 0's heart then shows as selected.
		click(row(list, 1).findViewById(R.id.btnfavo));
		assertEquals("Song 10002 added to favourites.", toast());
		click(row(list, 0).findViewById(R.id.btnfavo));
		assertTrue(row(list, 0).findViewById(R.id.btnfavo).isSelected());

		click(main.findViewById(R.id.btnbottom_lovesong));
		DialogFragment love = AppRunner.waitFor(() -> AppRunner.dialog(main, "lovesong"), 10000);
		ExpandableListView loved = love.getView().findViewById(R.id.infolist);
		// The favourites dialog lists 10002 before 10101, the order in which they were added.
		expect(() -> rows(loved), Arrays.asList("10002", "10101"));
		click(row(loved, 0).findViewById(R.id.btnfavo));
		// A heart inside the dialog asks first; the confirmation is the dialog tagged
		// LoveSongFragment.
		DialogFragment confirm = AppRunner.waitFor(() -> AppRunner.dialog(main, "LoveSongFragment"), 10000);
		click(confirm.getView().findViewById(R.id.commonpopup_rightbtn));
		expect(() -> rows(loved), Arrays.asList("10101"));
		assertEquals("Song 10002 removed from favourites.", toast());

		// Closing refreshes the list behind it.
		click(love.getView().findViewById(R.id.btndialog_close));
		expect(() -> row(list, 1).findViewById(R.id.btnfavo).isSelected(), false);
		assertTrue(row(list, 0).findViewById(R.id.btnfavo).isSelected());

		// Removing the last favourite from the list leaves the favourites dialog, opened from the
		// main screen, showing only its empty text.
		click(row(list, 0).findViewById(R.id.btnfavo));
		assertEquals("Song 10101 removed from favourites.", toast());
		click(main.findViewById(R.id.leftmenu_main));
		click(AppRunner.waitFor(() -> main.findViewById(R.id.btn_main_psong), 10000));
		DialogFragment empty = AppRunner.waitFor(() -> AppRunner.dialog(main, "lovesong"), 10000);
		expect(() -> empty.getView().findViewById(R.id.tvempty_text).isShown(), true);
	}

	@Test
	public void listsShowAuthorisedSongsOrTheConnectedDevicesSuppliedAndAuthorisedVolumes() throws Exception {
		View screen = open(R.id.btnmenu_songsearch, SongSearchFragment.class);
		ExpandableListView list = screen.findViewById(R.id.infolist);
		EditText query = screen.findViewById(R.id.autotextview);
		query.setText("harbor");
		// With no device info, only authorised songs appear.
		expect(() -> rows(list), Arrays.asList("10001", "10007", "10104", "10301", "10006", "10205"));
		// 10303 (volume 103, an AS song) is not authorised.
		query.setText("road");
		expect(() -> rows(list), Arrays.asList("10201", "10004"));

		// As the app stores a connected device's info: volume 101 supplied and authorised, 102 supplied but
		// not authorised, 103 supplied and authorised, and AS volume 103 bought (GETMyVolAuthInfo).
		GlobalVar.getInstance().set_banjugiInfo(device(new int[] { 101, 1, 1 }, new int[] { 102, 0, 1 }, new int[] { 103, 1, 1 }));
		SQLiteHandler.getInstance(main).updateVolInfo("103", "2024-01-01 00:00:00");
		query.setText("harbor");
		// With this info, 10205 drops out of "harbor", and under "road" 10303 appears while 10201
		// drops out.
		expect(() -> rows(list), Arrays.asList("10001", "10007", "10104", "10301", "10006"));
		query.setText("road");
		expect(() -> rows(list), Arrays.asList("10303", "10004"));
	}

	/** Device info as the app builds it from the device's 3100 answer; each volume {number, authyn, supplied}. */
	private static ConBanjugiInfo device(int[]... volumes) {
		// Little-endian layout: a 20-byte name, an int, a byte, two 4-byte strings and the volume
		// count take 37 bytes, then 6 per volume (an int and two bytes), so three volumes make 55
		// bytes; copyOf pads the name with zero bytes.
		ByteBuffer b = ByteBuffer.allocate(37 + 6 * volumes.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put(Arrays.copyOf("TKR373MP0000000001".getBytes(), 20)).putInt(5).put((byte) 80);
		b.put("0250".getBytes()).put("0100".getBytes()).putInt(volumes.length);
		for (int[] v : volumes) {
			b.putInt(v[0]).put((byte) v[1]).put((byte) v[2]);
		}
		// flip sets the limit to what was written and rewinds, so byteToObject parses from the
		// start and must return 0.
		b.flip();
		ResBanjugiInfo res = new ResBanjugiInfo();
		assertEquals(0, res.byteToObject(b));
		return new ConBanjugiInfo(res);
	}

	/** Clicks a view (after the app's double-tap guard interval) and opens the screen it leads to. */
	private View open(int id, Class<? extends Fragment> screen) throws Exception {
		return open(AppRunner.waitFor(() -> main.findViewById(id), 10000), screen);
	}

	private View open(View button, Class<? extends Fragment> screen) throws Exception {
		click(button);
		// Non-null only once content_frame holds a fragment of the type with its view created.
		Fragment f = AppRunner.waitFor(() -> {
			Fragment c = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			return screen.isInstance(c) && c.getView() != null ? c : null;
		}, 10000);
		return f.getView();
	}

	private static void click(View v) {
		// 300 ms of looper time pass first; idling afterwards runs what the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the value (a list may be reloading meanwhile), then compares it, so a mismatch shows both. */
	private static void expect(Supplier<Object> actual, Object expected) throws InterruptedException {
		// A RuntimeException from the supplier becomes the value, so a lookup during a reload
		// counts as a mismatch and the wait goes on instead of failing at once.
		Supplier<Object> value = () -> {
			try {
				return actual.get();
			} catch (RuntimeException e) {
				return e;
			}
		};
		try {
			AppRunner.waitFor(() -> expected.equals(value.get()), 20000);
		} catch (AssertionError e) {
			// Reached when the wait gives up with an AssertionError; reports the expected value
			// and the last actual one, which may be the caught exception.
			assertEquals(expected, value.get());
		}
	}

	/** The song numbers of a list's rows, as its adapter shows them. */
	private static List<String> rows(ExpandableListView list) {
		List<String> out = new ArrayList<>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// A null adapter gives an empty list; each group view is built by the adapter, so rows off
		// screen count too.
		for (int i = 0; a != null && i < a.getGroupCount(); i++) {
			out.add(((TextView) row(list, i).findViewById(R.id.txtsongno)).getText().toString());
		}
		return out;
	}

	private static View row(ExpandableListView list, int group) {
		// A null convertView makes the adapter build a new view for the group, not reuse the one
		// on screen.
		return list.getExpandableListAdapter().getGroupView(group, false, null, list);
	}

	private static View entry(ListView index, int i) {
		// The index entry is likewise built fresh from the adapter.
		return index.getAdapter().getView(i, null, index).findViewById(R.id.txtidx);
	}

	/** The "more" footer (the list's last item). */
	private static View footer(ExpandableListView list) {
		// ExpandableListView's getAdapter includes the footer, so its last item is the "more"
		// view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The highlighted (red) part of a text. */
	private static String red(TextView v) {
		Spanned s = (Spanned) v.getText();
		ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		// Only the first span is read, and null means nothing is highlighted.
		return spans.length == 0 ? null : s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
	}

	private static String toast() {
		// The app's toast has its own view, and the text is read from its commontoast TextView.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.commontoast)).getText().toString();
	}
}
