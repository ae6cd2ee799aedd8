/*
 * Relays WebView page events to its browser tab fragment. Load progress drives the fragment's two
 * bars. Each new page title clears the tab's found-video list, refreshes the fragment's view and
 * records the page in a visited-pages table. All shared state lives in the fragment's public
 * fields, each null-checked before use.
 */
package app.browser;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.HistoryDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Chrome client. */
public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserTabFragment fragment;

    public BrowserChromeClient(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView myView, int progress) {
        if (fragment.loadingBar != null)
            fragment.loadingBar.setProgress(progress);
        // The second bar is hidden only when progress reaches exactly 100, so a partial load
        // leaves it showing.
        if (progress == 100 && fragment.progressBar != null)
            fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A fresh 50x50 bitmap with no pixels drawn serves as the poster for any video element
        // lacking one.
        return
                Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onReceivedTitle(WebView myView, String title) {
        super.onReceivedTitle(myView, title);
        VideoFoundList videoList = fragment.foundVideosController;
        if (videoList != null) {
            // Empties the list from the front, then tells the adapter the whole data set changed
            // so stale rows vanish.
            while (videoList.items.size() > 0) {
                videoList.items.remove(0);
            }
            RecyclerView recyclerView = videoList.recyclerView;
            VideoFoundList.VideoFoundAdapter listAdapter = (VideoFoundList.VideoFoundAdapter) (recyclerView != null ? recyclerView.getAdapter() : null);
            if (videoList.recyclerView != null) {
                RecyclerView.Adapter<?> adapter = videoList.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Runs even when no found-video list exists.
        fragment.updateFoundVideosView();
        String url = myView.getUrl();
        HistoryDatabase historyDatabase = new HistoryDatabase(fragment.hostActivity);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("link", url);

        Date now = Calendar.getInstance().getTime();
        // Timestamp fields run from year down to milliseconds, separated by spaces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault());
        values.put("time", formatter.format(now));
        try {
            // Update-then-insert keeps one row per link: a matching row gets its title and time
            // refreshed, and a zero count adds a new row; any database error is swallowed.
            int history = historyDatabase.db.update("visited_pages", values, "link = ?", new String[]{String.valueOf(url)});
            if (history <= 0)
//insert
                historyDatabase.db.insert("visited_pages", null, values);
        } catch (Exception ignore) {
        }
        // Each title event opens and closes its own database helper.
        historyDatabase.close();
    }
}
