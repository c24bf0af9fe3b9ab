package ph.raldevel.fragment.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import ph.raldevel.AppRunner;
import ph.raldevel.DeviceLink;
import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CaptureDialog;
import ph.raldevel.dialog.CaptureViewDialog;
import ph.raldevel.dialog.DisplayInfoDialog;
import ph.raldevel.dialog.Mp3PlayDialog;
import ph.raldevel.dialog.RecordingDialog;
import ph.raldevel.dialog.ThumbImageDialog;
import ph.raldevel.fragment.nested.RecordCaptureChildCaptureFragment;
import ph.raldevel.fragment.nested.RecordCaptureChildRecordFragment;
import standin.DeviceStandIn;

// MP3, photos, board message, recordings, captures: files to and from the device
// stand-in from MainActivity, the phone's media in Robolectric's media store; then the transfer error paths.
@RunWith(RobolectricTestRunner.class)
public class DeviceFilesTest {

	private static final File DEVICE_DATA = new File("stubs/data/device");

	private MainActivity main;
	private DeviceStandIn device;

	@Before
	public void setUp() throws Exception {
		// Registered before the app starts, so every query the app makes under
		// MediaStore.AUTHORITY reaches PhoneMedia, and files added by phoneFile show in the app's
		// pickers.
		Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
		freshDevice();
		AppRunner.startWeb();
		AppRunner.grantPermissions();
		main = (MainActivity) AppRunner.startApp();
		device = DeviceLink.connect(main);
	}

	@After
	public void tearDown() throws Exception {
		// main stays null when setUp fails before the app has started, and then there is no link
		// to close.
		if (main != null) {
			DeviceLink.disconnect(main);
		}
		freshDevice();
	}

	@Test
	public void mp3AddedFromThePhonePlaysPausesStopsAndIsDeleted() throws Exception {
		byte[] song = mp3(2);
		phoneFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "Harbor Lights.mp3", song);
		click(main.findViewById(R.id.btn_main_fun));
		click(main.findViewById(R.id.btn_fun_mp3));
		addMp3("Harbor Lights");
		// The list equality also shows that nothing else was stored; 20 s leaves room for the
		// transfer.
		AppRunner.waitFor(() -> device.getMp3s().equals(List.of("Harbor Lights.mp3")), 20000);
		assertArrayEquals(song, device.getUploadedFiles().get("Harbor Lights.mp3"));
		// Waiting for the row keeps the presses below from running before the app lists the song.
		View row = AppRunner.waitFor(() -> row(main.findViewById(R.id.infolist), "Harbor Lights.mp3"), 10000);

		// each press waits for the state the device reports back, as the app takes one request at a time
		View play = main.findViewById(R.id.btnmp3_play);
		click(play); // the device plays what it received: this press pauses
		AppRunner.waitFor(() -> device.getMp3PlayState()[1] == 7105, 10000);
		// The app's side of the pause: the row's status icon stays shown and the play button is no
		// longer selected.
		AppRunner.waitFor(() -> row.findViewById(R.id.ivmp3_playstatus).isShown() && !play.isSelected(), 10000);
		click(play);
		AppRunner.waitFor(() -> device.getMp3PlayState()[1] == 7101, 10000);
		AppRunner.waitFor(() -> play.isSelected(), 10000);
		click(main.findViewById(R.id.btnmp3_finish));
		AppRunner.waitFor(() -> device.getMp3PlayState()[1] == 7104, 10000);
		// Delete is pressed only once the row shows its delete button after the finish.
		AppRunner.waitFor(() -> row.findViewById(R.id.btnmp3_delete).isShown(), 10000);

		click(row.findViewById(R.id.btnmp3_delete));
		confirm();
		AppRunner.waitFor(() -> device.getMp3s().isEmpty(), 10000);
		AppRunner.waitFor(() -> ((TextView) main.findViewById(R.id.tvempty_text)).getText().toString()
				.equals(main.getString(R.string.strtext_empty_notexist_banmp3file)), 10000);
	}

	@Test
	public void photosSentUprightAreReorderedShownAsSlideshowAndDeleted() throws Exception {
		// The 8x4 photo carries a 90-degree EXIF orientation and the other two are normal; two go
		// into DCIM/Camera and one into Pictures/Screenshots, so the picker shows two folders.
		phoneFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "beach.jpg", jpeg(8, 4, ExifInterface.ORIENTATION_ROTATE_90));
		phoneFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "hill.jpg", jpeg(6, 4, ExifInterface.ORIENTATION_NORMAL));
		phoneFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots", "menu.jpg", jpeg(4, 4, ExifInterface.ORIENTATION_NORMAL));
		click(main.findViewById(R.id.btn_main_fun));
		click(main.findViewById(R.id.btn_fun_photo));
		click(main.findViewById(R.id.btnphoto_trans));
		DialogFragment picker = shown(ThumbImageDialog.class);
		AbsListView folders = picker.getDialog().findViewById(R.id.liImageFolder);
		// Matching "Camera(2)" relies on PhoneMedia setting the bucket display name to the
		// folder's own name.
		clickRow(folders, "Camera(2)");
		AbsListView grid = picker.getDialog().findViewById(R.id.gvImageList);
		AppRunner.waitFor(() -> grid.getChildCount() == 2, 10000);

		// a photo tapped while another folder is still loading is one of those shown
		List<Runnable> loading = new ArrayList<>();
		// AsyncTask work is collected in loading instead of being run, so the Screenshots load is
		// still pending when the grid is tapped below.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		clickRow(folders, "Screenshots(1)");
		// The override is dropped before the held tasks run by hand, so later loads use the normal
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loading.forEach(Runnable::run);
		// This tap hits position 1 while the grid still shows the Camera folder's two photos.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		AppRunner.waitFor(() -> grid.getChildCount() == 1, 10000);
		clickRow(folders, "Camera(2)");
		AppRunner.waitFor(() -> grid.getChildCount() == 2, 10000);
		// Each of the two Camera photos is tapped through click(list, row), which uses the row's
		// own listener when it has one.
		for (int i = 0; i < 2; i++) {
			click(grid, grid.getChildAt(i));
		}
		// the copies are done after the user has left the app
		List<Runnable> copying = new ArrayList<>();
		// Held again: the copy tasks run only after AppRunner.leave, and the looper is idled
		// before comeBack, so their results are handled while the app is in the background.
		ShadowPausedAsyncTask.overrideExecutor(copying::add);
		click(picker.getDialog().findViewById(R.id.btnthumb_trans));
		ShadowPausedAsyncTask.overrideExecutor(null);
		AppRunner.leave(main);
		copying.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		AppRunner.comeBack(main);

		AppRunner.waitFor(() -> device.getPhotos().size() == 2, 20000);
		List<String> sent = device.getPhotos();
		// the EXIF rotation is applied to the copy: the 8x4 photo taken at 90 degrees arrives upright
		List<String> shapes = Arrays.asList(shape(sent.get(0)), shape(sent.get(1)));
		// The 6x4 photo arrives as 1280x853, the same 3:2 shape at a larger size, and the rotated
		// 8x4 one as 640x1280; contains is used, so the check does not depend on which photo came
		// first.
		assertTrue(shapes.toString(), shapes.contains("640x1280") && shapes.contains("1280x853"));
		AbsListView list = main.findViewById(R.id.dragndroplist);
		AppRunner.waitFor(() -> titles(list).equals(sent), 10000);

		AppRunner.drag(list, 0, 1);
		List<String> moved = Arrays.asList(sent.get(1), sent.get(0));
		AppRunner.waitFor(() -> device.getPhotos().equals(moved), 10000);
		AppRunner.waitFor(() -> titles(list).equals(moved), 10000);

		TextView slideshow = main.findViewById(R.id.btnphoto_play);
		click(slideshow);
		// 7101 and 7104 are the slideshow states awaited after starting and after stopping, while
		// the button's text switches between the stop and start strings.
		AppRunner.waitFor(() -> device.getSlideshowState() == 7101, 10000);
		AppRunner.waitFor(() -> slideshow.getText().toString().equals(main.getString(R.string.strmulti_btn_stopimage)), 10000);
		click(slideshow);
		AppRunner.waitFor(() -> device.getSlideshowState() == 7104, 10000);
		AppRunner.waitFor(() -> slideshow.getText().toString().equals(main.getString(R.string.strmulti_btn_startimage)), 10000);

		click(row(list, moved.get(0)).findViewById(R.id.btnimage_delete));
		confirm();
		AppRunner.waitFor(() -> device.getPhotos().equals(List.of(moved.get(1))), 10000);
		AppRunner.waitFor(() -> titles(list).equals(List.of(moved.get(1))), 10000);
		click(main.findViewById(R.id.btnphoto_alldelete));
		confirm();
		AppRunner.waitFor(() -> device.getPhotos().isEmpty(), 10000);
		AppRunner.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
	}

	@Test
	public void boardMessageGoesToTheDeviceAndTheHistoryRefillsTheForm() throws Exception {
		// The board form is filled with text, red colour, heart border, blink effect and time 15,
		// then sent.
		click(main.findViewById(R.id.btn_main_fun));
		click(main.findViewById(R.id.btn_fun_board));
		EditText text = main.findViewById(R.id.tvdisp_cont1);
		text.setText("Happy Birthday");
		click(main.findViewById(R.id.btnfun_boardeffect_color_red));
		click(main.findViewById(R.id.btnfun_boardeffect_line_heart));
		click(main.findViewById(R.id.btnfun_boardeffect_effect_blink));
		click(main.findViewById(R.id.rdofun_boardeffect_time_15));
		click(main.findViewById(R.id.btn_trans));
		DeviceStandIn.Board board = AppRunner.waitFor(() -> device.getBoard(), 10000);
		assertEquals("Happy Birthday", board.text);
		assertArrayEquals(new int[] {5, 1, 1, 15}, new int[] {board.color, board.border, board.effect, board.time});

		// the form changed, then the saved message picked from the history
		text.setText("Good night");
		click(main.findViewById(R.id.btnfun_boardeffect_color_white));
		click(main.findViewById(R.id.btnfun_boardeffect_line_circle));
		click(main.findViewById(R.id.btnfun_boardeffect_effect_none));
		click(main.findViewById(R.id.rdofun_boardeffect_time_5));
		// The form was set to other values first so the history pick has something to overwrite;
		// this button opens DisplayInfoDialog, and tapping its row must restore every field.
		click(main.findViewById(R.id.btn_currentmsg));
		clickRow(shown(DisplayInfoDialog.class).getDialog().findViewById(R.id.infolist), "Happy Birthday");
		assertEquals("Happy Birthday", text.getText().toString());
		assertTrue(main.findViewById(R.id.btnfun_boardeffect_color_red).isSelected());
		assertTrue(main.findViewById(R.id.btnfun_boardeffect_line_heart).isSelected());
		assertTrue(main.findViewById(R.id.btnfun_boardeffect_effect_blink).isSelected());
		assertTrue(((RadioButton) main.findViewById(R.id.rdofun_boardeffect_time_15)).isChecked());

		// a message in Korean goes whole: its length counts the bytes of the text
		text.setText("생일 축하해요");
		click(main.findViewById(R.id.btn_trans));
		AppRunner.waitFor(() -> "생일 축하해요".equals(device.getBoard().text), 10000);
	}

	@Test
	public void recordingsDownloadWholePlayShareDeleteAndAreDeletedOnTheDevice() throws Exception {
		// The recording page is a nested fragment, so find searches the child managers instead of
		// using findFragmentById.
		click(main.findViewById(R.id.btn_main_record));
		Fragment page = AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), RecordCaptureChildRecordFragment.class), 5000);
		click(page.getView().findViewById(R.id.btnpopuprecod));
		DialogFragment onDevice = shown(RecordingDialog.class);
		clickRow(onDevice.getDialog().findViewById(R.id.infolist), "Morning Over Harbor Street");
		// download registers a length of "360" with Robolectric's retriever before the app reads
		// the file; the saved name keeps the device's name followed by an underscore and a suffix.
		File got = download(onDevice.getDialog().findViewById(R.id.btnrecordpopup), new File(main.getDataDir(), "recordfiles"), "360");
		assertTrue(got.getName(), got.getName().startsWith("10001_Morning Over Harbor Street_"));

		// the local list: the recording moved into the phone's music, under its song's title
		AbsListView local = page.getView().findViewById(R.id.infolist);
		clickRow(local, "Morning Over Harbor Street");
		File kept = mediaFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/RaldeVel/recordfiles");
		assertArrayEquals(Files.readAllBytes(new File(DEVICE_DATA, "recordings/10001_Morning Over Harbor Street.mp3").toPath()),
				Files.readAllBytes(kept.toPath()));
		click(AppRunner.waitFor(() -> local.findViewById(R.id.btnrecord_hear), 5000));
		// The hear button starts a view intent of type audio/mp3 whose URI ends with the kept
		// file's name.
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mp3", play.getType());
		assertEquals(kept.getName(), play.getData().getLastPathSegment());
		click(local.findViewById(R.id.btnrecord_share));
		// Share starts a wrapping intent; its EXTRA_INTENT holds the ACTION_SEND intent with the
		// file's URI as the stream.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(kept.getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		click(local.findViewById(R.id.btnrecord_delete));
		confirm();
		AppRunner.waitFor(() -> local.getAdapter().getCount() == 0, 10000);
		// The confirmed delete removes the file itself, not only the list row.
		assertFalse(kept.exists());

		click(page.getView().findViewById(R.id.btnpopuprecod));
		DialogFragment again = shown(RecordingDialog.class);
		AbsListView rows = again.getDialog().findViewById(R.id.infolist);
		clickRow(rows, "Silver Rain Waltz");
		click(again.getDialog().findViewById(R.id.btnrecorddel));
		confirm();
		AppRunner.waitFor(() -> device.getRecordings().equals(List.of("10001_Morning Over Harbor Street.mp3")), 10000);
		AppRunner.waitFor(() -> rows.getAdapter().getCount() == 1 && row(rows, "Morning Over Harbor Street") != null, 10000);
	}

	@Test
	public void aRecordingWhoseLengthThePhoneCannotReadIsStillListed() throws Exception {
		click(main.findViewById(R.id.btn_main_record));
		Fragment page = AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), RecordCaptureChildRecordFragment.class), 5000);
		click(page.getView().findViewById(R.id.btnpopuprecod));
		clickRow(shown(RecordingDialog.class).getDialog().findViewById(R.id.infolist), "Silver Rain Waltz");
		// Passing null leaves the retriever with no duration for the file; the test's only check
		// is that clickRow still finds the recording in the local list.
		download(shown(RecordingDialog.class).getDialog().findViewById(R.id.btnrecordpopup), new File(main.getDataDir(), "recordfiles"), null);
		clickRow(page.getView().findViewById(R.id.infolist), "Silver Rain Waltz");
	}

	@Test
	public void capturesDownloadWholeShowShareDeleteAndAreDeletedOnTheDevice() throws Exception {
		click(main.findViewById(R.id.btn_main_record));
		click(main.findViewById(R.id.btnrecordcapture_tab_capture));
		Fragment page = AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), RecordCaptureChildCaptureFragment.class), 5000);
		click(page.getView().findViewById(R.id.btnpopupcapture));
		DialogFragment onDevice = shown(CaptureDialog.class);
		clickRow(onDevice.getDialog().findViewById(R.id.infolist), "capture_0002.jpg");
		// The capture download is a plain click, with no duration step as for recordings.
		click(onDevice.getDialog().findViewById(R.id.btncapturedown));

		// the local list: the capture moved into the phone's pictures
		AbsListView local = page.getView().findViewById(R.id.infolist);
		clickRow(local, "capture_0002.jpg");
		// The capture must land under Pictures/RaldeVel/capturefiles with its bytes unchanged.
		File kept = mediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/RaldeVel/capturefiles");
		assertArrayEquals(Files.readAllBytes(new File(DEVICE_DATA, "captures/capture_0002.jpg").toPath()), Files.readAllBytes(kept.toPath()));
		click(AppRunner.waitFor(() -> local.findViewById(R.id.btncapture_view), 5000));
		DialogFragment viewer = shown(CaptureViewDialog.class);
		// The viewer's drawable is read as a bitmap so its size can be checked.
		Bitmap image = ((BitmapDrawable) ((ImageView) viewer.getDialog().findViewById(R.id.iv_view)).getDrawable()).getBitmap();
		assertEquals("48x32", image.getWidth() + "x" + image.getHeight()); // the 96x64 capture at half size
		// AppRunner.texts gathers the dialog's strings, and the capture's name must be among them.
		assertTrue(AppRunner.texts(viewer.getDialog().getWindow().getDecorView()).contains("capture_0002.jpg"));
		click(viewer.getDialog().findViewById(R.id.btndialog_close));
		click(local.findViewById(R.id.btncapture_share));
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(kept.getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		click(local.findViewById(R.id.btncapture_delete));
		confirm();
		AppRunner.waitFor(() -> local.getAdapter().getCount() == 0, 10000);
		assertFalse(kept.exists());

		click(page.getView().findViewById(R.id.btnpopupcapture));
		DialogFragment again = shown(CaptureDialog.class);
		AbsListView rows = again.getDialog().findViewById(R.id.infolist);
		clickRow(rows, "capture_0001.jpg");
		click(again.getDialog().findViewById(R.id.btncapturedel));
		confirm();
		AppRunner.waitFor(() -> device.getCaptures().equals(List.of("capture_0002.jpg")), 10000);
		AppRunner.waitFor(() -> rows.getAdapter().getCount() == 1 && row(rows, "capture_0002.jpg") != null, 10000);
	}

	@Test
	public void transferErrorsPlayingMp3CapacityAndBrokenDownload() throws Exception {
		// Two and three frames make 834 and 1251 bytes.
		byte[] first = mp3(2), second = mp3(3);
		phoneFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "Harbor Lights.mp3", first);
		phoneFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "Night Train.mp3", second);
		click(main.findViewById(R.id.btn_main_fun));
		click(main.findViewById(R.id.btn_fun_mp3));
		addMp3("Harbor Lights");
		AppRunner.waitFor(() -> device.getMp3s().size() == 1, 20000);

		// the device plays what it received; its list shows no play state, so delete is offered
		View row = AppRunner.waitFor(() -> row(main.findViewById(R.id.infolist), "Harbor Lights.mp3"), 10000);
		click(row.findViewById(R.id.btnmp3_delete));
		confirm();
		String playing = String.format(main.getString(R.string.strtoast_common_notdel_playmp3file), 7101);
		AppRunner.waitFor(() -> playing.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(List.of("Harbor Lights.mp3"), device.getMp3s());

		// 7100 tells the device the size to come: more than its free room gets 7103
		device.setCapacity(first.length + second.length - 1);
		addMp3("Night Train");
		AppRunner.waitFor(() -> main.getString(R.string.strtoast_common_notexist_savemp3).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(List.of("Harbor Lights.mp3"), device.getMp3s());
		assertFalse(device.getUploadedFiles().containsKey("Night Train.mp3"));

		// a download the device breaks off: the error shows, no part of the file is kept
		device.setBreakTransfers(true);
		// The left menu reaches the recordings page from the MP3 screen this test is on.
		click(main.findViewById(R.id.leftmenu_recordcapture));
		Fragment page = AppRunner.waitFor(() -> find(main.getSupportFragmentManager(), RecordCaptureChildRecordFragment.class), 5000);
		click(page.getView().findViewById(R.id.btnpopuprecod));
		DialogFragment onDevice = shown(RecordingDialog.class);
		clickRow(onDevice.getDialog().findViewById(R.id.infolist), "Silver Rain Waltz");
		// A plain click rather than download, as no file is expected to appear.
		click(onDevice.getDialog().findViewById(R.id.btnrecordpopup));
		TextView error = page.getView().findViewById(R.id.btnprog_Errmsg);
		// The page's error view must show the text CodeMsgManager gives for socket error 2.
		AppRunner.waitFor(() -> error.isShown() && error.getText().toString().equals(CodeMsgManager.getSocketErrorMsg(2)), 10000);
		// The folder must exist and hold no file: nothing partial is kept.
		assertEquals(0, new File(main.getDataDir(), "recordfiles").list().length);
	}

	// ---- helpers ----

	/** The device as its data folder holds it: each test starts from it, and the next user finds it so. */
	private static void freshDevice() {
		if (DeviceLink.device != null) {
			DeviceLink.device.stop();
			DeviceLink.device = null;
		}
	}

	/** A user's tap: time passes first, as the app's single-click guard wants. */
	private static void click(View v) {
		assertNotNull(v);
		// 300 ms of looper time pass before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		v.performClick();
		// Idling runs what the click posted, so the caller sees its effects at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on a list row: the row's own listener, else the list's. */
	private static void click(AbsListView list, View row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Rows with their own listener get performClick; otherwise the list's item click fires
		// with the row's position and id, as a real tap on the list would.
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickRow(AbsListView list, String text) throws Exception {
		// The row is awaited for up to 10 s because the lists fill asynchronously.
		click(list, AppRunner.waitFor(() -> row(list, text), 10000));
	}

	/** The shown row that holds the text. */
	private static View row(AbsListView list, String text) {
		// Only laid-out children are searched, and matching is by substring, so "Music" matches
		// any row whose text contains it; the first match wins, and null means none matched yet.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRunner.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static List<String> titles(AbsListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every child must have a txttitle TextView, or this throws.
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.txttitle)).getText().toString());
		}
		return out;
	}

	private <T extends DialogFragment> T shown(Class<T> type) throws Exception {
		return AppRunner.waitFor(() -> {
			T d = find(main.getSupportFragmentManager(), type);
			// Non-null only when the fragment exists and its dialog is showing, so waitFor keeps
			// polling through dialogs that are not yet shown.
			return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
		}, 10000);
	}

	/** The app's fragment of the type, in the activity or inside another fragment. */
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			// A matching fragment that is being removed is not returned, though its children are
			// still searched if it is added; only added fragments are asked for a child manager.
			// The search is depth-first in getFragments order.
			T found = type.isInstance(f) && !f.isRemoving() ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** "Yes" on the app's confirmation. */
	private void confirm() throws Exception {
		// The right-hand button of AlertObjectDialog.
		click(shown(AlertObjectDialog.class).getDialog().findViewById(R.id.commonpopup_rightbtn));
	}

	/** Picks the phone's MP3 of that title in the app's MP3 picker and sends it. */
	private void addMp3(String title) throws Exception {
		click(main.findViewById(R.id.btnmp3_add));
		DialogFragment picker = shown(Mp3PlayDialog.class);
		// The picker first lists folders, and the "Music" row opens the folder phoneFile used
		// before the title row can be tapped.
		clickRow(picker.getDialog().findViewById(R.id.infolist), "Music");
		clickRow(picker.getDialog().findViewById(R.id.infolist), title);
		click(picker.getDialog().findViewById(R.id.btnmulti_mp3_trans_mp3));
	}

	/**
	 * Taps the download button and waits for the file in the folder; the phone's media framework then
	 * knows its length (what Robolectric's MediaMetadataRetriever is told; none when null), before the app reads it.
	 */
	private static File download(View button, File folder, String duration) throws Exception {
		// performClick without click's idle afterwards: the loop waits in real time for the .mp3
		// to appear, and the looper is idled only once the duration is registered, so the app's
		// follow-up work sees it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		button.performClick();
		long end = System.currentTimeMillis() + 20000;
		File[] got;
		// listFiles gives null while the folder does not exist yet; after 20 s the loop fails with
		// "no download".
		while ((got = folder.listFiles((d, n) -> n.endsWith(".mp3"))) == null || got.length == 0) {
			assertTrue("no download", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		if (duration != null) {
			ShadowMediaMetadataRetriever.addMetadata(got[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The first .mp3 listed is returned, and the folders used here are expected to hold one.
		return got[0];
	}

	private String shape(String photo) {
		// inJustDecodeBounds reads only the size from the JPEG, so no bitmap is built.
		byte[] data = device.getUploadedFiles().get(photo);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		return o.outWidth + "x" + o.outHeight;
	}


	/** A file the phone holds in its media store (as a camera or music app puts it there). */
	private void phoneFile(Uri collection, String folder, String name, byte[] data) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		v.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
		// The DATA path is read back after PhoneMedia's insert has pointed it at the display name,
		// and its folders are created before the bytes are written.
		File f = mediaFile(main.getContentResolver().insert(collection, v), null);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	/** The file of the media store's item, or of its item in the folder. */
	private File mediaFile(Uri uri, String folder) {
		// With folder null, the URI is queried as given, here a single item; with a folder, the
		// collection is filtered by RELATIVE_PATH. At least one row is required, and the first one
		// is used.
		try (Cursor c = main.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA},
				folder == null ? null : MediaStore.MediaColumns.RELATIVE_PATH + " = ?", folder == null ? null : new String[] {folder}, null)) {
			assertTrue(c.moveToFirst());
			return new File(c.getString(0));
		}
	}

	/** A tiny MP3: silent MPEG-1 layer III frames. */
	private static byte[] mp3(int frames) {
		// Each frame is a 417-byte slot with a 4-byte header at its start and zeros after it, so
		// frames = 3 gives 1251 bytes.
		byte[] b = new byte[417 * frames];
		for (int i = 0; i < frames; i++) {
			System.arraycopy(new byte[] {(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x64}, 0, b, i * 417, 4);
		}
		return b;
	}

	/** A tiny JPEG photo with its EXIF orientation. */
	private static byte[] jpeg(int width, int height, int orientation) throws Exception {
		// A single-colour bitmap is compressed at quality 90 to a temporary file, because
		// ExifInterface writes to a path; the orientation tag is saved into that file and its
		// bytes are returned.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		File f = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return Files.readAllBytes(f.toPath());
	}

	/**
	 * The phone's media store: Robolectric's FakeMediaProvider, with what Android's own does that the fake
	 * does not: files named by their display name, the bucket of their folder, an album for audio, a MIME
	 * type kept as the app names it (image/jpg), and the delete request answered with the system's consent screen.
	 */
	public static class PhoneMedia extends ContentProvider {
		/**
		 * Every call is passed on to _store; only insert and call add behaviour of their own.
		 */
		private final FakeMediaProvider _store = new FakeMediaProvider();

		@Override
		public boolean onCreate() {
			// attachInfo with a null ProviderInfo gives the fake its context.
			_store.attachInfo(getContext(), null);
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
			return _store.query(uri, projection, args, signal);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return _store.query(uri, projection, selection, args, order);
		}

		@Override
		public String getType(Uri uri) {
			return _store.getType(uri);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A MIME type that MimeTypeMap knows no extension for is left out of the fake's insert
			// and written back by the update below, so the row keeps it exactly as given.
			String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
			ContentValues given = new ContentValues(values);
			if (type != null && MimeTypeMap.getSingleton().getExtensionFromMimeType(type) == null) {
				given.remove(MediaStore.MediaColumns.MIME_TYPE);
			}
			Uri item = _store.insert(uri, given);
			// The fake's file path and display name are read so that the path can be rebuilt.
			try (Cursor c = _store.query(item, new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
				c.moveToFirst();
				// named is the display name placed in the fake's folder.
				File named = new File(new File(c.getString(0)).getParentFile(), c.getString(1));
				ContentValues android = new ContentValues();
				// If a file of that name already exists, the fake's own path is kept, so a second
				// item does not point at an existing file.
				android.put(MediaStore.MediaColumns.DATA, named.exists() ? c.getString(0) : named.getPath());
				// The bucket id hashes the lower-cased folder path, so items in one folder share
				// an id; the bucket name is the folder's last name, such as Camera.
				android.put(MediaStore.MediaColumns.BUCKET_ID, named.getParent().toLowerCase().hashCode());
				android.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, named.getParentFile().getName());
				if (type != null) {
					android.put(MediaStore.MediaColumns.MIME_TYPE, type);
				}
				// The audio collection's URI path contains /audio/; its rows get an album id from
				// the folder path's hash, not lower-cased, so songs in one folder share an album.
				if (uri.getPath().contains("/audio/")) {
					android.put(MediaStore.Audio.Media.ALBUM_ID, named.getParent().hashCode());
				}
				_store.update(item, android, null, null);
			}
			return item;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return _store.update(uri, values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return _store.delete(uri, selection, args);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return _store.openFile(uri, mode);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Only "create_delete_request" is answered, and every other method gets null.
			if (!"create_delete_request".equals(method)) {
				return null;
			}
			Bundle result = new Bundle();
			// The answer's "result" entry is an immutable PendingIntent that starts an empty
			// Intent.
			result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return result;
		}
	}
}
