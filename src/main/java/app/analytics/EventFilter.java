/*
 * Holds the listener and a set of event names read by a registered EventForwarder; the set starts
 * empty, so nothing is forwarded until names are added.
 */
package app.analytics;

import app.bridge.AnalyticsBridge;
import app.measurement.EventSource;

import java.util.HashSet;

public final class EventFilter  {

    public AnalyticsBridge.MessageListener service;
    public HashSet blockedEvents;

    public EventFilter(EventSource firebaseAnalytics, AnalyticsBridge.MessageListener service) {
        super();
        this.service = service;
        firebaseAnalytics.registerListener(new EventForwarder(this));
        blockedEvents = new HashSet<Object>();
    }
}
