package app.auth;

import com.google.android.gms.common.api.Status;

/**
 * An interface for the result of a method.
 */

public interface Result {
    /**
     * Gets the status of this result.
     */
    Status getStatus();
}
