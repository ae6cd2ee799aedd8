/*
 * One hook that a remote-config component implements to start rollout reporting.
 */
package remoteconfig;

public interface RemoteConfigProvider {
    /** Starts sending rollout state changes to Crashlytics. */
    void subscribeRollouts();
}
