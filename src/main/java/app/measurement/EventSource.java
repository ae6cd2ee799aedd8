/*
 * Listeners register once, then receive the origin, name, params and timestamp of each logged
 * event.
 */
package app.measurement;

import android.os.Bundle;

/**
 * The measurement SDK side: it calls every registered listener for each event it logs.
 */
public interface EventSource {
    void registerListener(Listener listener);

    interface Listener {
        void onEvent(String origin, String name, Bundle params, long timestamp);
    }
}
