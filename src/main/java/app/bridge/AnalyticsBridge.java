/*
 * Gives MessageDispatcher a second name. The empty subinterface adds no methods, so any
 * MessageListener can be passed wherever a MessageDispatcher is expected.
 */
package app.bridge;

import app.dispatch.MessageDispatcher;

public final class AnalyticsBridge {
    private AnalyticsBridge() {
    }

    /**
     * The listener the forwarders hold; the same interface as MessageDispatcher.
     */
    public interface MessageListener extends MessageDispatcher {
    }
}
