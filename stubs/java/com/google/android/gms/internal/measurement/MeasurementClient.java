// Stand-in for the measurement service's client, which no served package provides in a readable
// form: one client per process that records the events and user properties it is given and hands
// each logged event to the listeners registered with it.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import app.measurement.MeasurementSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeasurementClient {
    private static MeasurementClient instance;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, Object> userProperties = new ConcurrentHashMap<>();
    private final List<MeasurementSdk.OnEventListener> listeners = new CopyOnWriteArrayList<>();
    private final MeasurementSdk sdk = new MeasurementSdk(this);

    public static synchronized MeasurementClient getInstance(Context context, String appId, String origin, String appInstanceId, Bundle bundle) {
        if (instance == null) {
            instance = new MeasurementClient();
        }
        return instance;
    }

    public MeasurementSdk getSdk() {
        return sdk;
    }

    public void logEvent(String origin, String name, Bundle params) {
        events.add(origin + ":" + name + params);
        for (MeasurementSdk.OnEventListener listener : listeners) {
            listener.onEvent(origin, name, params);
        }
    }

    public void setUserProperty(String origin, String name, Object value) {
        // A null value clears the property.
        if (value == null) {
            userProperties.remove(origin + ":" + name);
        } else {
            userProperties.put(origin + ":" + name, value);
        }
    }

    public void registerListener(MeasurementSdk.OnEventListener listener) {
        listeners.add(listener);
    }

    /** What was logged, as "origin:name" followed by the params, in order. */
    public List<String> getEvents() {
        return events;
    }

    /** What was set, keyed "origin:name". */
    public Map<String, Object> getUserProperties() {
        return userProperties;
    }
}
