/*
 * Adapts one untyped delegate to three callback roles. It forwards rollout subscribers to a
 * registry under its lock, subscribes a deferred remote-config provider to rollouts, and folds
 * cursor rows into a map of rollout assignment sets. Each method casts delegate to the type it
 * needs, so an instance works only for the methods matching the object it was built with.
 */
package app.ui;

import android.database.Cursor;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import common.RolloutsState;
import deferred.DeferredComponent;
import deferred.DeferredProvider;
import registry.SubscriberRegistry;
import remoteconfig.RemoteConfigProvider;
import rollouts.RolloutEvent;
import rollouts.RolloutEventListener;
import rollouts.RolloutPublisher;

public final class RemoteConfigRolloutsAdapter implements RolloutPublisher, RolloutsState.RolloutsListener, DeferredComponent.DeferredSubscriber {

    /**
     * Cast to SubscriberRegistry in addSubscriber and to a Map keyed by Long in apply; any other
     * type throws ClassCastException there.
     */
    public final Object delegate;

    public RemoteConfigRolloutsAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addSubscriber(RolloutEvent event) {
        SubscriberRegistry registry = (SubscriberRegistry) delegate;
        // Holding the registry's lock keeps the pending-list add and the forward together against
        // other code synchronized on the registry.
        synchronized (registry) {
            // The event is kept in pendingListeners only when the publisher is a
            // RolloutEventListener; it is forwarded either way.
            if (registry.eventPublisher instanceof RolloutEventListener) {
                registry.pendingListeners.add(event);
            }
            registry.eventPublisher.addSubscriber(event);
        }
    }

    @Override
    public void registerRolloutsSubscriber(DeferredProvider deferredConnector) {
        ((RemoteConfigProvider) deferredConnector.get()).subscribeRollouts();
        // The subscription happens regardless; only the debug log depends on the tag's loggable
        // level.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
        }
    }

    @Override
    public Object apply(Object cursor) {
        Map previousCache = (Map) delegate;
        Set freshRollouts;
        Set rolloutEvents;
        Cursor cachedData = (Cursor) cursor;
        // Iteration continues from the cursor's current position, so rows already passed are
        // skipped, and an empty cursor leaves the map unchanged.
        while (cachedData.moveToNext()) {
            // Column 0 is the grouping key, autoboxed to Long for lookup. For example, rows
            // (5,"a","x"), (5,"b","y") and (7,"c","z") give key 5 two assignments and key 7 one.
            long createdAt = cachedData.getLong(0);
            rolloutEvents = (Set) previousCache.get(createdAt);
            // The first row for a key creates and stores its set, so later rows with that key add
            // to the same set.
            if (rolloutEvents == null) {
                freshRollouts = new HashSet();
                previousCache.put(createdAt, freshRollouts);
                rolloutEvents = freshRollouts;
            }
            rolloutEvents.add(new RolloutsState.RolloutAssignment(cachedData.getString(1), cachedData.getString(2)));
        }
        // The result is left in the mutated delegate map, and null is returned.
        return null;
    }
}
