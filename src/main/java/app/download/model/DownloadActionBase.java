/*
 * Base for download actions: subclasses supply startDownload, and callers go through execute.
 */
package app.download.model;

import android.app.Activity;

/**
 * A download action that execute() runs on the activity's UI thread.
 */
public abstract class DownloadActionBase {
    public final Activity activity;

    public DownloadActionBase(Activity activity) {
        this.activity = activity;
    }

    public abstract void startDownload();

    /**
     * Final, so subclasses cannot skip the UI thread hop. On the UI thread, runOnUiThread runs the
     * action at once; from any other thread it is posted.
     */
    public final void execute() {
        activity.runOnUiThread(this::startDownload);
    }
}
