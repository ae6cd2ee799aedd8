/*
 * Stores the listener, then registers an AnalyticsEventForwarder that reads it back through this
 * object, so service is set before events arrive.
 */
package app.analytics;

import app.bridge.AnalyticsBridge;
import app.measurement.EventSource;

public final class AnalyticsSetup {


    public AnalyticsBridge.MessageListener service;

    public AnalyticsSetup(EventSource firebaseAnalytics, AnalyticsBridge.MessageListener service) {
        super();
        this.service = service;
        firebaseAnalytics.registerListener(new AnalyticsEventForwarder(this));
    }
}
