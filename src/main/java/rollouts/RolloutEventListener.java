/*
 * Implements RolloutPublisher by writing one debug log line per call; the subscriber is neither
 * stored nor ever called.
 */
package rollouts;

import android.util.Log;

/**
 * The publisher in place until the real one is available: it takes no subscriber.
 */
public final class RolloutEventListener implements RolloutPublisher {
    @Override
    public void addSubscriber(RolloutEvent event) {
        Log.d("FirebaseCrashlytics", "Could not register subscriber for rollout events.");
    }
}
