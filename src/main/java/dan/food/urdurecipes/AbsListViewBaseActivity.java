package dan.food.urdurecipes;

import android.widget.AbsListView;

/** A screen whose images are shown in a list or a grid. */
public class AbsListViewBaseActivity extends BaseActivity {
	protected AbsListView listView;
}
