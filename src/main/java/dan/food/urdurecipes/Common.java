package dan.food.urdurecipes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of every screen: the app's preferences, the server settings, the network check and the
 * ads.
 */
public class Common extends Activity {
	/** Kept for every screen: set by registration on the home screen, sent with each request. */
	public static int mDeviceRegID;

	public DatabaseHandler databaseHandler;
	public AQuery mAq;
	public ProgressDialog mProgress;
	public String mService_url;
	public int mAppID;
	public int mTotalPages;
	public String mAndroidID;
	public int mScreenWidth;
	public int mScreenHeight;
	public JSONArray mItemsData;
	public String mNoteInternetConnect;
	/** Milliseconds the splash stays before the home screen opens. */
	public long splashDelay = 2000;
	public AdView mAdView;

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("urdurecipes", Context.MODE_PRIVATE);
	}

	public static String getKeyData(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	/** A null value removes the key. */
	public static void setKeyData(Context context, String value, String key) {
		SharedPreferences.Editor editor = preferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static void clearKeyData(Context context, String key) {
		setKeyData(context, null, key);
	}

	/** Writes the bitmap as a JPEG under external storage; "" when it can't be written. */
	public static String saveImageToExStorage(Context context, String dir,
			Bitmap bitmap, String fileName) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		File file = new File(folder, fileName);
		try {
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return "";
		}
		return Uri.fromFile(file).toString();
	}

	/**
	 * Registers for push messages in the background when Google Play services are there and no
	 * push id is stored yet; the id is stored under "gcmregkey".
	 */
	public boolean checkPlayServices() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			return false;
		}
		if (getKeyData(this, "gcmregkey") == null) {
			final Context context = getApplicationContext();
			final String senderId = getString(R.string.gcm_sender_id);
			new Thread() {
				@Override
				public void run() {
					try {
						setKeyData(context, GoogleCloudMessaging.getInstance(context)
								.register(senderId), "gcmregkey");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		return true;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void loadAd(AdView adView, Context context) {
		adView.setAdListener(new ToastAdListener(context));
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void noteInternetConnection() {
		Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAq = new AQuery(this);
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("Loading ...");
		mService_url = getString(R.string.service_url);
		mAppID = getResources().getInteger(R.integer.app_id);
		mNoteInternetConnect = getString(R.string.note_internet);
	}
}
