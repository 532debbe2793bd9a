/*
 * Starts the splash screen as a launcher would, feeds the activity it starts next into a launch of
 * MainActivity, and checks that target and that the splash is finishing.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** The app's start, as the launcher does it; the README's start command runs this. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensTheHomeScreen() throws Exception {
		Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER));
		Intent next = nextStartedActivity();
		// Launching with the captured intent means MainActivity gets whatever extras the splash
		// put into it.
		Activity shown = launch(MainActivity.class, next);
		System.out.println("Screen shown after the splash: " + shown.getClass().getSimpleName()
				+ " (" + shown.getTitle() + ")");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
