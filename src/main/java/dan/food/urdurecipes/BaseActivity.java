package dan.food.urdurecipes;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A screen that shows images through the shared image loader. */
public class BaseActivity extends Common {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
