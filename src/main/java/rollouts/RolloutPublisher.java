/*
 * Registration point for RolloutEvent subscribers; SubscriberRegistry holds the current one.
 */
package rollouts;

public interface RolloutPublisher {
    void addSubscriber(RolloutEvent event);
}
