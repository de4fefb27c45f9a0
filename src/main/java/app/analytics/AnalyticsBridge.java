/*
 * Provides one process-wide analytics connector that checks calls from named origins before
 * forwarding events and user properties to a single measurement SDK. getInstance creates the
 * bridge lazily under double-checked locking and gives the measurement client a bundle holding the
 * default app's data-collection flag. logEvent and setUserProperty return quietly when the origin,
 * name or parameters fail a ConnectorChecks test. registerListener keeps at most one listener per
 * origin in a concurrent map, and only the "fiam" and "clx" origins are accepted.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import app.common.Checks;
import app.events.EventSubscriber;
import app.firebase.AppInstance;
import app.firebase.DataCollectionChangeEvent;
import app.measurement.MeasurementSdk;

import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.firebase.analytics.connector.internal.ConnectorChecks;
import com.google.firebase.analytics.connector.internal.FiamListener;
import com.google.firebase.analytics.connector.internal.ClxListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Process-wide connector over one MeasurementSdk; calls that fail a ConnectorChecks check return
 * without error.
 */
public class AnalyticsBridge
    implements AnalyticsConnector
{

    /**
     * Volatile is needed for the double-checked locking in getInstance: without it, a thread could
     * see a non-null reference to a bridge that is not fully built.
     */
    private static volatile AnalyticsConnector instance;
    private final MeasurementSdk measurementService;
    /**
     * Keys are origin strings. Only registerListener writes here, and only for "fiam" or "clx", so
     * the map holds at most two entries.
     */
    final Map listeners = new ConcurrentHashMap();

    private AnalyticsBridge(MeasurementSdk sdk)
    {
        Checks.checkNotNull(sdk);
        measurementService = sdk;
    }

    public static AnalyticsConnector getInstance(AppInstance app, Context context, EventSubscriber subscriber)
    {
        Checks.checkNotNull(app);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        // Rejects a context with no application context before any shared state is created.
        Checks.checkNotNull(context.getApplicationContext());
        // The outer check skips the lock once the bridge exists. The inner check stops two threads
        // that both saw null from building two bridges. Later calls return the first bridge and
        // ignore their own app and context arguments.
        if (instance == null) {
            synchronized (AnalyticsBridge.class) {
                if (instance == null) {
                    // Sized for the one flag it may carry. It stays empty when the app is not the
                    // default app.
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Only the default app subscribes to data-collection changes. The executor
                        // runs each command directly on the thread that delivers it.
                        subscriber.subscribe(DataCollectionChangeEvent.class, new Executor() {
                            @Override
                            public void execute(Runnable command) 
                            {
                                command.run();
                            }
                        }, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsBridge(MeasurementClient.getInstance(context, null, null, null, bundle).getSdk());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin)
    {
        // Returns false for an empty origin without touching the map. It calls isEmpty, so the
        // origin must be non-null; registerListener calls it only after isValidOrigin.
        return !origin.isEmpty() && listeners.containsKey(origin) && listeners.get(origin) != null;
    }

    @Override
    public void logEvent(String origin, String name, Bundle params)
    {
        Bundle bundle;
        // A null params is replaced by a fresh empty Bundle so the checks below always receive a
        // bundle.
        if(params == null)
        {
            bundle = new Bundle();
        } else
        {
            bundle = params;
        }
        if (!ConnectorChecks.isValidOrigin(origin))
        {
            return;
        }
        if (!ConnectorChecks.isValidEventName(name, bundle))
        {
            return;
        }
        if (!ConnectorChecks.areParamsAllowed(origin, name, bundle))
        {
            return;
        }
        // Runs only after all three checks pass. It gets the caller's own Bundle object, or the
        // new empty one, and that same object is then logged.
        ConnectorChecks.prepareParams(origin, name, bundle);
        measurementService.logEvent(origin, name, bundle);
    }

    @Override
    public AnalyticsConnector.ConnectorHandle registerListener(String origin, AnalyticsConnector.ConnectorListener listener)
    {
        Checks.checkNotNull(listener);
        if (!ConnectorChecks.isValidOrigin(origin))
        {
            return null;
        }
        // A second registration for an origin that already has a listener returns null and keeps
        // the first listener.
        if (hasListener(origin))
        {
            return null;
        }
        // Any valid origin other than "fiam" or "clx" leaves this null, so nothing is stored and
        // null is returned.
        Object originListener = null;
        if ("fiam".equals(origin))
        {
            originListener = new FiamListener(measurementService, listener);
        } else
        if ("clx".equals(origin))
        {
            originListener = new ClxListener(measurementService, listener);
        }
        if (originListener != null)
        {
            listeners.put(origin, originListener);
            // The handle is an empty anonymous implementation. The map entry, not the handle,
            // holds the listener.
            return new AnalyticsConnector.ConnectorHandle() {};
        } else
        {
            return null;
        }
    }

    @Override
    public void setUserProperty(String origin, String name, Object value)
    {
        if (!ConnectorChecks.isValidOrigin(origin))
        {
            return;
        }
        // The value itself is never checked here. Only the origin and the property name decide
        // whether the call reaches the SDK.
        if (!ConnectorChecks.isValidUserPropertyName(origin, name))
        {
            return;
        } else
        {
            measurementService.setUserProperty(origin, name, value);
            return;
        }
    }
}
