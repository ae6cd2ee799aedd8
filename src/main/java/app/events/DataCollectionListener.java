/*
 * Callback interface whose implementers receive the new boolean value after each change.
 */
package app.events;

/**
 * Told when the data collection flag changes.
 */
public interface DataCollectionListener {
    void onDataCollectionChanged(boolean enabled);
}
