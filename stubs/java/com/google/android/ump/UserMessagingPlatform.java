// Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here): consent is
// not required once an update went through; an update fails with a FormError when offline.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }
}
