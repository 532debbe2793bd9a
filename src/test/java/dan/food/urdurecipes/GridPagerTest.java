/*
 * Follows the app's own path to a category's items: the home screen, the category list,
 * browseItems(1), and then the grid and the image pager opened from its intent. The tests check
 * tile contents and image loading against AppServer, the position handed to the pager, and sharing
 * before the image loads, after it loads and while offline.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The item grid and the image pager, opened from a category as the app does. */
public class GridPagerTest extends AppTest {

	Intent gridOfFirstCategory() {
		// tab1 only starts the category list; the test launches the list from the captured intent
		// and calls browseItems itself instead of tapping a row.
		launchMain().tab1(null);
		launch(ImageListActivity.class, nextStartedActivity()).browseItems(1);
		return nextStartedActivity();
	}

	@Test
	public void gridShowsNumberedTilesThatOpenThePager() {
		GridView grid = launch(ImageGridActivity.class, gridOfFirstCategory())
				.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		ImageViewHolder holder = (ImageViewHolder) tile.getTag();
		// Tile 0 shows item 3, so the grid lists the highest id first.
		assertEquals("Recipe 03", ((TextView) tile.findViewById(R.id.text)).getText().toString());
		// The bar is visible right after getView, while the image is still loading.
		assertEquals(View.VISIBLE, holder.progressBar.getVisibility());
		// Waits for the loading listener to hide the bar, then checks that the server was asked
		// for item 3's image.
		waitFor(() -> holder.progressBar.getVisibility() == View.GONE);
		assertTrue(server.requests.contains("/img/item3.png"));

		// Tapping position 1 goes through GridItemClickListener to openImagePager, whose intent
		// carries 1 as the image position.
		grid.performItemClick(tile, 1, 1);
		Intent pager = nextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra(
				"dan.food.urdurecipes.universalimageloader.IMAGE_POSITION", -1));
	}

	@Test
	public void pagerSharesTheLoadedImage() {
		Intent intent = gridOfFirstCategory();
		launch(ImageGridActivity.class, intent);
		// The pager is only created, not started, so no page has loaded yet and share has to
		// report that the image isn't ready.
		ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(
				ImagePagerActivity.class, intent.putExtra(
						"dan.food.urdurecipes.universalimageloader.IMAGE_POSITION", 1)).create();
		ImagePagerActivity pager = controller.get();
		RoboMenuItem share = new RoboMenuItem(R.id.ic_menu_share);
		pager.onOptionsItemSelected(share);
		assertEquals("Image not Loaded, Please try again ...", ShadowToast.getTextOfLatestToast());

		controller.start().resume().visible();
		// The pager opens at the position passed in the intent.
		assertEquals(1, pager.viewPager.getCurrentItem());
		// ImagePagerAdapter's listener sets this flag, along with the zoom attacher, once a page
		// image arrives.
		waitFor(() -> pager.imageLoaded);
		assertNotNull(pager.photoViewAttacher);
		pager.viewPager.setCurrentItem(2);
		assertEquals(2, pager.viewPager.getCurrentItem());

		pager.onOptionsItemSelected(share);
		// The started intent wraps an ACTION_SEND whose stream is a written file that is not
		// empty.
		Intent send = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(image.getPath()).length() > 0);

		goOffline();
		// While offline, share shows the connection note instead.
		pager.onOptionsItemSelected(share);
		assertEquals(pager.getString(R.string.note_internet), ShadowToast.getTextOfLatestToast());
	}
}
