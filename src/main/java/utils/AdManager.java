package utils;

import android.content.Context;

import util.ConsentManager;

/**
 * Tells the screens whether to request ads: only when the user's consent allows it.
 */
public class AdManager {
    private final Context context;

    private AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        return new AdManager(context.getApplicationContext());
    }

    public boolean isAdEnabled() {
        return ConsentManager.getInstance(context).canRequestAds();
    }
}
