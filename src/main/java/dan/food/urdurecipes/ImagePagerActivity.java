/*
 * Pages through full images of the current item set, read as a JSON array from the "itemsData"
 * key. The starting page comes from an intent extra, or from the saved state after recreation. A
 * share menu item stays hidden until imageLoaded is true; onPrepareOptionsMenu and updateMenu set
 * its visibility from that flag. shareImage loads the current page's "src" image, writes it to
 * external storage and offers it through an ACTION_SEND chooser. onStart and onStop report the
 * screen to EasyTracker analytics.
 */
package dan.food.urdurecipes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends BaseActivity {

	private Context context;
	ViewPager viewPager;
	DisplayImageOptions displayOptions;
	/**
	 * Holds 5 only until onCreate replaces it with the R.integer.offscreenlimit resource.
	 */
	int offscreenLimit = 5;
	Bitmap bitmap;
	ImageView imageView;
	PhotoViewAttacher photoViewAttacher;
	/**
	 * Starts false; it gates both shareImage and the share item's visibility.
	 */
	boolean imageLoaded = false;
	/**
	 * Stays null until onPrepareOptionsMenu runs, and updateMenu dereferences it, so calling
	 * updateMenu before the menu is prepared throws NullPointerException.
	 */
	Menu optionsMenu = null;

	/**
	 * Shares only when the image has loaded and the device is online; each failure path ends in a
	 * short toast instead of an exception.
	 */
	private void shareImage() {
		if (imageLoaded) {
			if (isOnline()) {
				try {
					// The pager's current page number is used directly as an index into
					// mItemsData.
					int position = viewPager.getCurrentItem();
					JSONObject obj = mItemsData.getJSONObject(position);
					// loadImageSync blocks the calling thread, which here is the UI thread, until
					// the bitmap is available.
					Bitmap bitmapToSend = ImageLoader.getInstance()
							.loadImageSync(obj.getString("src"));
					// The file name is the app name with spaces removed; an app name "My App"
					// gives "MyApp.jpg".
					String f_name = getString(R.string.app_name).replace(" ",
							"");
					String fpath = Common.saveImageToExStorage(this, "",
							bitmapToSend, f_name + ".jpg");
					if (fpath != "") {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						final Uri bmpUri = Uri.parse(fpath);
						intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
						intent.putExtra(
								Intent.EXTRA_SUBJECT,
								this.getResources().getString(
										R.string.app_name));
						intent.putExtra(
								Intent.EXTRA_TEXT,
								"Share and Download application at : http://play.google.com/store/apps/details?id="
										+ this.getPackageName());

						// The type must be image/jpeg to match the saved file, so the chooser
						// lists apps that accept images.
						intent.setType("image/jpeg");
						startActivity(Intent.createChooser(intent,
								"Share using : "));
					} else {
						Toast.makeText(this, "Error : "
								+ "Cannot share content :(",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Resources.NotFoundException e) {
					Toast.makeText(this, "Error : " + e.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();
				} catch (RuntimeException e) {
					Toast.makeText(this, "Error : " + e.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(this, "Error : " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "Image not Loaded, Please try again ...",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void loadAds() {
		loadAd(mAdView, this);
	}

	@Override
	public void onAttachedToWindow() {
		// Opening the options menu once the window is attached makes the system run
		// onCreateOptionsMenu and onPrepareOptionsMenu early, which sets optionsMenu.
		openOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// A parse failure is only logged; mItemsData is not assigned here in that case.
		try {
			mItemsData = new JSONArray(getKeyData(getApplicationContext(),
					"itemsData"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		context = this;
		Bundle bundle = getIntent().getExtras();
		// Assertions are off by default at runtime on Android, so an intent with no extras fails
		// with NullPointerException on the next line instead.
		assert bundle != null;
		int pagerPosition = bundle.getInt(
				"dan.food.urdurecipes.universalimageloader.IMAGE_POSITION", 0);
		// The saved position wins over the intent extra, so after rotation the pager returns to
		// the page last viewed, not the one first opened.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory;
		// resetViewBeforeLoading clears a reused view so the previous image does not flash before
		// the fade-in of 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_android_c)
				.showImageOnFail(R.drawable.ic_android_e)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new ImagePagerAdapter(this));
		// Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
		// adapter.
		viewPager.setCurrentItem(pagerPosition);
		offscreenLimit = getResources().getInteger(R.integer.offscreenlimit);

		AdView adView = (AdView) this.findViewById(R.id.adView2);
		adView.bringToFront();
		loadAd(adView, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image_pager, menu);
		// Hidden here; onPrepareOptionsMenu shows it once the current image has loaded.
		menu.findItem(R.id.ic_menu_share).setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.ic_menu_share:
			shareImage();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		optionsMenu = menu;
		// The system calls this each time the menu is about to be shown, so the share item follows
		// the current value of imageLoaded.
		optionsMenu.findItem(R.id.ic_menu_share).setVisible(imageLoaded);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same "STATE_POSITION" key that onCreate reads back.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Lets other code show or hide the share item directly, for example once the current image
	 * finishes loading.
	 */
	protected void updateMenu(boolean hideOrShow) {
		optionsMenu.findItem(R.id.ic_menu_share).setVisible(hideOrShow);
	}

}
