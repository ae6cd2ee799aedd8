/*
 * Click listener for two MainActivity buttons: action 0 logs an event and loads a fixed photo site
 * in the browser fragment, and any other value logs an event, closes the drawer and opens a share
 * chooser with the app's store link. The share path needs currentActivity to be non-null and uses
 * it for the package name, the chooser title and starting the chooser.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.karumi.dexter.R;

import app.browser.BrowserFragment;
import kotlin.jvm.internal.Intrinsics;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class InstagramShareClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public InstagramShareClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity activity = this.activity;
                activity.logEvent("btn_instagram_clicked");
                BrowserFragment browserFragment = activity.browserFragment;
                if (browserFragment != null) {
                    browserFragment.openUrl("https://www.instagram.com/");
                    return;
                }
                return;
            default:
                MainActivity activity2 = this.activity;
                activity2.logEvent("btn_share_clicked");
                activity2.closeDrawer();
                MainActivity activity3 = activity2.currentActivity;
                if (activity3 == null) {
                    return;
                }
                // app_name is resolved through the imported com.karumi.dexter.R class, while the
                // chooser title below uses the app's own R by full name.
                String string = activity2.getResources().getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.app_name)");
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // E.g. package a.b gives a store URL ending in details?id=a.b, sent as the share
                // text.
                String string2 = new StringBuilder("https://play.google.com/store/apps/details?id=").append(activity3.getPackageName()).toString();
                // The subject embeds the app name, e.g. app_name X ends the subject with Try X.
                // DOWNLOAD NOW!
                intent.putExtra("android.intent.extra.SUBJECT", "Want to download Videos from your favorite social medias? Try " + string + ". DOWNLOAD NOW!");
                intent.putExtra("android.intent.extra.TEXT", string2);
                // createChooser wraps the SEND intent so the user picks the target app from a
                // titled list.
                activity3.startActivity(Intent.createChooser(intent, activity3.getResources().getString(melnotix.videosaver.videodownloaderapp.R.string.share_via)));
                return;
        }
    }
}
