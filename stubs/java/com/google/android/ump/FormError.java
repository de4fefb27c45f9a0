// Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here): consent is
// not required once an update went through; an update fails with a FormError when offline.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
