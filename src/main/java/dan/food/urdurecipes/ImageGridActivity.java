/*
 * Shows the saved items as a grid of images, each labelled with a numbered title. Tapping a cell
 * is routed through GridItemClickListener, and openImagePager starts ImagePagerActivity with the
 * chosen position. onCreate parses the JSON array stored under the itemsData key into the
 * inherited mItemsData. The adapter reads that array for both the cell count and each cell's src
 * URL, and loads the images through the inherited imageLoader with the options built here.
 */
package dan.food.urdurecipes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageGridActivity extends AbsListViewBaseActivity {

	/**
	 * Built once in onCreate and reused by every cell: the launcher icon while loading, separate
	 * images for an empty URI and a failed load, disk caching, and RGB_565 bitmaps, which take two
	 * bytes per pixel.
	 */
	DisplayImageOptions displayOptions;
	int itemNumber = 0;

	final void openImagePager(int position) {
		Intent intent = new Intent(ImageGridActivity.this,
				ImagePagerActivity.class);
		// The position travels as an intent extra under this key, so the receiving activity must
		// read it with the same key.
		intent.putExtra("dan.food.urdurecipes.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// If the stored text is not a JSON array, the exception is printed and mItemsData is left
		// unchanged by this step.
		try {
			mItemsData = new JSONArray(
					getKeyData(getApplicationContext(), "itemsData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listView = (GridView) findViewById(R.id.gridview);
		((GridView) listView).setAdapter(new ImageAdapter(this));
		listView.setOnItemClickListener(new GridItemClickListener(this));

		AdView mAdView = (AdView) findViewById(R.id.ads);
		// Raised above its siblings so the ad draws over the grid where the two overlap.
		mAdView.bringToFront();
		loadAd(mAdView, ImageGridActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics records when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	public static class ImageAdapter extends BaseAdapter {
		final ImageGridActivity activity;

		public ImageAdapter(ImageGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.mItemsData.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null rather than the JSON object, so callers work by position, which
			// getItemId also returns.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder = null;
			View view = convertView;

			// Only new views are inflated and have their child lookups cached in a holder;
			// recycled views bring their holder back through the tag.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.item_grid_image, parent, false);
				holder = new ImageViewHolder();

				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				holder.text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ImageViewHolder) view.getTag();
			}

			// The label counts up from 1 when the image_orderby string is asc, and down otherwise:
			// with 12 items, position 0 shows 1 in asc order and 12 otherwise. itemNumber is an
			// activity field overwritten on every call, so it holds the value only for the cell
			// being built.
			if (activity.getResources().getString(R.string.image_orderby)
					.equalsIgnoreCase("asc")) {
				activity.itemNumber = position + 1;
			} else {
				activity.itemNumber = activity.mItemsData.length() - position;
			}
			// Numbers below 10 get a leading zero, so 7 becomes 07 while 12 stays 12.
			String txt = activity.getResources().getString(R.string.item_title)
					+ " "
					+ ((activity.itemNumber > 9) ? activity.itemNumber
							: ("0" + activity.itemNumber));

			holder.text.setText(txt);

			try {
				String image = activity.mItemsData.getJSONObject(position)
						.getString("src");
				activity.imageLoader.displayImage(image, holder.imageView,
						activity.displayOptions,
						new ImageLoadingStateListener(this, holder),
						new ImageLoadFailureListener(this, holder));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}
	}

}
