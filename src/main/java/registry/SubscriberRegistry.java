/*
 * Two public fields and no methods; callers read and replace them directly.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import rollouts.RolloutEvent;
import rollouts.RolloutEventListener;
import rollouts.RolloutPublisher;

/**
 * Holds the current publisher, a placeholder until the real one arrives, and the subscribers added
 * while the placeholder was in place.
 */
public final class SubscriberRegistry {
    /**
     * Starts as RolloutEventListener, which only logs each subscriber and keeps none of them.
     */
    public RolloutPublisher eventPublisher = new RolloutEventListener();
    public final List<RolloutEvent> pendingListeners = new ArrayList<>();
}
