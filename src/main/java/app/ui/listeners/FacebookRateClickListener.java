/*
 * Click listener for two MainActivity buttons picked by action: 0 logs an event and loads a fixed
 * social site in the activity's browser fragment, and any other value logs an event, closes the
 * drawer and opens the app's own store listing through a market: URI. Nothing happens after
 * logging when the browser fragment or currentActivity field is null.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.browser.BrowserFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class FacebookRateClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public FacebookRateClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity activity = this.activity;
                activity.logEvent("btn_facebook_clicked");
                BrowserFragment browserFragment = activity.browserFragment;
                if (browserFragment != null) {
                    browserFragment.openUrl("https://www.facebook.com/");
                    return;
                }
                return;
            default:
                MainActivity activity2 = this.activity;
                activity2.logEvent("btn_rateus_clicked");
                activity2.closeDrawer();
                MainActivity activity3 = activity2.currentActivity;
                if (activity3 == null) {
                    return;
                }
                // If no app handles the market: scheme, startActivity throws
                // ActivityNotFoundException, which is caught here, so the click ends with no
                // message.
                try {
                    activity3.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ((Object) activity3.getPackageName()))));
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
