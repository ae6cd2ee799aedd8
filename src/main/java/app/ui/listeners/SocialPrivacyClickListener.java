/*
 * Handles two clicks for the MainActivity passed in, chosen by the action code. Each path first
 * logs its own named event. Code 0 opens the Twitter explore page inside the app's browser
 * fragment. Any other code closes the drawer and opens the privacy policy page in an outside app
 * through a VIEW intent.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.browser.BrowserFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class SocialPrivacyClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int action;

    public SocialPrivacyClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View it) {

        switch (action) {
            case 0: { // btn_twitter_clicked
                MainActivity mainActivity = activity;
                mainActivity.logEvent("btn_twitter_clicked");
                BrowserFragment browserFragment = mainActivity.browserFragment;
                // Without a browser fragment, the click is only logged.
                if (browserFragment != null) {
                    browserFragment.openUrl("https://twitter.com/explore");
                }
                break;
            }
            default: { // btn_privacy_clicked
                MainActivity mainActivity = activity;
                mainActivity.logEvent("btn_privacy_clicked");
                // The drawer is closed first, so it is already shut when the user returns from the
                // policy page.
                mainActivity.closeDrawer();
                Activity activity = mainActivity.currentActivity;
                // The page is opened from currentActivity, not from the listener's own activity,
                // and nothing opens if currentActivity is unset. Any exception from startActivity,
                // such as no app being able to show the page, is swallowed.
                if (activity != null) {
                    Activity activity2 = activity;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https://privacy.example/policy.html"));
                        activity2.startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
                break;
            }
        }
    }
}
