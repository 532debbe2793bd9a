/*
 * Supplies one ImageView page for each entry of the activity's mItemsData and loads each entry's
 * "src" through the shared loader. When a page's image finishes loading, the adapter hands the
 * bitmap, the view and a new zoom attacher to the activity and asks for the options menu to be
 * rebuilt. This is how the share action learns that an image is ready.
 */
package dan.food.urdurecipes;

import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A page for each item's image; a loaded image can be zoomed and shared. */
public class ImagePagerAdapter extends PagerAdapter {
	private final ImagePagerActivity activity;

	public ImagePagerAdapter(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Reads the activity's array on each call, so the page count follows mItemsData.
		return activity.mItemsData.length();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = (ImageView) activity.getLayoutInflater().inflate(
				R.layout.item_pager_image, container, false);
		try {
			activity.imageLoader.displayImage(activity.mItemsData.getJSONObject(position)
					.getString("src"), page, activity.displayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// These fields belong to the activity, so whichever page finishes last
							// sets them, including neighbour pages the pager loads ahead of the
							// visible one.
							activity.imageLoaded = true;
							activity.bitmap = loadedImage;
							activity.imageView = (ImageView) view;
							activity.photoViewAttacher = new PhotoViewAttacher(activity.imageView);
							// Rebuilds the options menu now that imageLoaded is true.
							ActivityCompat.invalidateOptionsMenu(activity);
						}
					});
		} catch (JSONException e) {
			// An entry without "src" is logged, and its page stays blank but is still added.
			e.printStackTrace();
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key that instantiateItem returns.
		return view == object;
	}
}
