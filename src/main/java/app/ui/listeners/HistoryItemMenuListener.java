package app.ui.listeners;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import checks.NullChecks;
import menus.AppMenuInflater;
import popup.HistoryMenuClickHandler;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;

/**
 * Opens the popup menu for one history row.
 */
public final class HistoryItemMenuListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final HistoryActivity.HistoryAdapter.ItemViewHolder item;
    public final HistoryActivity.HistoryAdapter adapter;

    public HistoryItemMenuListener(HistoryActivity activity, HistoryActivity.HistoryAdapter.ItemViewHolder item, HistoryActivity.HistoryAdapter adapter) {
        this.activity = activity;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        HistoryActivity activity = this.activity;
        HistoryActivity.HistoryAdapter.ItemViewHolder item = this.item;
        HistoryActivity.HistoryAdapter adapter = this.adapter;
        NullChecks.checkParameter(activity, "this$0");
        NullChecks.checkParameter(item, "this$1");
        NullChecks.checkParameter(adapter, "this$2");
        // A new PopupMenu is built on every click and anchored to the clicked view, so no menu
        // state carries over between rows.
        PopupMenu popupMenu = new PopupMenu(activity, view);
        new AppMenuInflater(activity).inflate(R.menu.history_menu, popupMenu.a);
        // The handler gets this row's holder and adapter and is assigned before c.e() is called.
        popupMenu.d = new HistoryMenuClickHandler(activity, item, adapter);
        popupMenu.c.e();
    }
}
