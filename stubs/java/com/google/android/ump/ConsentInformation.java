// Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here): consent is
// not required once an update went through; an update fails with a FormError when offline.
// The outcome is kept in the app's shared preferences, as the real platform keeps it.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         final OnConsentInfoUpdateSuccessListener success,
                                         final OnConsentInfoUpdateFailureListener failure) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (online) {
                    preferences.edit().putBoolean("not_required", true).apply();
                    success.onConsentInfoUpdateSuccess();
                } else {
                    failure.onConsentInfoUpdateFailure(new FormError(2, "No network to update consent."));
                }
            }
        });
    }

    public boolean canRequestAds() {
        return preferences.getBoolean("not_required", false);
    }
}
