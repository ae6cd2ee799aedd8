/*
 * Handles a dialog button press that either exits the app or clears a completed-downloads list,
 * depending on the action fixed at construction. The clear case works through the fragment's
 * shared files, store, adapter and listener fields in a set order: count the rows, clear the list,
 * clear the store, notify the adapter, then notify the listener.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;


import app.download.ui.CompletedDownloadsListFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.helper.DownloadStore;

/**
 * Dialog button listener. Action 0 expects a MainActivity and forwards to exitApp. Any
 * other value expects a CompletedDownloadsListFragment and empties its downloads.
 */
public final class ClearListDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public ClearListDialogListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                ((MainActivity) this.target).exitApp();
                return;
            default:
                CompletedDownloadsListFragment fragment = (CompletedDownloadsListFragment) this.target;
                List list = fragment.files;
                // Count taken before clearing, so the adapter can be told how many rows went away.
                Integer size = list != null ? Integer.valueOf(list.size()) : null;
                // The same field is read again and cleared in place, so the list object the
                // fragment keeps is emptied, not replaced.
                List list2 = fragment.files;
                if (list2 != null) {
                    list2.clear();
                }
                // Stored downloads are cleared only when both a store and an attached activity
                // exist; otherwise only the in-memory list is emptied.
                if (fragment.store != null) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        DownloadStore downloadStore = fragment.store;
                        if (downloadStore != null) {
                            downloadStore.clearAll(activity);
                        }
                    }
                }
                RecyclerView.Adapter adapter = fragment.adapter;
                // A null files list gives no count, so the adapter isn't notified; with 5 rows
                // this reports positions 0 through 4 as removed.
                if (!(adapter == null || size == null)) {
                    adapter.notifyItemRangeRemoved(0, size.intValue());
                }
                // The listener runs last, after the list and adapter already show the empty state.
                CompletedDownloadsListFragment.ChangeListener changeListener = fragment.listener;
                if (changeListener != null) {
                    changeListener.onChanged();
                    return;
                }
                return;
        }
    }
}
