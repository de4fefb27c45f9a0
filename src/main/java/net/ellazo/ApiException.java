package net.ellazo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiException extends Exception {

    private final String response;

    private final int statusCode;

    public ApiException(int i, String str) {
        this.statusCode = i;
        this.response = str;
    }

    public final String getResponse() {
        return this.response;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * When bit 2 of the mask is set, response is null whatever str holds.
     */
    public ApiException(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(i, (i2 & 2) != 0 ? null : str);
    }
}
