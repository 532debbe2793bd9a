/*
 * Loading listener for one grid tile. It shows the tile's progress bar when a load starts and
 * hides it on success or failure; ImageLoadFailureListener moves the same bar in between.
 */
package dan.food.urdurecipes;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the tile's progress bar while its image loads, and hides it once loaded or failed. */
public class ImageLoadingStateListener extends SimpleImageLoadingListener {
	private final ImageViewHolder holder;

	public ImageLoadingStateListener(ImageGridActivity.ImageAdapter adapter, ImageViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Reset to 0 first, because the holder's bar may still show the progress of an earlier
		// image in the same tile.
		holder.progressBar.setProgress(0);
		holder.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failure hides the bar just as success does, so a failed tile is left with no bar on
		// screen.
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.progressBar.setVisibility(View.GONE);
	}
}
