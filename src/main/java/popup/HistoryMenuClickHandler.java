/*
 * Connects one history row's popup menu to HistoryActivity. The constructor stores the activity,
 * the row holder and the adapter. Each click then looks up the row's LanguageItem in
 * activity.historyItems before opening or deleting it.
 */
package popup;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;

import app.common.HistoryDatabase;
import app.common.LanguageItem;
import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Handles the history_menu of one history row: open shows the row's link in the browser, delete
 * removes that row from visited_pages and from the list. The row is the holder's current position,
 * read when the item is clicked.
 */
public final class HistoryMenuClickHandler implements PopupMenu.OnMenuItemClickListener {
    public final HistoryActivity activity;
    public final HistoryActivity.HistoryAdapter.HistoryViewHolder holder;
    public final HistoryActivity.HistoryAdapter adapter;

    public HistoryMenuClickHandler(HistoryActivity activity, HistoryActivity.HistoryAdapter.HistoryViewHolder holder, HistoryActivity.HistoryAdapter adapter) {
        this.activity = activity;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ArrayList items = this.activity.historyItems;
        // RecyclerView gives -1 for a row that is being removed or has not been laid out, so a
        // click in that state is ignored; a position past the end of the list is ignored too.
        int position = this.holder.getAdapterPosition();
        if (items == null || position < 0 || position >= items.size()) {
            return false;
        }
        // code holds the title and label the link, as HistoryActivity fills them.
        LanguageItem entry = (LanguageItem) items.get(position);
        int id = item.getItemId();
        if (id == R.id.historyOpen) {
            // MainActivity opens its intent's data in the browser when it starts.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.label), this.activity, MainActivity.class);
            this.activity.startActivity(intent);
            return true;
        } else if (id == R.id.historyDelete) {
            HistoryDatabase historyDatabase = this.activity.historyDatabase;
            // A link is stored once (a revisit updates its row), so this removes that row only.
            if (historyDatabase != null) {
                // The link is bound to the placeholder instead of being joined into the SQL, so
                // quotes in it need no escaping.
                historyDatabase.db.execSQL("DELETE FROM visited_pages WHERE link = ?", new Object[]{entry.label});
            }
            // items is a raw ArrayList, so remove with an int drops the entry at that index, not
            // an equal object. It runs before notifyItemRemoved so that the adapter sees the
            // shorter list.
            items.remove(position);
            this.adapter.notifyItemRemoved(position);
            // An emptied list switches to the no-history layout.
            this.activity.updateEmptyState();
            return true;
        }
        // Any other menu id is left unhandled.
        return false;
    }
}
