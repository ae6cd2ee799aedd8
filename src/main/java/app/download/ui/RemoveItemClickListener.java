/*
 * Dialog confirm handler that removes one download row. It removes the entry at the holder's
 * adapter position, updates the download helper and animates the removal. When the removed row was
 * the first, it also starts the download service. Afterwards it always refreshes the whole adapter
 * and calls refreshListener.onRefresh().
 */
package app.download.ui;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

public final class RemoveItemClickListener implements DialogInterface.OnClickListener {
    public final DownloadProgressFragment.DownloadViewHolder holder;
    public final DownloadProgressFragment adapter;

    public RemoveItemClickListener(DownloadProgressFragment.DownloadViewHolder holder, DownloadProgressFragment adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RecyclerView.ViewHolder holder = this.holder;
        DownloadProgressFragment adapter = this.adapter;
        // getAdapterPosition() returns -1 when the holder is no longer bound. Then nothing is
        // removed, but the full refresh below still runs.
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
            // Example: position 2 only removes the entry and notifies, while position 0 takes the
            // else branch, which also calls startDownloadService().
            if (pos != 0 && pos != -1) {
                adapter.downloads.remove(pos);
                adapter.updateDownloadHelper();
                RecyclerView.Adapter adapterRef = adapter.getDownloadAdapter();
                if (adapterRef != null) {
                    adapterRef.notifyItemRemoved(pos);
                }
            } else {
                adapter.downloads.remove(pos);
                adapter.updateDownloadHelper();
                RecyclerView.Adapter adapterRef = adapter.getDownloadAdapter();
                if (adapterRef != null) {
                    adapterRef.notifyItemRemoved(pos);
                }
                adapter.startDownloadService();
            }
        }

        RecyclerView.Adapter adapterRef = adapter.getDownloadAdapter();
        if (adapterRef != null) {
            adapterRef.notifyDataSetChanged();
        }

        DownloadProgressFragment.ProgressRefreshListener listener = adapter.refreshListener;
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
