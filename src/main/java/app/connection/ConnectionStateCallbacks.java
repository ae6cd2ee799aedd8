/*
 * Told when a connection comes up, with a hint bundle, or is suspended, with a cause code.
 */
package app.connection;

import android.os.Bundle;

public interface ConnectionStateCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
