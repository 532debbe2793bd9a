/*
 * Reports each banner ad lifecycle event as a short toast showing the callback name, so ad
 * behaviour can be watched on the device.
 */
package dan.food.urdurecipes;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ToastAdListener extends AdListener {

    private Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdClosed() {
        Toast.makeText(context, "onAdClosed()", Toast.LENGTH_SHORT).show();
    }

    /**
     * The four AdRequest error codes are mapped to labels; any other code leaves the label empty,
     * so the toast reads "onAdFailedToLoad()".
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        String error = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = "No fill";
                break;
        }
        Toast.makeText(context, String.format("onAdFailedToLoad(%s)", error),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLeftApplication() {
        Toast.makeText(context, "onAdLeftApplication()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "onAdLoaded()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdOpened() {
        Toast.makeText(context, "onAdOpened()", Toast.LENGTH_SHORT).show();
    }
}
