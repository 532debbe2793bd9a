/*
 * Starting the main screen makes one update query; once the server's version_code is 2,
 * checkUpdates(false) sends none, while checkUpdates(true) queries again, downloads one APK and
 * starts an install intent for a non-empty file.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.io.File;

/** Self-update against the stand-in update server. */
public class UpdateTest extends AppTest {

	/**
	 * Counts recorded requests by prefix, so "/update/" covers every package's check and the query
	 * string takes part in the match.
	 */
	long requestsTo(String path) {
		return server.requests.stream().filter(r -> r.startsWith(path)).count();
	}

	@Test
	public void onlyANewerVersionIsDownloadedAndInstalled() throws Exception {
		launchMain();
		waitFor(() -> requestsTo("/update/?pkg=dan.food.urdurecipes") == 1);

		server.data.getJSONObject("update").getJSONObject("dan.food.urdurecipes")
				.put("version_code", 2);
		SilentAutoUpdate updater = new SilentAutoUpdate(app);
		updater.checkUpdates(false);
		assertEquals(1, requestsTo("/update/"));
		updater.checkUpdates(true);
		Intent install = nextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals(2, requestsTo("/update/"));
		assertEquals(1, requestsTo("/files/"));
	}
}
