/*
 * Dialog button handler that opens the store page for this app, built from the running package
 * name.
 */
package dan.food.urdurecipes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Rate: opens the app's store page. */
public class RateClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	public RateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Using getPackageName keeps the link right for whatever package the app is built under.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + activity.getPackageName())));
	}
}
