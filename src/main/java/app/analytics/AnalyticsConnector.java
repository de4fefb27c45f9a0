package app.analytics;

import android.os.Bundle;

/**
 * Logs events and user properties to the measurement service and lets one listener per origin
 * hear the events logged.
 */
public interface AnalyticsConnector
{

    void logEvent(String origin, String name, Bundle params);

    ConnectorHandle registerListener(String origin, ConnectorListener listener);

    void setUserProperty(String origin, String name, Object value);

    /**
     * Returned for a registered listener.
     */
    interface ConnectorHandle
    {
    }

    /**
     * Hears each event logged after it was registered.
     */
    interface ConnectorListener
    {
        void onEvent(String origin, String name, Bundle params);
    }
}
