/*
 * Sets up the app process and runs an app-open ad flow across activities. The application
 * registers itself for per-activity lifecycle callbacks and for process-wide lifecycle events.
 * onActivityStarted records the latest activity to start while no ad is showing, and each process
 * onStart tries to show an ad over it. AppOpenAdManager keeps at most one loaded ad, which counts
 * as available for four hours, and reloads after each show or failure when ConsentManager allows
 * ad requests. Activities can also call loadAd and showAdIfAvailable directly, receiving a
 * DismissCallback once the ad is gone or absent.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.ConsentManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import lorrerex.mirror.photo.image.editor.collage.R;

import java.util.Date;

import com.onesignal.OneSignal;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private AppOpenAdManager adManager;
    private Activity currentActivity;

    /**
     * Both public methods just forward to adManager, so they need onCreate to have run first.
     */
    public void loadAd(Activity activity) { adManager.loadAd(activity); }

    public void showAdIfAvailable(final Activity activity, final DismissCallback dismissCallback) {
        adManager.showAdIfAvailable(activity, dismissCallback);
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files as soon as the base context exists, before onCreate
        // runs.
        MultiDex.install(this);
    }

    
    /**
     * Among the activity callbacks only onActivityStarted does any work; the others are empty.
     */
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    
    public void onActivityDestroyed(Activity activity) {
    }

    
    public void onActivityPaused(Activity activity) {
    }

    
    public void onActivityResumed(Activity activity) {
    }

    
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    
    public void onActivityStarted(Activity activity) {
        // Skipped while an ad is showing, so an activity started during the ad does not replace
        // the one recorded before it.
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    
    public void onActivityStopped(Activity activity) {
    }

    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Created inside onCreate, before any activity starts, which both lifecycle callbacks rely
        // on because they read adManager.
        adManager = new AppOpenAdManager();

        OneSignal.initWithContext(this, "YOUR_APP_ID");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    
    /**
     * Runs when the app process comes to the foreground and shows an ad over the recorded
     * activity, using a callback that does nothing.
     */
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        adManager.showAdIfAvailable(currentActivity);
    }

    private class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        /**
         * Set just before show and cleared on dismiss or show failure; it blocks a second show and
         * freezes currentActivity.
         */
        private boolean isShowingAd = false;
        /**
         * Milliseconds since the epoch at which the current ad loaded.
         */
        private long loadTime = 0;

        private boolean isAdAvailable() { return appOpenAd != null && wasLoadedWithinHours(4); }

        private void loadAd(Context context) {
            // isLoading prevents overlapping requests, and an unexpired ad already in hand makes a
            // new load unnecessary.
            if (!isLoading && !isAdAvailable()) {
                isLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                AppOpenAd.load(context, getString(R.string.app_open_ads), adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        AppOpenAdManager.this.appOpenAd = appOpenAd;
                        isLoading = false;
                        loadTime = new Date().getTime();
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure only the loading flag is reset, so the next show attempt
                        // requests again.
                        isLoading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
            }
        }

        private void showAdIfAvailable(final Activity activity) { showAdIfAvailable(activity, new DismissCallback() { public void onDismiss() { } }); }

        private void showAdIfAvailable(final Activity activity, final DismissCallback dismissCallback) {
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // With no fresh ad the callback fires at once, so a caller waiting on it goes on
            // without an ad, and a load starts if consent allows.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                dismissCallback.onDismiss();
                if (ConsentManager.from(activity).canRequestAds()) {
                    loadAd(currentActivity);
                }
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    // The ad is single-use, so it is dropped before the callback runs and before
                    // the reload.
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    dismissCallback.onDismiss();
                    if (ConsentManager.from(activity).canRequestAds()) {
                        loadAd(activity);
                    }
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    dismissCallback.onDismiss();
                    if (ConsentManager.from(activity).canRequestAds()) {
                        loadAd(activity);
                    }
                }

                public void onAdShowedFullScreenContent() {
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });

            // Set before show so that calls arriving while the ad is up return at the first check.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        private boolean wasLoadedWithinHours(long hours) {
            // 3600000 ms is one hour; with hours 4 the ad stays available while less than
            // 14,400,000 ms have passed since loadTime.
            return new Date().getTime() - loadTime < hours * 3600000;
        }
    }

    /**
     * Called once the ad has been dismissed or has failed to show, or at once when no ad is ready.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
