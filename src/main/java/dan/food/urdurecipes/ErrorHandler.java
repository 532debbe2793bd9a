/*
 * Handles uncaught exceptions by logging the throwable together with the activity's simple class
 * name and the thread's name; it neither rethrows the exception nor passes it on.
 */
package dan.food.urdurecipes;

import android.app.Activity;
import android.util.Log;

/** Logs the errors that AQuery reports. */
public class ErrorHandler implements Thread.UncaughtExceptionHandler {
	private final Activity activity;

	public ErrorHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ErrorHandler", activity.getClass().getSimpleName() + " on " + thread.getName(), ex);
	}
}
