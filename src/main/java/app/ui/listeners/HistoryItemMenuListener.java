/*
 * Opens a popup menu for one history row, anchored to the clicked view and filled from the
 * history_menu resource. Each click builds a new PopupMenu, so no menu state carries over between
 * clicks.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import popup.HistoryMenuClickHandler;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;

public final class HistoryItemMenuListener implements View.OnClickListener {
    public final HistoryActivity activity;
    /**
     * The row's view holder, handed to the menu handler together with the adapter.
     */
    public final HistoryActivity.HistoryAdapter.HistoryViewHolder item;
    public final HistoryActivity.HistoryAdapter adapter;

    public HistoryItemMenuListener(HistoryActivity activity, HistoryActivity.HistoryAdapter.HistoryViewHolder item, HistoryActivity.HistoryAdapter adapter) {
        this.activity = activity;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        HistoryActivity activity = this.activity;
        HistoryActivity.HistoryAdapter.HistoryViewHolder item = this.item;
        HistoryActivity.HistoryAdapter adapter = this.adapter;
        // The clicked view is the anchor, so the popup appears beside the view that was tapped.
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.history_menu, popupMenu.getMenu());
        // The handler gets this row's holder and adapter and is assigned before show() is called.
        popupMenu.setOnMenuItemClickListener(new HistoryMenuClickHandler(activity, item, adapter));
        popupMenu.show();
    }
}
