package net.ellazo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiException extends Exception {

    private final String response;

    private final int statusCode;

    public ApiException(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public final String getResponse() {
        return this.response;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * When bit 2 of the mask is set, response is null whatever was passed for it.
     */
    public ApiException(int statusCode, String response, int mask, DefaultConstructorMarker marker) {
        this(statusCode, (mask & 2) != 0 ? null : response);
    }
}
