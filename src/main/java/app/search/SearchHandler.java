/*
 * Turns the URL box's text into an address and opens it in the activity's browser fragment.
 */
package app.search;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;

import app.browser.BrowserFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Opens the URL box's text in a new browser tab: as an address when it is one, with or without a
 * scheme ("example.com" opens https://example.com), otherwise as a web search for the words.
 * Blank text opens nothing.
 */
public final class SearchHandler {
    private static final String SEARCH_URL = "https://www.google.com/search?q=";

    public final EditText input;
    public final MainActivity activity;

    public SearchHandler(EditText input, MainActivity activity) {
        this.input = input;
        this.activity = activity;
    }

    public final void perform() {
        // Trimmed first, so " example.com " is tested as "example.com" and text of spaces alone
        // counts as blank.
        String text = input.getText().toString().trim();
        BrowserFragment browserFragment = activity.browserFragment;
        // With no browser fragment the input is ignored, not kept for later.
        if (text.isEmpty() || browserFragment == null) {
            return;
        }
        String url;
        if (URLUtil.isNetworkUrl(text)) {
            url = text;
        } else if (Patterns.WEB_URL.matcher(text).matches()) {
            url = "https://" + text;
        } else {
            // Uri.encode escapes spaces and reserved characters, so "cat videos" becomes
            // "cat%20videos".
            url = SEARCH_URL + Uri.encode(text);
        }
        browserFragment.openUrl(url);
    }
}
