/*
 * Forwards each call, with its arguments unchanged, to the MeasurementClient given at
 * construction. The wrapper keeps no other state.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementClient;

/**
 * The measurement client's public face: logs events, sets user properties and registers event
 * listeners.
 */
public class MeasurementSdk
{
    private final MeasurementClient client;

    public MeasurementSdk(MeasurementClient client)
    {
        this.client = client;
    }

    public void logEvent(String origin, String name, Bundle params)
    {
        client.logEvent(origin, name, params);
    }

    public void setUserProperty(String origin, String name, Object value)
    {
        client.setUserProperty(origin, name, value);
    }

    public void registerOnMeasurementEventListener(OnEventListener listener)
    {
        client.registerListener(listener);
    }

    /**
     * The callback type handed to the client's registerListener.
     */
    public interface OnEventListener
    {
        void onEvent(String origin, String name, Bundle params);
    }
}
