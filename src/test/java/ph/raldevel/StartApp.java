package ph.raldevel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp` starts the stand-ins, launches the manifest's
 * launcher in Robolectric with the permissions a user grants, lets the start-up run and prints what it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRunner.startWeb();
		AppRunner.grantPermissions();
		Activity start = AppRunner.launch();
		System.out.println(AppRunner.describe(start));
		Activity main = AppRunner.start(AppRunner.waitFor(
				() -> org.robolectric.Shadows.shadowOf(start.getApplication()).getNextStartedActivity(), 30000));
		AppRunner.waitFor(() -> true, 0);
		System.out.println(AppRunner.describe(main));
	}
}
