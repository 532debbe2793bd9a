/*
 * Acts as the app's home screen and entry to the category list. onCreate measures the screen, sets
 * up AQuery, the database, the image loader, the network thread limit, the AQuery error handler
 * and the banner ad. When online it also registers the device: registerToHost sends the request
 * and createCb stores the page count and device registration id and can show a promo banner.
 * browseCat loads categories from the database or the service and passes them to ImageListActivity
 * under "catData". A pending notification kept in stored keys is shown once by notify_alert, and
 * cache files are trimmed on low memory and when the root activity is destroyed.
 */
package dan.food.urdurecipes;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Common {
	private SilentAutoUpdate autoUpdater;
	/**
	 * cleanCacheAsync is given 1,000,000,000 bytes as the size that triggers cleaning and
	 * 50,000,000 bytes as the size to trim down to.
	 */
	private long cacheMaxBytes = 1000000000L;
	private long cacheTargetBytes = 50000000L;

	/**
	 * Follows the same path as ImageListActivity.browseItems, but for categories of mAppID: stored
	 * rows when any exist, otherwise a request handled by browseCatCallback.
	 */
	public void browseCat() {
		databaseHandler.CAT_ORDER = "name";
		databaseHandler.CAT_SORT = getResources().getString(
				R.string.cat_sort_asc);
		JSONArray arr;
		int total_items = databaseHandler.catsCount(mAppID);
		if (total_items > 0) {
			arr = databaseHandler.fetchCats("", mAppID);
			Intent in = new Intent(this, ImageListActivity.class);
			clearKeyData(this, "catData");
			setKeyData(this, arr.toString(), "catData");
			startActivity(in);
		} else {
			// mDeviceRegID is set by createCb, so a request sent before the registration reply
			// arrives carries whatever value it held before.
			String url = mService_url + "app/cats/?app_id=" + mAppID
					+ "&device_reg_id=" + mDeviceRegID + "&order="
					+ databaseHandler.CAT_ORDER + "&sort="
					+ databaseHandler.CAT_SORT;

			if (!isOnline()) {
				noteInternetConnection();
				return;
			}

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.header("api_email", "api-user@service.example");
			cb.header("api_password", "API_PASSWORD");

			// The reply reaches browseCatCallback by method name through weakHandler, so the name
			// and parameters must stay as they are.
			cb.url(url).type(JSONObject.class)
					.weakHandler(this, "browseCatCallback")
					.fileCache(false).expire(0 * DateUtils.DAY_IN_MILLIS);

			mAq.progress(mProgress).ajax(cb);
		}
	}

	public void browseCatCallback(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			try {
				// successful ajax call
				String response = json.getString("response");
				if (response.equals("error")) {
					status.invalidate();
					Toast.makeText(mAq.getContext(), json.getString("message"),
							Toast.LENGTH_LONG).show();
				} else {
					JSONArray arr = json.getJSONArray("data");
					// Stored categories make the next browseCat call read from the database
					// instead of the network.
					databaseHandler.saveCats(arr);

					Intent in = new Intent(this, ImageListActivity.class);
					clearKeyData(this, "catData");
					setKeyData(this, arr.toString(), "catData");
					startActivity(in);
				}
			} catch (JSONException e) {
				status.invalidate();
				e.printStackTrace();
				Toast.makeText(
						this,
						status.getCode()
								+ ": Cats data not found. Try again later.", Toast.LENGTH_LONG)
						.show();
			}
		} else {

			// ajax error
			Toast.makeText(this, "Error : " + status.getError(), Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Handles the registerToHost reply; a null reply is ignored without any message.
	 */
	public void createCb(String url, JSONObject json, AjaxStatus status) {

		if (json != null) {
			try {
				// successful ajax call
				String response = json.getString("response");
				if (response.equals("error")) {
					status.invalidate();
					Toast.makeText(mAq.getContext(), json.getString("message"),
							Toast.LENGTH_LONG).show();
				} else {
					JSONObject arr = json.getJSONObject("data");
					// total_items arrives as a string and is parsed to an int; a non-numeric value
					// raises NumberFormatException, which the JSONException clause below does not
					// handle.
					mTotalPages = Integer
							.parseInt(arr.getString("total_items"));
					// device_reg_id is read from the top level of the reply, not from "data".
					mDeviceRegID = json.getInt("device_reg_id");
					// The banner is optional; its image URL is loaded into iv_promo, and its link
					// is kept as the view's tag for promoClicked to open.
					if (arr.has("banner")) {
						JSONObject banner = arr.getJSONObject("banner");
						ImageView promo = (ImageView) findViewById(R.id.iv_promo);
						mAq.id(R.id.iv_promo)
								.image(banner.getString("image"))
								.visible()
								.clicked(this, "promoClicked");
						promo.setTag(banner.getString("url"));
					}
				}
			} catch (JSONException e) {
				status.invalidate();
				e.printStackTrace();
				Toast.makeText(
						mAq.getContext(),
						status.getCode()
								+ ": App data not found. Try again later.", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public void moreapps(View view) {
		String url = this.getResources().getString(R.string.dev_profile);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Shows a pending server notification once: all four values are read first, then every key,
	 * including the "notify" flag checked in onCreate, is cleared so the alert does not repeat on
	 * the next launch.
	 */
	public void notify_alert() {
		String alertTitle = getKeyData(this, "notify_title");
		String alertMsg = getKeyData(this, "notify_message");
		String alertLink = getKeyData(this, "send_to_link");
		String cache = getKeyData(this, "remove_cache");

		setKeyData(this, null, "notify_title");
		setKeyData(this, null, "notify_message");
		setKeyData(this, null, "send_to_link");
		setKeyData(this, null, "remove_cache");
		setKeyData(this, null, "notify");

		// Any non-null "remove_cache" value clears the bitmap memory cache and every cached file
		// (trigger and target sizes of 0), and empties the database, so the next browse fetches
		// fresh data from the service.
		if (cache != null) {
			// clear the in memory cache
			BitmapAjaxCallback.clearCache();

			// clear all cached files in a background thread
			AQUtility.cleanCacheAsync(this, 0, 0);

			databaseHandler.clearDb();
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(alertTitle);
		alertDialogBuilder.setMessage(alertMsg);
		alertDialogBuilder.setPositiveButton("OK", new NotifyClickListener(
				this, cache, alertLink));

		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	/**
	 * super.onBackPressed is not called here; pressing back only shows the rating dialog, and what
	 * happens next is up to its two listeners.
	 */
	@Override
	public void onBackPressed() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Please rate us five 5 to improve more");
		alertDialogBuilder.setPositiveButton("Rate", new RateClickListener(
				this));
		alertDialogBuilder.setNegativeButton("Cancel",
				new CancelClickListener(this));

		alertDialogBuilder.create();
		alertDialogBuilder.show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size in pixels is stored in mScreenWidth and mScreenHeight before the layout is
		// set.
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		setContentView(R.layout.activity_main);

		// mAq must exist before registerToHost runs just below, since it sends its request through
		// mAq.
		mAq = new AQuery(this);

		databaseHandler = new DatabaseHandler(this);

		// When offline the device is not registered and autoUpdater stays null; onResume still
		// calls registerToHost later.
		if (isOnline()) {
			mAndroidID = getKeyData(this, "gcmregkey");
			autoUpdater = new SilentAutoUpdate(getApplicationContext());
			checkPlayServices();
			registerToHost();
		}

		// The image loader must be initialised before any screen calls ImageLoader.getInstance()
		// to load images, or the library throws IllegalStateException.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).build();
		ImageLoader.getInstance().init(config);

		// limit the number of network threads to 8
		AjaxCallback.setNetworkLimit(8);

		// Routes AQuery's callback exceptions to ErrorHandler.
		AQUtility.setExceptionHandler(new ErrorHandler(this));

		// Only the presence of the "notify" key matters; its value is not used.
		String notify = getKeyData(this, "notify");
		if (notify != null) {
			notify_alert();
		} 

		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.bringToFront();
		loadAd(adView, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// if this is the root activity, cleanup the cache
		if (isTaskRoot()) {
			AQUtility.cleanCacheAsync(this, cacheMaxBytes, cacheTargetBytes);
		}
	}

	@Override
	public void onLowMemory() {
		// Start aggressively free your cached memory to get more head room.
		BitmapAjaxCallback.clearCache();

		// to get the best performance overtime, clean only some of the old
		// files in a background thread.
		AQUtility.cleanCacheAsync(this, cacheMaxBytes, cacheTargetBytes);
		Toast.makeText(this, getString(R.string.note_memory), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		// onResume runs right after onCreate, so an online first launch sends the registration
		// request twice.
		super.onResume();
		checkPlayServices();
		registerToHost();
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
	 * Opens the URL stored as the view's tag by createCb.
	 */
	public void promoClicked(View view) {
		Object promo_url = view.getTag();

		startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse(promo_url.toString())));

	}

	/**
	 * The URL joins the service base with app/get/ and query values for app_id,
	 * device_type=android, company and device_id; the values are inserted as they are.
	 */
	public void registerToHost() {

		String keypath = "app/get/?app_id=" + mAppID + "&device_type="
				+ "android" + "&company="
				+ getResources().getString(R.string.company) + "&device_id="
				+ mAndroidID;

		String url = mService_url + keypath;

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.header("api_email", "api-user@service.example");
		cb.header("api_password", "API_PASSWORD");

		cb.url(url).type(JSONObject.class)
				.weakHandler(this, "createCb")
				.fileCache(false).expire(0 * DateUtils.DAY_IN_MILLIS);

		mAq.ajax(cb);
	}

	/**
	 * Clears the file cache in the background, the bitmap memory cache, and files under
	 * getCacheDir on the calling thread.
	 */
	public void remove_cache() {
		// clean cached files asynchronously on a background thread.
		AQUtility.cleanCacheAsync(this);

		// OK to clear the in-memory memory cache on UI thread.
		BitmapAjaxCallback.clearCache();

		// clean cached files synchronously, should not be called in ui
		// thread.
		AQUtility.cleanCache(this.getCacheDir(), 1, 2);
	}

	/**
	 * Shares only a text link to the app's store page; offline, the user gets the connection
	 * notice instead.
	 */
	public void shareapp(View view) {
		if (isOnline()) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_SUBJECT,
					this.getResources().getString(R.string.app_name));
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"Share and Download application at : http://play.google.com/store/apps/details?id="
							+ this.getPackageName());
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "Share using : "));
		} else {
			Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Button handler that starts category browsing.
	 */
	public void tab1(View view) {
		browseCat();
	}

}
