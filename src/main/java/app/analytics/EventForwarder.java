/*
 * Relays measurement events whose names are in the owning EventFilter's set, ignoring origin, and
 * sends code 2 messages that carry the event name under the key events.
 */
package app.analytics;

import android.os.Bundle;

import app.collect.ReadOnlySet;
import app.dispatch.MessageDispatcher;
import app.mapping.EventNameMapper;
import app.measurement.EventSource;

public final class EventForwarder implements EventSource.Listener {

    public final EventFilter filter;

    @Override
    public final void onEvent(String origin, String event, Bundle params, long timestamp) {
        if (filter.blockedEvents.contains(event)) {
            Bundle bundle = new Bundle();
            ReadOnlySet<String> excludedEvents = AnalyticsEvents.EXCLUDED_EVENTS;
            // Uses the mapper's name when it returns one, else the raw name; for example, a null
            // mapping for purchase sends purchase unchanged.
            String appEvent = EventNameMapper.map(event);
            if (appEvent == null) {
                appEvent = event;
            }
            bundle.putString("events", appEvent);
            MessageDispatcher service = (MessageDispatcher) filter.service;
            service.onMessage(2, bundle);
        }
    }

    public EventForwarder(EventFilter eventFilter) {
        super();
        filter = eventFilter;
    }
}
