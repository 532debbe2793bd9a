package dan.food.urdurecipes;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles incoming cloud messages: saves their data in preferences and shows a notification that
 * opens MainActivity.
 */
public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;

	public static final String TAG = "GCM Demo";

	public GcmIntentService() {
		super("GcmIntentService");
	}




	private void showNotification(String title, String message,
			boolean removecache) {

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("remove_cache", removecache);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Masking to 28 bits keeps the value positive when cast to int; it is used as the request
		// code so each PendingIntent stays separate and keeps its own remove_cache extra.
		int notifyid = (int) (System.currentTimeMillis() & 0xfffffff);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				notifyid, intent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message);
		mBuilder.setAutoCancel(true);
		mBuilder.setTicker(message);
		mBuilder.setContentTitle(title);
		mBuilder.setContentIntent(contentIntent);
		Notification not = mBuilder.build();
		not.defaults |= Notification.DEFAULT_SOUND;
		// The fixed NOTIFICATION_ID means each new message replaces the previous notification
		// rather than adding to it.
		notificationManager.notify(NOTIFICATION_ID, not);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		boolean removecache = false;
		// An empty bundle skips all handling, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any other message type
			 * is ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				showNotification("Send error", extras.toString(),
						removecache);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				showNotification("Deleted messages on server",
						extras.toString(), removecache);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Wait before handling the message.
				for (int i = 0; i < 5; i++) {
					// Five sleeps of 5000 ms hold this worker thread for about 25 seconds before
					// the message is handled; interruptions are ignored and the loop keeps
					// counting.
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}

				if (extras.containsKey("remove_cache")) {
					removecache = true;
					// Stored before the notification is shown, so the flag is present even if the
					// user opens the app another way.
					Common.setKeyData(this, "true", "remove_cache");
				}
				if (extras.containsKey("link")) {
					Common.setKeyData(this, extras.getString("link"),
							"send_to_link");
				}
				if (extras.containsKey("message")) {
					showNotification(extras.getString("title"),
							extras.getString("message"), removecache);
				}

				// Saved for every regular message, even without "message" or "title", in which
				// case null values are stored.
				Common.setKeyData(this, "true", "notify");
				Common.setKeyData(this, extras.getString("title"),
						"notify_title");
				Common.setKeyData(this, extras.getString("message"),
						"notify_message");

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
