/*
 * Turns a tap on a category row into a call to browseItems with that row's "category_id", read
 * from the activity's cats array at the tapped position.
 */
package dan.food.urdurecipes;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

/** A tap on a category opens its items. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final ImageListActivity activity;

	public ItemClickListener(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			activity.browseItems(activity.cats.getJSONObject(position).getInt("category_id"));
		} catch (JSONException e) {
			// A row without a numeric category_id is logged, and nothing opens.
			e.printStackTrace();
		}
	}
}
