/*
 * Click listener for two unrelated buttons chosen by action: 0 wipes browsing history in a
 * HistoryActivity, and any other value opens a fixed short-video site in a MainActivity's browser
 * fragment. The wipe runs over the activity's shared state in order: database rows, then the
 * in-memory list, then the list's adapter, then the empty-state update.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.common.HistoryDatabase;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import app.browser.BrowserFragment;

public final class HistoryClearClickListener implements View.OnClickListener {
    public final int action;
    public final AppCompatActivity target;

    public HistoryClearClickListener(AppCompatActivity target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                HistoryActivity historyActivity = (HistoryActivity) this.target;
                historyActivity.logEvent("btn_clear_history_clicked");
                HistoryDatabase historyDatabase = historyActivity.historyDatabase;
                if (historyDatabase != null) {
                    // Removes every row of visited_pages; if the database field is null the stored
                    // history stays and only the shown list is emptied.
                    historyDatabase.db.execSQL("DELETE FROM visited_pages");
                }
                ArrayList arrayList = historyActivity.historyItems;
                if (arrayList != null) {
                    arrayList.clear();
                }
                RecyclerView recyclerView = historyActivity.historyList;
                if (recyclerView != null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        // A full refresh redraws every row at once after the bulk clear.
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs last, after both the data and the adapter are already empty.
                historyActivity.updateEmptyState();
                return;
            default:
                // A HistoryActivity target here would throw ClassCastException.
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.logEvent("btn_snack_clicked");
                BrowserFragment browserFragment = mainActivity.browserFragment;
                if (browserFragment != null) {
                    browserFragment.openUrl("https://www.snackvideo.com/foryou");
                    return;
                }
                return;
        }
    }
}
