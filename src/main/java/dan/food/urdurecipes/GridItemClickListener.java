package dan.food.urdurecipes;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a tile opens the pager at its position. */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final ImageGridActivity activity;

	public GridItemClickListener(ImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openImagePager(position);
	}
}
