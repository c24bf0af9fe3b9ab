package ph.raldevel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceStandIn;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp` starts the stand-ins, launches the manifest's
 * launcher in Robolectric with the permissions a user grants, lets the start-up run and prints what it reaches.
 * With -Dconnect=HS or -Dconnect=AP it then scans the device stand-in's QR text and connects, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRunner.startWeb();
		DeviceStandIn device = DeviceLink.start();
		System.out.println("QR texts of the device stand-in: " + device.getQrText("HS") + "  " + device.getQrText("AP"));
		AppRunner.grantPermissions();
		Activity start = AppRunner.launch();
		System.out.println(AppRunner.describe(start));
		Activity main = AppRunner.start(AppRunner.waitFor(
				() -> org.robolectric.Shadows.shadowOf(start.getApplication()).getNextStartedActivity(), 30000));
		AppRunner.waitFor(() -> true, 0);
		System.out.println(AppRunner.describe(main));
		String mode = System.getProperty("connect");
		if (mode != null) {
			DeviceLink.connect((MainActivity) main, mode);
			System.out.println("Connected (" + mode + "), connection icon on: " + main.findViewById(R.id.img_connection).isSelected());
			System.out.println(AppRunner.describe(main));
		}
	}
}
