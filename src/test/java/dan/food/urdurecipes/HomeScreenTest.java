/*
 * Drives MainActivity directly: back and its rating dialog, the share and more-apps buttons, the
 * low-memory note, and the ad and analytics hooks. Each opened link is checked through the next
 * started activity, and each note through the latest toast.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's own buttons, dialogs and notes. */
public class HomeScreenTest extends AppTest {

	@Test
	public void backAsksForARatingThenRatesOrLeaves() {
		MainActivity main = launchMain();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens the store page for this package.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=dan.food.urdurecipes", nextStartedActivity().getDataString());

		main.onBackPressed();
		// The negative button finishes the screen, and waitFor idles the looper until isFinishing
		// is true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(main::isFinishing);
	}

	@Test
	public void shareAppOffersTheStoreLinkWhenOnline() {
		MainActivity main = launchMain();
		// A null view is enough here, because the handler is called directly rather than from a
		// tap.
		main.shareapp(null);
		Intent send = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the package id, so it points at this app's store page.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=dan.food.urdurecipes"));

		goOffline();
		main.shareapp(null);
		// While offline, sharing shows the connection note.
		assertEquals(main.getString(R.string.note_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsOpensTheDeveloperPage() {
		MainActivity main = launchMain();
		main.moreapps(null);
		assertEquals(main.getString(R.string.dev_profile), nextStartedActivity().getDataString());
	}

	@Test
	public void lowMemoryShowsItsNote() {
		MainActivity main = launchMain();
		main.onLowMemory();
		assertEquals(main.getString(R.string.note_memory), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsAndAnalyticsHearFromTheScreen() {
		MainActivity main = launchMain();
		// The ad request fails to fill in the test run, and ToastAdListener shows that failure as
		// a toast.
		assertTrue(ShadowToast.showedToast("onAdFailedToLoad(No fill)"));
		main.onStop();
		// The tracker's log shows one start and then one stop for MainActivity.
		assertEquals("activityStart MainActivity", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		assertEquals("activityStop MainActivity", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
	}
}
