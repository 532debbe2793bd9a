/*
 * Covers the server jobs as MainActivity and ImageListActivity run them against AppServer:
 * registration and its promo banner, categories fetched once and then read from DatabaseHandler,
 * the offline case with an empty store, and a category tap that stores its items and opens the
 * grid. Server calls are checked through AppServer's request log.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration, categories and items, against the stand-in server. */
public class ServerJobsTest extends AppTest {

	@Test
	public void registrationKeepsTheIdAndShowsTheBanner() {
		MainActivity main = launchMain();
		// A positive static id means the registration reply has arrived.
		waitFor(() -> Common.mDeviceRegID > 0);
		View promo = main.findViewById(R.id.iv_promo);
		assertEquals(View.VISIBLE, promo.getVisibility());
		promo.performClick();
		// Tapping the banner opens the offer link the server supplied.
		assertEquals("https://example.com/offer", nextStartedActivity().getDataString());

		main.mAppID = 99;
		// An unknown app id makes the server's error appear as a toast that names app 99.
		main.registerToHost();
		waitFor(() -> ShadowToast.showedToast("Unknown app 99"));
	}

	@Test
	public void categoriesComeFromTheServerThenFromTheStore() {
		MainActivity main = launchMain();
		main.tab1(null);
		Intent list = nextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
		// Both of this app's categories are already stored by the time the list screen is started.
		assertEquals(2, main.databaseHandler.catsCount(main.mAppID));
		ListView rows = launch(ImageListActivity.class, list).findViewById(android.R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Biryani", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.text)).getText().toString());

		// Cleared so that only the requests from the second tab1 are examined.
		server.requests.clear();
		main.tab1(null);
		assertEquals(ImageListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("/app/cats/")));
	}

	@Test
	public void offlineWithNothingStoredNotesTheConnection() {
		MainActivity main = launchMain();
		goOffline();
		main.tab1(null);
		assertEquals(app.getString(R.string.note_internet), ShadowToast.getTextOfLatestToast());
		// Offline with an empty store, no screen opens.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tappingACategoryOpensItsStoredItems() {
		MainActivity main = launchMain();
		// Waits for registration so that the items request carries a real device_reg_id.
		waitFor(() -> Common.mDeviceRegID > 0);
		main.tab1(null);
		ImageListActivity list = launch(ImageListActivity.class, nextStartedActivity());
		ListView rows = list.findViewById(android.R.id.list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

		Intent grid = nextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
		// All three items for category 1 are stored.
		assertEquals(3, list.databaseHandler.itemsCount(1));
		// The items request carries the category, the registration id and the item_id descending
		// sort.
		assertTrue(server.requests.contains("/cat/items/?cat_id=1&device_reg_id="
				+ Common.mDeviceRegID + "&order=item_id&sort=DESC"));
		// The stored "itemsData" string exists and does not contain "Kheer".
		assertFalse(Common.getKeyData(app, "itemsData").contains("Kheer"));
	}
}
