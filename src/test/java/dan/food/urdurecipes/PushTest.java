/*
 * Sends push registration and messages through the app's real entry points. The broadcast reaches
 * GcmBroadcastReceiver, the service intent it starts is run by hand, and the result is read first
 * from the posted notification and then from the dialog MainActivity shows. Registration is
 * checked through the stored push id and the device id sent with server requests.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push registration and messages, sent to the app as the push service sends them. */
public class PushTest extends AppTest {

	@Test
	public void thePushIdIsStoredThenSentAsDeviceId() {
		launchMain();
		// The first launch registers in the background and stores the id under "gcmregkey".
		waitFor(() -> Common.getKeyData(app, "gcmregkey") != null);
		MainActivity second = launchMain();
		assertNotNull(second.mAndroidID);
		// The second launch's requests carry its mAndroidID as device_id.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("&device_id="
				+ second.mAndroidID)));
	}

	/** Delivers the message as the push service would, and runs the service that it starts. */
	String receive(Intent push) throws InterruptedException {
		// The receiver reacts to this action and redirects the intent to GcmIntentService.
		app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// Takes the started service intent off the queue, so a later check doesn't see it.
		Intent intent = shadowOf(app).getNextStartedService();
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class, intent)
				.create().get();
		// Runs on a worker thread so the test thread can keep interrupting it; join(50) sets the
		// pace of the loop.
		Thread worker = new Thread(() -> service.onHandleIntent(intent));
		worker.start();
		while (worker.isAlive()) {
			worker.interrupt(); // cuts short the service's wait before it handles a message
			worker.join(50);
		}
		Notification shown = shadowOf((NotificationManager) app.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(GcmIntentService.NOTIFICATION_ID);
		// Only the title is returned, read from the notification posted under NOTIFICATION_ID.
		return shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void aMessageIsNotifiedThenShownAndClearsTheStore() throws Exception {
		// One category is stored first, so the clearing that remove_cache asks for can be seen.
		new DatabaseHandler(app).saveCats(new JSONArray("[" + DatabaseHandlerTest.cat(1, 1, "Biryani") + "]"));
		assertEquals("Eid menu", receive(new Intent().putExtra("title", "Eid menu")
				.putExtra("message", "New recipes").putExtra("link", "https://example.com/eid")
				.putExtra("remove_cache", "1")));

		MainActivity main = launchMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Eid menu", shadowOf(dialog).getTitle().toString());
		assertEquals("New recipes", shadowOf(dialog).getMessage().toString());
		// The store is already empty before OK is pressed.
		assertEquals(0, main.databaseHandler.catsCount(0));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK opens the message's link.
		assertEquals("https://example.com/eid", nextStartedActivity().getDataString());
	}

	@Test
	public void aSendErrorPostsItsOwnNotification() throws Exception {
		// A send_error message gets its own notification, titled "Send error", although the intent
		// carries no title.
		assertEquals("Send error", receive(new Intent().putExtra("message_type", "send_error")
				.putExtra("error", "SERVICE_NOT_AVAILABLE")));
	}
}
