/*
 * Robolectric tests of AnalyticsBridge, the process-wide AnalyticsConnector. They cover its
 * argument checks, the validation it applies before passing events and user properties to the
 * shared MeasurementClient, and its per-origin listener registry. Each test gets the connector
 * through connector(), which hands over a subscriber that only records the subscribed event types.
 * Because the connector and the client outlive a single test, assertions compare against state
 * read before the calls.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import app.events.EventSubscriber;
import app.firebase.AppInstance;
import app.firebase.DataCollectionChangeEvent;

import com.google.android.gms.internal.measurement.MeasurementClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {
    private final List<Class<?>> subscribed = new ArrayList<>();
    /**
     * Records each event type the bridge subscribes to and never calls the handler, so no
     * data-collection event reaches the connector.
     */
    private final EventSubscriber subscriber = new EventSubscriber() {
        @Override
        public <T> void subscribe(Class<T> type, java.util.concurrent.Executor executor, EventHandler<? super T> handler) {
            subscribed.add(type);
        }
    };

    private AnalyticsConnector connector() {
        return AnalyticsBridge.getInstance(new AppInstance("[DEFAULT]", true), RuntimeEnvironment.getApplication(), subscriber);
    }

    private static List<String> logged() {
        // All-null arguments fetch the shared client, whose log holds every forwarded event as
        // origin:name followed by the bundle's text.
        return MeasurementClient.getInstance(null, null, null, null, null).getEvents();
    }

    @Test
    public void oneConnectorForTheProcessAfterItsArgumentsAreChecked() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // A null app instance must be refused with NullPointerException before any connector
            // is made.
            AnalyticsBridge.getInstance(null, context, subscriber);
            fail();
        } catch (NullPointerException expected) {
        }
        AnalyticsConnector first = connector();
        // A later call with a different app instance still returns the first connector: one exists
        // per process.
        assertSame(first, AnalyticsBridge.getInstance(new AppInstance("other", false), context, subscriber));
    }

    @Test
    public void logEventForwardsOnlyWhatPassesTheChecks() {
        AnalyticsConnector connector = connector();
        // The client's log keeps earlier tests' events, so only growth from this count is checked.
        int before = logged().size();
        // Only this call is forwarded: its null bundle is logged as an empty one, as the recorded
        // entry shows. The empty origin, the name starting firebase_ and the name starting with a
        // digit are each refused.
        connector.logEvent("app", "photo_saved", null);
        connector.logEvent("", "photo_saved", new Bundle());
        connector.logEvent("app", "firebase_reserved", new Bundle());
        connector.logEvent("app", "9starts_with_digit", new Bundle());
        assertEquals(before + 1, logged().size());
        assertEquals("app:photo_savedBundle[{}]", logged().get(before));
    }

    @Test
    public void setUserPropertyForwardsOnlyValidNames() {
        AnalyticsConnector connector = connector();
        connector.setUserProperty("app", "favorite_mode", "mirror");
        // This name has 30 characters, more than the 24 the test name allows, so no property is
        // stored for it.
        connector.setUserProperty("app", "a_name_longer_than_twenty_four", "x");
        connector.setUserProperty("", "favorite_mode", "blend");
        MeasurementClient client = MeasurementClient.getInstance(null, null, null, null, null);
        assertEquals("mirror", client.getUserProperties().get("app:favorite_mode"));
        assertNull(client.getUserProperties().get("app:a_name_longer_than_twenty_four"));
    }

    @Test
    public void fiamAndClxGetOneListenerEachThatHearsLaterEvents() {
        AnalyticsConnector connector = connector();
        List<String> heard = new ArrayList<>();
        AnalyticsConnector.ConnectorListener listener = (origin, name, params) -> heard.add(origin + ":" + name);
        AnalyticsConnector.ConnectorListener second = (origin, name, params) -> heard.add("second");
        // Only the origins fiam and clx can register, and each can hold one listener. A refused
        // registration returns null, as does a second listener for fiam.
        assertNull(connector.registerListener("other", listener));
        assertNull(connector.registerListener("", listener));
        assertNotNull(connector.registerListener("fiam", listener));
        assertNull(connector.registerListener("fiam", second));
        assertNotNull(connector.registerListener("clx", second));
        connector.logEvent("app", "filter_chosen", new Bundle());
        // Both listeners hear an event logged after they registered, even one from origin app, and
        // the fiam listener is called before the clx one.
        assertEquals(List.of("app:filter_chosen", "second"), heard);
    }
}
