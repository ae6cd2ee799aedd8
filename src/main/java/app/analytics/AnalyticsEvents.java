/*
 * Holds a fixed set of event names to exclude. Callers test a name with EXCLUDED_EVENTS.contains,
 * and since ReadOnlySet offers nothing else, the list cannot change at run time.
 */
package app.analytics;

import app.collect.ReadOnlySet;

public final class AnalyticsEvents {
    /**
     * Internal measurement events that are never forwarded.
     */
    public static final ReadOnlySet<String> EXCLUDED_EVENTS = new ReadOnlySet<>(
            "_in", "_xa", "_xu", "_aq", "_aa", "_ai", "_ac", "campaign_details", "_ug", "_iapx",
            "_exp_set", "_exp_clear", "_exp_activate", "_exp_timeout", "_exp_expire");

    private AnalyticsEvents() {
    }
}
