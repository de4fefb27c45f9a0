// Stand-in for Google Mobile Ads (ad services are not rebuilt here): loads answer on the main
// looper and succeed unless a test made them fail with MobileAds.setLoadsFail.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner: the given width in dp, a height of a seventh of it within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 7)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
