/*
 * Returns the component as a plain Object, so callers cast it to the type they expect.
 */
package deferred;

/**
 * Gives the component once it is available.
 */
public interface DeferredProvider {
    Object get();
}
