/*
 * Keeps one process-wide ConsentManager bound to the application context, wrapping the User
 * Messaging Platform's ConsentInformation for that context. Callers run requestConsentInfoUpdate
 * from an activity, and its listener receives either null or the FormError. canRequestAds reads
 * whatever consent state is stored when it is called.
 */
package util;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The app's one view of the user's ad consent, kept by the User Messaging Platform.
 */
public class ConsentManager {
    private static ConsentManager instance;
    private final Context context;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        this.context = context;
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConsentManager getInstance(Context context) {
        // The instance is rebuilt whenever the application context differs from the one it holds,
        // so a new application object never sees consent bound to an earlier one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same as getInstance, under a second name.
     */
    public static ConsentManager from(Context context) {
        return getInstance(context);
    }

    /**
     * Told when the update ends: null on success, the error otherwise.
     */
    public interface OnConsentUpdateListener {
        void onConsentUpdate(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, OnConsentUpdateListener listener) {
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
        // The success callback is adapted to pass null, while the failure callback's FormError
        // goes straight to the listener, so one method covers both outcomes.
        consentInformation.requestConsentInfoUpdate(activity, parameters,
                () -> listener.onConsentUpdate(null), listener::onConsentUpdate);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
