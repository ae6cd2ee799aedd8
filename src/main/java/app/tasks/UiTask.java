/*
 * Runnable whose only handled action redraws the in-progress downloads list; any other action
 * number does nothing.
 */
package app.tasks;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ui.DownloadProgressFragment;
import app.download.ui.InProgressDownloadsFragment;

/**
 * Runnable whose action number picks the work and the runtime type of target. Action 3 expects an
 * InProgressDownloadsFragment.
 */
public final class UiTask implements Runnable {
    public final int action;
    public final Object target;

    public UiTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Actions other than 3 match no case, so the task returns without doing anything.
        switch (this.action) {
            case 3:
                // Once the refresh loop is cancelled, the list is drawn once more so every row
                // shows its paused state.
                InProgressDownloadsFragment fragment = (InProgressDownloadsFragment) this.target;
                // progressListAdapter and its download adapter may each be null, for example
                // before the list is set up; either one being null skips the redraw.
                DownloadProgressFragment listFragment = fragment.progressListAdapter;
                RecyclerView.Adapter adapter = listFragment != null ? listFragment.getDownloadAdapter() : null;
                if (adapter != null) {
                    // notifyDataSetChanged rebinds every visible row, not just the rows that
                    // changed.
                    adapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
