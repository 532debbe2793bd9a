package dan.food.urdurecipes;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

/** Opens the home screen and closes the splash. */
public class SplashTask extends TimerTask {
	private final Activity splash;

	public SplashTask(Activity splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.startActivity(new Intent(splash, MainActivity.class));
		splash.finish();
	}
}
