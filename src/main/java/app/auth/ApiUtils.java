/*
 * Deprecated holder of two listener interfaces that add nothing to the connection interfaces they
 * extend, so implementations of these names are accepted wherever those are expected.
 */
package app.auth;

import app.connection.ConnectionFailureHandler;
import app.connection.ConnectionStateCallbacks;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class ApiUtils {

    static {
        // The created set is not kept.
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Deprecated
    public interface ConnectionCallbacks extends ConnectionStateCallbacks {
    }

    @Deprecated
    public interface ConnectionFailedListener extends ConnectionFailureHandler {
    }
}
