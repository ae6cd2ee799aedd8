/*
 * Non-instantiable holder for two callback interfaces: one reports the ConnectionResult of binding
 * to a service, and the other signals that sign-out has finished.
 */
package app.client;

import com.google.android.gms.common.ConnectionResult;

/**
 * Callbacks a client is given when it connects and when its user signs out.
 */
public final class BaseClient {
    private BaseClient() {
    }

    public interface ConnectCallbacks {
        void onReportServiceBinding(ConnectionResult result);
    }

    public interface RemoteServiceCallbacks {
        void onSignOutComplete();
    }
}
