/*
 * Progress listener for one grid tile that turns the loader's byte counts into a 0 to 100 value on
 * the tile's progress bar.
 */
package dan.food.urdurecipes;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Moves the tile's progress bar as the image's bytes arrive. */
public class ImageLoadFailureListener implements ImageLoadingProgressListener {
	private final ImageViewHolder holder;

	public ImageLoadFailureListener(ImageGridActivity.ImageAdapter adapter, ImageViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// The percentage of bytes received, rounded: 3000 of 12000 gives 25.
		holder.progressBar.setProgress(Math.round(100.0f * current / total));
	}
}
