// Stand-in for Google Mobile Ads (ad services are not rebuilt here): loads answer on the main
// looper and succeed unless a test made them fail with MobileAds.setLoadsFail.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
