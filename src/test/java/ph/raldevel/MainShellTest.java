/*
 * Drives the main screen after start-up under Robolectric. setUp starts the web service, grants
 * permissions and starts the app. Each test first closes the ad dialog that opens on start
 * (closeAd), then works the left menu, the notice ticker, push notifications or the links to the
 * system. The helpers share the main field: content() reads the fragment in content_frame,
 * dialogOf finds a showing dialog among that fragment's children, and assertNoticeShown uses both
 * to check the ticker text and open and confirm the notice dialog.
 */
package ph.raldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ph.raldevel.firebase.MyFirebaseMessagingService;
import ph.raldevel.fragment.menu.MainMenuFragment;
import ph.raldevel.fragment.menu.SongBookFragment;

// The main shell the start-up opens.
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	/**
	 * The notice the server sends; checks match it by prefix with startsWith, so more text may
	 * follow it on screen.
	 */
	private static final String NOTICE = "Welcome! New songs of volume 103 are here.";

	/**
	 * Reassigned after recreate and after a push tap starts a new screen, so content() and the
	 * helpers read the activity now open.
	 */
	private FragmentActivity main;

	@Before
	public void setUp() throws Exception {
		// The web service starts before the app so the start-up's requests reach it, and
		// permissions are granted before the launch asks for them.
		AppRunner.startWeb();
		AppRunner.grantPermissions();
		main = (FragmentActivity) AppRunner.startApp();
	}

	@Test
	public void leftMenuOpensAScreenAndBackLeadsToTheExitQuestion() throws Exception {
		// The ad and the exit question are both looked up under the tag "MainActivity", so the ad
		// must be gone before the later lookup can mean the exit question.
		closeAd(R.id.btnpopup_close);
		main.findViewById(R.id.btn_sliding).performClick();
		main.findViewById(R.id.leftmenu_songbook).performClick();
		AppRunner.waitFor(() -> content() instanceof SongBookFragment, 10000);

		// The first back leaves the song book for the main menu; only a back from the main menu
		// asks whether to exit.
		main.onBackPressed();
		AppRunner.waitFor(() -> content() instanceof MainMenuFragment, 10000);

		main.onBackPressed();
		DialogFragment exit = AppRunner.waitFor(() -> AppRunner.dialog(main, "MainActivity"), 10000);
		exit.getDialog().findViewById(R.id.commonpopup_rightbtn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void noticeTickerAndDialogShowTheServersNoticeAndTheAdCanBeKeptAway() throws Exception {
		// Unlike btnpopup_close, this button keeps the ad from showing again, which the second
		// start checks below.
		closeAd(R.id.btnpopup_check);
		assertNoticeShown(NOTICE);

		FragmentActivity again = (FragmentActivity) AppRunner.startApp();
		// Waits for the content frame to be filled before checking that no dialog showed on the
		// new screen.
		AppRunner.waitFor(() -> content() != null, 10000);
		assertNull(AppRunner.dialog(again, "MainActivity"));
	}

	@Test
	public void theScreenTurnsWithTheNoticeOpenAndTheHomeScreenComesBack() throws Exception {
		closeAd(R.id.btnpopup_close);
		TextSwitcher ticker = main.findViewById(R.id.textSwitcher);
		// Clicks only once the notice is the ticker's current view.
		AppRunner.waitFor(() -> ((TextView) ticker.getCurrentView()).getText().toString().startsWith(NOTICE), 10000);
		ticker.performClick();
		AppRunner.waitFor(() -> dialogOf(content()), 10000);
		// Rebuilds the activity as a screen turn does; the old instance is gone, so main must
		// point at the new one before the notice is checked again.
		main = (FragmentActivity) AppRunner.recreate(main);
		assertNoticeShown(NOTICE);
	}

	@Test
	public void pushedNoticeShowsAndOpensTheAppWithIt() throws Exception {
		closeAd(R.id.btnpopup_close);
		// app running: the tap hands the notice to the main screen that is open
		AppRunner.newIntent(main, tapPush("Live tonight: duet night"));
		assertNoticeShown("Live tonight: duet night");

		// app closed: the tap starts a new main screen, which keeps the notice too
		main.onBackPressed();
		AppRunner.waitFor(() -> AppRunner.dialog(main, "MainActivity"), 10000)
				.getDialog().findViewById(R.id.commonpopup_rightbtn).performClick();
		main = (FragmentActivity) AppRunner.start(tapPush("Duet night moves to Friday"));
		assertNoticeShown("Duet night moves to Friday");
	}

	/** A push of kind T shows its toast and notification; a tap on that runs the start-up, which opens the main screen. */
	private Intent tapPush(String text) throws Exception {
		Intent push = new Intent().putExtra("gubun", "T").putExtra("msg", text);
		// The push arrives as the service's start intent, with kind "T" in gubun and the text in
		// msg.
		Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
		AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls until the first notification is posted and returns it.
		Notification notification = AppRunner.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty()
				? null : shadowOf(nm).getAllNotifications().get(0), 10000);
		// Starts the activity the notification's tap would start; the intent that activity starts
		// next is returned, so that a test can start the main screen from it.
		AppRunner.start(shadowOf(notification.contentIntent).getSavedIntent());
		return AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 30000);
	}

	@Test
	public void quickGuideAndVideoLinkGoToTheSystem() throws Exception {
		closeAd(R.id.btnpopup_close);
		main.findViewById(R.id.leftmenu_guide).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// video link's intent.
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals("ph.raldevel.fileprovider", pdf.getData().getAuthority());

		main.findViewById(R.id.leftmenu_videotutorials).performClick();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https", video.getData().getScheme());
	}

	/** The ticker takes the newest notice, and a tap on it shows the notice dialog with it, which confirm closes. */
	private void assertNoticeShown(String text) throws Exception {
		TextSwitcher ticker = main.findViewById(R.id.textSwitcher);
		// A TextSwitcher alternates between its two TextViews, so the new text may be in either
		// child.
		AppRunner.waitFor(() -> ((TextView) ticker.getChildAt(0)).getText().toString().startsWith(text)
				|| ((TextView) ticker.getChildAt(1)).getText().toString().startsWith(text), 10000);
		ticker.performClick();
		DialogFragment notice = AppRunner.waitFor(() -> dialogOf(content()), 10000);
		assertTrue(String.join(" ", AppRunner.texts(notice.getDialog().getWindow().getDecorView())).contains(text));
		// The left button confirms and closes the notice, so a later ticker tap can open it again.
		notice.getDialog().findViewById(R.id.commonpopup_leftbtn).performClick();
	}

	private void closeAd(int button) throws Exception {
		DialogFragment ad = AppRunner.waitFor(() -> AppRunner.dialog(main, "MainActivity"), 10000);
		ad.getDialog().findViewById(button).performClick();
		// Waits until the ad is gone so a later lookup under the same tag does not find it still
		// closing.
		AppRunner.waitFor(() -> AppRunner.dialog(main, "MainActivity") == null, 10000);
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static DialogFragment dialogOf(Fragment parent) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			// Takes the first child with a created dialog and returns null while there is none, so
			// a waitFor around it keeps polling.
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
				return (DialogFragment) f;
			}
		}
		return null;
	}
}
