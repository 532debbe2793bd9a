package dan.food.urdurecipes;

import android.content.DialogInterface;

/** Cancel: leaves the home screen, as back would have. */
public class CancelClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	public CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
