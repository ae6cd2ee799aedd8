package app.support;

/**
 * Parameter type that sets a synthetic constructor apart from the plain one. It is never
 * instantiated: callers pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
