/*
 * Feeds the category list: each row shows the name and loads the image URL of one object in the
 * activity's cats array, through the activity's shared image loader and displayOptions.
 */
package dan.food.urdurecipes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/** A row for each category: its image and its name. */
public class CategoryAdapter extends BaseAdapter {
	private final ImageListActivity activity;

	public CategoryAdapter(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Reads the activity's array on every call, so the count follows whatever cats holds now.
		return activity.cats.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null instead of throwing for a position outside the array.
		return activity.cats.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates only when there is no recycled row to reuse.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.item_list_image, parent, false);
		}
		try {
			JSONObject cat = activity.cats.getJSONObject(position);
			((TextView) view.findViewById(R.id.text)).setText(cat.getString("name"));
			activity.imageLoader.displayImage(cat.getString("image"),
					(ImageView) view.findViewById(R.id.image), activity.displayOptions);
		} catch (JSONException e) {
			// A row without "name" or "image" is logged and keeps whatever its recycled view last
			// showed.
			e.printStackTrace();
		}
		return view;
	}
}
