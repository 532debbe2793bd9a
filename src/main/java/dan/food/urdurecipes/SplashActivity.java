/*
 * Shows the splash layout and schedules SplashTask to run once after splashDelay milliseconds; it
 * runs on the Timer's background thread, not the UI thread.
 */
package dan.food.urdurecipes;

import android.os.Bundle;

import java.util.Timer;

public class SplashActivity extends Common {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_splash);
		SplashTask s_task = new SplashTask(this);
		Timer t_splash = new Timer();
		t_splash.schedule(s_task, splashDelay);
	}

}
