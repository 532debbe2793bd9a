package dan.food.urdurecipes;

import android.content.Context;
import android.util.Log;

import java.io.File;

/** Installs updates without asking, through su; without root it falls back to the installer. */
public class SilentAutoUpdate extends AutoUpdateApk {

	public SilentAutoUpdate(Context context) {
		super(context);
	}

	@Override
	protected void install(File apk) {
		try {
			Process su = Runtime.getRuntime().exec(new String[] { "su", "-c",
					"pm install -r " + apk.getAbsolutePath() });
			if (su.waitFor() == 0) {
				return;
			}
		} catch (Exception e) {
			Log.w("SilentAutoUpdate", "no silent install", e);
		}
		super.install(apk);
	}
}
