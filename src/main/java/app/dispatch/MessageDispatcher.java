/*
 * Single entry point that receives every message as an int code plus a Bundle of extras.
 */
package app.dispatch;

import android.os.Bundle;

/**
 * Receives the messages the analytics forwarders build: code 2 carries "events", code 3 carries
 * "name", "timestampInMillis" and "params".
 */
public interface MessageDispatcher {
    void onMessage(int code, Bundle extras);
}
