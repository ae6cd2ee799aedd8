/*
 * Listens for measurement events and relays each one, except those with a null origin or a name in
 * AnalyticsEvents.EXCLUDED_EVENTS, to the setup's service as a message with code 3.
 */
package app.analytics;

import android.os.Bundle;

import app.collect.ReadOnlySet;
import app.dispatch.MessageDispatcher;
import app.measurement.EventSource;

public final class AnalyticsEventForwarder implements EventSource.Listener {


    public final AnalyticsSetup filter;

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        if (origin != null) {
            ReadOnlySet<String> blacklist = AnalyticsEvents.EXCLUDED_EVENTS;
            // Builds a fresh bundle holding the name, the timestamp under timestampInMillis and
            // the incoming params bundle.
            if (!blacklist.contains(name)) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putLong("timestampInMillis", timestamp);
                bundle.putBundle("params", params);
                ((MessageDispatcher) filter.service).onMessage(3, bundle);
            }
        }
    }

    public AnalyticsEventForwarder(AnalyticsSetup firebaseEventProvider) {
        super();
        filter = firebaseEventProvider;
    }
}
