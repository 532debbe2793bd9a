package dan.food.urdurecipes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** OK on a push message: clears the cached files when asked, then opens the message's link. */
public class NotifyClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	private final String cache;
	private final String alertLink;

	public NotifyClickListener(MainActivity activity, String cache, String alertLink) {
		this.activity = activity;
		this.cache = cache;
		this.alertLink = alertLink;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (cache != null) {
			activity.remove_cache();
		}
		if (alertLink != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(alertLink)));
		}
	}
}
