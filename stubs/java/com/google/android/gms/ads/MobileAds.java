// Stand-in for Google Mobile Ads (ad services are not rebuilt here): loads answer on the main
// looper and succeed unless a test made them fail with MobileAds.setLoadsFail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static boolean loadsFail;
    static boolean showsFail;

    public static void initialize(Context context) {
    }

    /** For tests: makes every following load fail (no fill). */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** For tests: makes every following show of a loaded full-screen ad fail. */
    public static void setShowsFail(boolean fail) {
        showsFail = fail;
    }

    /** Answers a load on the main looper: the loaded callback, or the failure one with no fill. */
    public static void answer(final Runnable loaded, final AdLoadFailure failed) {
        final boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fail) {
                    failed.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    loaded.run();
                }
            }
        });
    }

    public interface AdLoadFailure {
        void onAdFailedToLoad(LoadAdError error);
    }
}
