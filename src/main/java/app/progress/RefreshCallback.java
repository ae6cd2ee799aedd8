/*
 * Implementers stop and restart the periodic list refresh through these two calls.
 */
package app.progress;

/**
 * Told when the downloads pause or resume (DownloadProgressFragment knows it as
 * DownloadProgressCallback), so the one-second refresh of the progress list stops or starts.
 */
public interface RefreshCallback {
    void cancelRefresh();

    void scheduleRefresh();
}
