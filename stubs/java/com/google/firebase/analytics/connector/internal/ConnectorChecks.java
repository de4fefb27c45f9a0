// Stand-in for the analytics connector's internals, which no served package provides in a
// readable form: the checks on origins, event names, user property names and params.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public class ConnectorChecks {
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    /** A usable origin: not null and not empty. */
    public static boolean isValidOrigin(String origin) {
        return origin != null && !origin.isEmpty();
    }

    /** A valid event name (the params are taken as given). */
    public static boolean isValidEventName(String name, Bundle params) {
        return validName(name, 40);
    }

    /** The params are taken as given for every origin and name. */
    public static boolean areParamsAllowed(String origin, String name, Bundle params) {
        return true;
    }

    /** Prepares the params for logging; they are logged as given. */
    public static void prepareParams(String origin, String name, Bundle params) {
    }

    /** A valid user property name. */
    public static boolean isValidUserPropertyName(String origin, String name) {
        return validName(name, 24);
    }

    private static boolean validName(String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return name.matches("[A-Za-z0-9_]+");
    }
}
