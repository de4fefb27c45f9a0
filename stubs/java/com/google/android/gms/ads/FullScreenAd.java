// Stand-in for Google Mobile Ads (ad services are not rebuilt here): loads answer on the main
// looper and succeed unless a test made them fail with MobileAds.setLoadsFail.
// A loaded full-screen ad: show() reports it shown, then dismissed on the main looper, or that it
// failed to show when a test set MobileAds.setShowsFail.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shown = callback;
        if (shown != null && MobileAds.showsFail) {
            shown.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show."));
        } else if (shown != null) {
            shown.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    shown.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}
