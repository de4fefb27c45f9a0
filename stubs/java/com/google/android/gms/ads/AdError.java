// Stand-in for Google Mobile Ads (ad services are not rebuilt here): loads answer on the main
// looper and succeed unless a test made them fail with MobileAds.setLoadsFail.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
