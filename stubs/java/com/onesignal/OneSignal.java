// Stand-in for OneSignal 5 (a push-message service, not served nor rebuilt here): init is logged.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static void initWithContext(Context context, String appId) {
        Log.d("OneSignal", "Initialized for " + appId);
    }
}
