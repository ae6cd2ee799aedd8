/*
 * Click listener for two MainActivity buttons: action 0 logs an event and loads a fixed site in
 * the browser fragment, and any other value logs an event, closes the drawer and opens a fixed
 * developer page on the Play Store through currentActivity.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.browser.BrowserFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class MoreAppsClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MoreAppsClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity activity = this.activity;
                activity.logEvent("btn_tumblr_clicked");
                BrowserFragment browserFragment = activity.browserFragment;
                if (browserFragment != null) {
                    browserFragment.openUrl("https://www.tumblr.com/");
                    return;
                }
                return;
            default:
                MainActivity activity2 = this.activity;
                activity2.logEvent("btn_more_clicked");
                activity2.closeDrawer();
                // Typed as a plain Activity because only startActivity is needed; a null value
                // ends the click after the drawer has closed.
                Activity activity3 = activity2.currentActivity;
                if (activity3 == null) {
                    return;
                }
                // Any exception from startActivity, such as no app able to view the link, is
                // caught and the click ends with no message.
                try {
                    activity3.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
