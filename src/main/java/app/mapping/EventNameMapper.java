/*
 * Translates short internal event names into their readable public names through a table built
 * once, when the class loads.
 */
package app.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the measurement SDK's internal short event names to their public names.
 */
public final class EventNameMapper {
    /**
     * Flat list of pairs: each even index holds a short name and the next index its public name.
     * The length must stay even, or the loop below reads past the end.
     */
    private static final String[] PAIRS = {
            "_e", "user_engagement", "_s", "session_start", "_f", "first_open", "_v", "first_visit",
            "_vs", "screen_view", "_ab", "app_background", "_ae", "app_exception", "_iap", "in_app_purchase",
            "_ui", "app_remove", "_ug", "app_upgrade", "_au", "app_update", "_ou", "os_update",
            "_cd", "app_clear_data", "_err", "error", "_cmp", "firebase_campaign",
            "_nd", "notification_dismiss", "_nf", "notification_foreground", "_no", "notification_open",
            "_nr", "notification_receive"};
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        // Steps two at a time; for example, i = 2 maps "_s" to "session_start".
        for (int i = 0; i < PAIRS.length; i += 2) {
            NAMES.put(PAIRS[i], PAIRS[i + 1]);
        }
    }

    private EventNameMapper() {
    }

    /** The public name, or null when the name has no mapping. */
    public static String map(String name) {
        // Only short names are keys: map("_e") gives "user_engagement", while
        // map("user_engagement") gives null.
        return NAMES.get(name);
    }
}
