/*
 * Click listener whose action number picks the behaviour; only action 3 does anything, and any
 * other value ignores the click.
 */
package app.links;

import android.view.View;

import app.browser.BrowserFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Action 3 logs and opens TikTok in the browser fragment. Without a browser fragment the click
 * only logs.
 */
public final class LinkClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public LinkClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 3: {
                MainActivity mainActivity = this.activity;
                // The event is logged before the fragment check, so it is recorded even when no
                // page opens.
                mainActivity.logEvent("btn_tiktok_clicked");
                BrowserFragment browserFragment = mainActivity.browserFragment;
                if (browserFragment != null) {
                    // The fixed address goes to the activity's current browser fragment.
                    browserFragment.openUrl("https://www.tiktok.com/");
                }
                break;
            }
        }
    }
}
