/*
 * Holds the rollout types: a one-method converter from an input to a result, and an immutable key
 * and value pair.
 */
package common;

public final class RolloutsState {
    private RolloutsState() {
    }

    /**
     * Turns one input (a Cursor for the metadata loader) into a result.
     */
    public interface RolloutsListener {
        Object apply(Object input);
    }

    /**
     * One key and value read from a metadata row.
     */
    public static final class RolloutAssignment {
        public final String key;
        public final String value;

        /**
         * Both strings are stored as given; null is not rejected.
         */
        public RolloutAssignment(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
