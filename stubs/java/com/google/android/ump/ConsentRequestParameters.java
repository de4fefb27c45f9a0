// Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here): consent is
// not required once an update went through; an update fails with a FormError when offline.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
