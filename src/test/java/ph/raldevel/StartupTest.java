/*
 * Checks the start-up from the manifest's launcher against the local web service. One test lets it
 * run through to MainActivity and compares the song database with the song lines in songs.txt and
 * the registered push token. The other starts the launcher again and again with the network gone,
 * the web service stopped, and then edited service properties, expecting the dialog whose tag
 * matches each case. A temp copy of the web data is changed instead of stubs/data/web, and the
 * finally block restarts the service on the original data.
 */
package ph.raldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// From the manifest's launcher through the start-up against the web-service stand-in.
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startWeb();
		AppRunner.grantPermissions();
	}

	@Test
	public void startUpFillsTheSongDatabaseAndOpensTheMainScreen() throws Exception {
		Activity main = AppRunner.startApp();
		assertTrue(main instanceof MainActivity);

		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDataDir() + "/databases/TJSongData.db", null, SQLiteDatabase.OPEN_READONLY);
		// Lines starting with '#' are not songs; with four lines of which one is a comment, three
		// rows are expected.
		long served = Files.lines(new File("stubs/data/web/songs.txt").toPath()).filter(l -> !l.startsWith("#")).count();
		assertEquals(served, DatabaseUtils.queryNumEntries(db, "TB_SongData"));
		assertEquals("Silver Rain Waltz", DatabaseUtils.stringForQuery(db, "SELECT Title FROM TB_SongData WHERE docid = 10003", null));
		db.close();
		assertTrue(AppRunner.web.getRegisteredTokens().contains(FirebaseInstanceId.getInstance().getToken()));
	}

	@Test
	public void startUpChecksShowTheirDialogs() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the launch shows network_err; the saved info is put back so the
		// launches after it are online.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertShows("network_err");
		shadowOf(cm).setActiveNetworkInfo(network);

		File data = Files.createTempDirectory("web").toFile();
		copy(new File("stubs/data/web").toPath(), data.toPath());
		File service = new File(data, "service.properties");
		try {
			// With the web service stopped, the launch shows version_err.
			AppRunner.web.stop();
			assertShows("version_err");

			// latestVersion=2 leads to go_market, and serviceStop=Y with latestVersion=1 below
			// leads to "Notice".
			Files.writeString(service.toPath(), "latestVersion=2\nserviceStop=N\nserviceCheck=1\nvolumeNew=N\n");
			AppRunner.restartWeb(data);
			assertShows("go_market");

			Files.writeString(service.toPath(), "latestVersion=1\nserviceStop=Y\nserviceCheck=1\nvolumeNew=N\n");
			assertShows("Notice");
		} finally {
			// Runs even when an assertion fails, so later tests get the original web data.
			AppRunner.restartWeb(new File("stubs/data/web"));
		}
	}

	private static void assertShows(String tag) throws Exception {
		// Each check launches the start activity anew and waits up to 30000 ms for the dialog with
		// this tag.
		FragmentActivity start = (FragmentActivity) AppRunner.launch();
		// One alert shows at a time: close it as a user would before the next start.
		AppRunner.waitFor(() -> AppRunner.dialog(start, tag), 30000).dismiss();
	}

	private static void copy(Path from, Path to) throws Exception {
		// Files.walk lists each directory before its contents, so a target's parent folder exists
		// before a file is copied into it; the root maps to the target folder itself.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
