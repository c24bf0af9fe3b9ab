package ph.raldevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ph.raldevel.common.HighLightManager;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.AlertCloseDialog;
import ph.raldevel.dialog.AlertDialog;
import ph.raldevel.dialog.AlertImageDialog;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.NoticeDialog;
import ph.raldevel.dialog.WifiInfoDialog;
import ph.raldevel.net.WifiP2pManagerService;
import standin.WebServiceStandIn;

/**
 * Runs the app in its host, Robolectric, as a user starts it: the web-service stand-in on this machine,
 * the settings that point the app at it, the permissions a user grants, then the manifest's launcher.
 */
public final class AppRunner {

	public static WebServiceStandIn web;
	/** The loopback address the stand-ins listen on (tj.standin.host). */
	public static final String HOST = System.getProperty("tj.standin.host", "127.0.0.1");
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	/** Starts the web-service stand-in once and points the app's server addresses at this machine. */
	public static WebServiceStandIn startWeb() throws Exception {
		if (web == null) {
			web = WebServiceStandIn.start(8080, new File("stubs/data/web"));
		}
		System.setProperty("tj.url.0", "http://" + HOST + ":8080");
		System.setProperty("tj.url.1", "http://" + HOST + ":8080");
		System.setProperty("tj.url.4", HOST);
		return web;
	}

	/** The permissions StartActivity asks for, granted as a user would. */
	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_PHONE_NUMBERS, android.Manifest.permission.GET_ACCOUNTS,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_IMAGES,
				android.Manifest.permission.READ_MEDIA_AUDIO);
	}

	/** Launches the manifest's launcher activity, its singletons fresh as in a new process. */
	public static Activity launch() throws Exception {
		ReflectionHelpers.setStaticField(SQLiteHandler.class, "_instance", null);
		ReflectionHelpers.setStaticField(HighLightManager.class, "_instance", null);
		for (Class<?> dialog : new Class<?>[] { AlertDialog.class, AlertCloseDialog.class, AlertImageDialog.class,
				AlertObjectDialog.class, NoticeDialog.class, WifiInfoDialog.class }) {
			ReflectionHelpers.setStaticField(dialog, "_alreadyShow", false);
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launcher);
	}

	/** Creates the activity an intent names, as the host does, with the app's service bound to it. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName(app, WifiP2pManagerService.class);
		WifiP2pManagerService svc = Robolectric.buildService(WifiP2pManagerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(service, svc.onBind(new Intent()));
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		controllers.put(controller.get(), controller);
		return controller.setup().get();
	}

	/** Hands a new intent to a running activity, as the host does for CLEAR_TOP | SINGLE_TOP. */
	public static void newIntent(Activity activity, Intent intent) {
		controllers.get(activity).newIntent(intent);
	}

	/** Re-creates a running activity, as the host does when the screen turns. */
	public static Activity recreate(Activity activity) {
		ActivityController<? extends Activity> controller = controllers.remove(activity);
		controller.recreate();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The user leaves the app for the home screen: the activity stops, its state saved. */
	public static void leave(Activity activity) {
		controllers.get(activity).pause().saveInstanceState(new Bundle()).stop();
	}

	/** The user comes back to the app left with leave. */
	public static void comeBack(Activity activity) {
		controllers.get(activity).restart().resume();
	}

	/** Restarts the web-service stand-in on another data folder. */
	public static void restartWeb(File dataDir) throws Exception {
		web.stop();
		web = WebServiceStandIn.start(8080, dataDir);
	}

	/** Runs the start-up from the launcher and follows it into the activity it starts. */
	public static Activity startApp() throws Exception {
		launch();
		Intent next = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 30000);
		return start(next);
	}

	/**
	 * Runs the main looper, its clock going on with real time, until the condition gives a value other
	 * than null or false.
	 */
	public static <T> T waitFor(Supplier<T> condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Long press on one row, move onto another, lift: as a finger does. */
	public static void drag(AbsListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		float x = list.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		long t2 = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t2, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t2 + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t2 + 100, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog fragment shown under the tag, or null. */
	public static DialogFragment dialog(FragmentActivity activity, String tag) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
				&& ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
	}

	/** What a user sees: the activity, its dialogs and the visible texts of each. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder("Activity: " + activity.getClass().getName() + "\n");
		sb.append("  texts: ").append(texts(activity.getWindow().getDecorView())).append('\n');
		if (activity instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
						&& ((DialogFragment) f).getDialog().isShowing()) {
					sb.append("Dialog: ").append(f.getClass().getName()).append(" (").append(f.getTag()).append(")\n");
					sb.append("  texts: ").append(texts(((DialogFragment) f).getDialog().getWindow().getDecorView())).append('\n');
				}
			}
		}
		return sb.toString();
	}

	/** The texts of the shown TextViews (buttons included) under a view. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
