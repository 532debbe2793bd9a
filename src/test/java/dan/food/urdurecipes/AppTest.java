/*
 * Base for the screen tests. Before each test it starts an AppServer and resets the static
 * registration id; after each test it stops the server and tears down the image loader singleton.
 * The helpers let tests launch screens, wait on background network work by idling the main looper,
 * take the next started activity and cut the network.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.AppServer;

/** Runs each test against the stand-in server, as the app is joined on a device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	AppServer server;
	Application app;

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		app = RuntimeEnvironment.getApplication();
		// The field is static, so without this reset it would carry one test's registration into
		// the next.
		Common.mDeviceRegID = 0;
	}

	@After
	public void stopServer() {
		server.stop();
		if (ImageLoader.getInstance().isInited()) {
			// Destroyed so that no configuration or cache from this test reaches the next one;
			// isInited covers the case where no screen set the loader up.
			ImageLoader.getInstance().destroy();
		}
	}

	/** Idles the main looper, where the network libraries deliver, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// Waits up to 15 s, idling and then checking every 20 ms; the looper is idled before each
		// check so that results posted from background threads are handled first.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	Intent nextStartedActivity() {
		// peek leaves the entry in place and get then removes it, so each call uses up one started
		// activity.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	<T extends android.app.Activity> T launch(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume until it is visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	MainActivity launchMain() {
		return launch(MainActivity.class, null);
	}

	void goOffline() {
		// With no active network, isOnline reports false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}
}
