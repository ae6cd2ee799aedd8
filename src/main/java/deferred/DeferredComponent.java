/*
 * Namespace-only class that holds the subscriber interface and cannot be instantiated.
 */
package deferred;

public final class DeferredComponent {
    private DeferredComponent() {
    }

    /**
     * Called with the provider once the deferred component has arrived.
     */
    public interface DeferredSubscriber {
        void registerRolloutsSubscriber(DeferredProvider provider);
    }
}
