/*
 * Click listener for two MainActivity buttons selected by action. Both paths log an event first;
 * the site path depends on the browser fragment field being set, while the about path closes the
 * drawer before starting the new screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import melnotix.videosaver.videodownloaderapp.activities.AboutActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import app.browser.BrowserFragment;

/**
 * Action 0 expects a MainActivity and opens a fixed page in its browser fragment. Action 1 expects
 * a MainActivity and opens AboutActivity.
 */
public final class RedditAboutClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public RedditAboutClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The switch has no default, so any action other than 0 or 1 makes the click do nothing.
        switch (this.action) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                activity.logEvent("btn_reddit_clicked");
                BrowserFragment browserFragment = activity.browserFragment;
                // A null browser fragment leaves the event logged but opens nothing.
                if (browserFragment != null) {
                    browserFragment.openUrl("https://www.reddit.com/");
                    return;
                }
                return;
            case 1:
                MainActivity activity2 = (MainActivity) this.target;
                activity2.logEvent("btn_about_clicked");
                activity2.closeDrawer();
                // Started with activity2 itself as the context, so no currentActivity check is
                // needed.
                activity2.startActivity(new Intent(activity2, AboutActivity.class));
                return;
        }
    }
}
