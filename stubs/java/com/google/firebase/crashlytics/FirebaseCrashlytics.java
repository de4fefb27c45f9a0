// Stand-in for Firebase Crashlytics (a crash-report service, not rebuilt here): recorded
// exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "Recorded exception", throwable);
    }
}
