/*
 * The subscriber type that RolloutPublisher.addSubscriber takes and that SubscriberRegistry
 * queues.
 */
package rollouts;

/**
 * A subscriber that is handed each event a publisher emits.
 */
public interface RolloutEvent {
    void handle(String event);
}
