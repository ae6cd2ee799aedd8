package app.watch;

import android.view.View;

import app.browser.BrowserFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Action 1 logs and opens Facebook Watch in the browser fragment. Without a browser fragment the
 * click only logs.
 */
public final class WatchClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    /**
     * Click listener whose action number picks the behaviour; only action 1 does anything, and any
     * other value ignores the click.
     */
    public WatchClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 1: {
                MainActivity mainActivity = this.activity;
                // The event is logged before the fragment check, so it is recorded even when no
                // page opens.
                mainActivity.logEvent("btn_fbwatch_clicked");
                BrowserFragment browserFragment = mainActivity.browserFragment;
                if (browserFragment != null) {
                    // The fixed address goes to the activity's current browser fragment.
                    browserFragment.openUrl("https://www.facebook.com/watch/");
                }
                break;
            }
        }
    }
}
