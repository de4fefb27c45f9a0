// Stand-in for the analytics connector's internals, which no served package provides in a
// readable form: the "clx" listener, which hears every event logged.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;
import app.measurement.MeasurementSdk;

public class ClxListener {
    public ClxListener(MeasurementSdk sdk, AnalyticsConnector.ConnectorListener listener) {
        sdk.registerOnMeasurementEventListener(listener::onEvent);
    }
}
