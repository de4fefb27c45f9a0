/*
 * Connectivity comes from the system ConnectivityManager's active network. Consent is read on each
 * call from the ConsentManager instance for this context, so both answers reflect the moment of
 * the call.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device is online and whether the user's consent allows ads.
 */
public class ConsentChecker {
    private final Context context;

    public ConsentChecker(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When no network is active, getActiveNetworkInfo returns null, and that counts as
        // offline.
        return info != null && info.isConnected();
    }

    public boolean hasConsent() {
        return ConsentManager.getInstance(context).canRequestAds();
    }
}
