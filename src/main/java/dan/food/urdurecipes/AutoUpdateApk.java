/*
 * Checks a server for a newer build of the installed package and, when the server has one,
 * downloads the package file into app storage and hands it to install. The constructor posts
 * periodicUpdate once to the shared main-thread handler. checkUpdates throttles through the
 * "last_check" preference and runs update on a new thread, because network reads can't run on the
 * main thread. install is protected and posts its work back to the main handler.
 */
package dan.food.urdurecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Asks the update server now and then for the newest version of this app, and downloads and
 * installs it when it is newer than the one installed.
 */
public class AutoUpdateApk {
	/**
	 * Static, so every instance posts to the same main-thread queue, and anything posted here runs
	 * on the UI thread.
	 */
	static final Handler updateHandler = new Handler(Looper.getMainLooper());
	/** Milliseconds between two checks. */
	static long updateInterval = 3 * DateUtils.HOUR_IN_MILLIS;

	protected final Context context;
	final Runnable periodicUpdate = new PeriodicUpdateCheck(this);

	public AutoUpdateApk(Context context) {
		this.context = context;
		// Posted rather than run, so the first check starts only after the constructor has
		// returned.
		updateHandler.post(periodicUpdate);
	}

	/** Unless forced, does nothing when the last check is younger than updateInterval. */
	public void checkUpdates(boolean forced) {
		SharedPreferences prefs = context.getSharedPreferences("autoupdate", Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// The stored time defaults to 0, so the first check always runs. Example: the last check
		// was at 10:00 and the call comes at 12:00, so 2 h < 3 h and it returns; a call at 13:00
		// goes on.
		if (!forced && now - prefs.getLong("last_check", 0) < updateInterval) {
			return;
		}
		// Written before the download starts, so calls within the interval return at once even if
		// this check then fails.
		prefs.edit().putLong("last_check", now).commit();
		new Thread() {
			@Override
			public void run() {
				update();
			}
		}.start();
	}

	private void update() {
		try {
			String pkg = context.getPackageName();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			download(context.getString(R.string.update_url) + "?pkg=" + pkg, reply);
			JSONObject newest = new JSONObject(reply.toString("UTF-8"));
			// An equal or lower server version_code ends the check here, with nothing downloaded.
			if (newest.getInt("version_code") <= context.getPackageManager()
					.getPackageInfo(pkg, 0).versionCode) {
				return;
			}
			File apk = new File(context.getFilesDir(), pkg + ".apk");
			download(newest.getString("apk"), new FileOutputStream(apk));
			// Made readable by all, so the installer, which runs as another app, can open the
			// file.
			apk.setReadable(true, false);
			install(apk);
		} catch (Exception e) {
			Log.e("AutoUpdateApk", "update check failed", e);
		}
	}

	private static void download(String url, OutputStream out) throws IOException {
		InputStream in = new URL(url).openStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Closes the caller's stream too; for update's ByteArrayOutputStream that has no effect,
		// so its toString still works.
		out.close();
	}

	/** Opens the system installer on the downloaded file. */
	protected void install(File apk) {
		// NEW_TASK is needed because the context may not be an Activity.
		final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(
				Uri.fromFile(apk), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// install is reached from the worker thread, so starting the activity is posted to the
		// main handler.
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
	}
}
