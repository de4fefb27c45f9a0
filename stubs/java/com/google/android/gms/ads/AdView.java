// Stand-in for Google Mobile Ads (ad services are not rebuilt here): loads answer on the main
// looper and succeed unless a test made them fail with MobileAds.setLoadsFail.
// The banner shows as a plain labelled box of the ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(new Runnable() {
            public void run() {
                setText("Ad");
                setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, new MobileAds.AdLoadFailure() {
            public void onAdFailedToLoad(LoadAdError error) {
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
