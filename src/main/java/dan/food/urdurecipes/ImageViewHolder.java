package dan.food.urdurecipes;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The views of one grid tile. */
public class ImageViewHolder {
	ImageView imageView;
	ProgressBar progressBar;
	TextView text;
}
