/*
 * Callback that receives the ConnectionResult describing why a connection attempt failed.
 */
package app.connection;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureHandler {
    void onConnectionFailed(ConnectionResult result);
}
