/*
 * Shows the list of recipe categories and opens the item grid for a category. The category array
 * comes from the "catData" key, which MainActivity writes before starting this screen. browseItems
 * uses the items already stored in the local database when the category has any. Otherwise it
 * requests them from the web service, and browseItemsCallback stores the reply. Both paths write
 * the item array as JSON text under "itemsData" and then start ImageGridActivity, so the next
 * screen reads the data from that key rather than from intent extras.
 */
package dan.food.urdurecipes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListActivity extends AbsListViewBaseActivity {

	DisplayImageOptions displayOptions;
	JSONArray cats;

	/**
	 * ORDER and SORT are set on the shared handler first, so the local fetch and the remote
	 * request query ("&order=item_id&sort=...") use the same ordering.
	 */
	public void browseItems(int cat_id) {
		databaseHandler.ORDER = "item_id";
		databaseHandler.SORT = getResources().getString(
				R.string.item_cat_sort_desc);
		JSONArray arr;
		int total_cat_items = databaseHandler.itemsCount(cat_id);
		// A count of zero is the only case that goes to the network; any stored item for the
		// category skips the request entirely.
		if (total_cat_items > 0) {
			arr = databaseHandler.fetchItems("", cat_id);
			Intent in = new Intent(this, ImageGridActivity.class);
			clearKeyData(this, "itemsData");
			setKeyData(this, arr.toString(), "itemsData");
			startActivity(in);
		} else {
			String url = mService_url + "cat/items/?cat_id=" + cat_id
					+ "&device_reg_id=" + mDeviceRegID + "&order="
					+ databaseHandler.ORDER + "&sort="
					+ databaseHandler.SORT;

			// The online check happens before any request is made; when offline the user is only
			// notified and the grid is not opened.
			if (!isOnline()) {
				noteInternetConnection();
				return;
			}

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.header("api_email", "api-user@service.example");
			cb.header("api_password", "API_PASSWORD");

			// weakHandler finds the callback by method name, so browseItemsCallback must keep that
			// name and its (String, JSONObject, AjaxStatus) parameters or the reply is never
			// delivered.
			cb.url(url).type(JSONObject.class)
					.weakHandler(this, "browseItemsCallback")
					.fileCache(false).expire(0 * DateUtils.DAY_IN_MILLIS);

			// Shows the mProgress indicator while the request runs.
			mAq.progress(mProgress).ajax(cb);
		}
	}

	/**
	 * A null json means the request itself failed. A JSONException means the reply lacked
	 * "response", "message" or "data".
	 */
	public void browseItemsCallback(String url, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			try {
				// successful ajax call
				String response = json.getString("response");
				// A reply with response "error" shows the server's message and opens nothing.
				if (response.equals("error")) {
					status.invalidate();
					Toast.makeText(mAq.getContext(), json.getString("message"),
							Toast.LENGTH_LONG).show();
				} else {
					JSONArray arr = json.getJSONArray("data");
					// Saving the items means the next browseItems call for this category finds a
					// count above zero and reads from the database instead.
					databaseHandler.saveItems(arr);

					Intent in = new Intent(this, ImageGridActivity.class);
					clearKeyData(this, "itemsData");
					setKeyData(this, arr.toString(), "itemsData");
					startActivity(in);
				}
			} catch (JSONException e) {
				status.invalidate();
				e.printStackTrace();
				Toast.makeText(
						this,
						status.getCode()
								+ ": Items data not found. Try again later.",
						Toast.LENGTH_LONG).show();
			}
		} else {

			// ajax error
			Toast.makeText(this, "Error : " + status.getError(), Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onBackPressed() {
		// Empties the static ActivityStack.entries list shared across screens before the normal
		// back handling closes this activity.
		ActivityStack.entries.clear();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches set FLAG_SECURE, which blocks screenshots and hides the window content in
		// the recent-apps preview, so the SDK check does not change the result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_ul);

		databaseHandler = new DatabaseHandler(this);
		cats = new JSONArray();

		// If the stored text does not parse, the error is only logged and cats keeps the empty
		// array created just above.
		try {
			cats = new JSONArray(
					Common.getKeyData(getApplicationContext(), "catData"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// These options show placeholders while loading, for an empty URI and on failure, keep
		// images in the disk cache and draw them with corners rounded by 20 pixels.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_android_m)
				.showImageForEmptyUri(R.drawable.ic_android_c)
				.showImageOnFail(R.drawable.ic_android_e).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		listView = (ListView) findViewById(android.R.id.list);
		((ListView) listView).setAdapter(new CategoryAdapter(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		// bringToFront keeps the banner drawn above the list it shares the layout with.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.bringToFront();
		loadAd(adView, this);
	}
}
