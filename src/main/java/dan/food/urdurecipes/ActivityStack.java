package dan.food.urdurecipes;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens kept open; the category list's back clears them. */
public class ActivityStack {
	public static final List<Activity> entries = new ArrayList<Activity>();
}
