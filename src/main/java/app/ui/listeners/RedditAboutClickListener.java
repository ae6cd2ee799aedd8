package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;

import checks.NullChecks;
import melnotix.videosaver.videodownloaderapp.activities.AboutActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import app.browser.BrowserFragment;

/**
 * Action 0 expects a MainActivity and opens a fixed page in its browser fragment. Action 1 expects
 * a MainActivity and opens AboutActivity. Any other value expects a MaterialDatePicker.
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
        switch (this.action) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                int i = MainActivity.classInitTrigger;
                NullChecks.checkParameter(activity, "this$0");
                activity.logEvent("btn_reddit_clicked");
                BrowserFragment browserFragment = activity.browserFragment;
                if (browserFragment != null) {
                    browserFragment.loadUrl("https://www.reddit.com/");
                    return;
                }
                return;
            case 1:
                MainActivity activity2 = (MainActivity) this.target;
                int i2 = MainActivity.classInitTrigger;
                NullChecks.checkParameter(activity2, "this$0");
                activity2.logEvent("btn_about_clicked");
                activity2.closeMenu();
                activity2.startActivity(new Intent(activity2, AboutActivity.class));
                return;
            default:
                MaterialDatePicker picker = (MaterialDatePicker) this.target;
                picker.Z0.setEnabled(picker.G0().t());
                picker.X0.toggle();
                // Switch between the two input modes.
                picker.M0 = picker.M0 == 1 ? 0 : 1;
                // Field M0 is flipped before method M0 and K0 run, so both run with the new value.
                picker.M0(picker.X0);
                picker.K0();
                return;
        }
    }
}
