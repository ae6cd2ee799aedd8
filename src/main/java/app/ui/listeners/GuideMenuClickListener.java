package app.ui.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.download.ui.SettingsFragment;
import checks.NullChecks;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import app.browser.BrowserFragment2;

/**
 * Action 0 expects a GuideActivity, 1 a Dialog, and any other value a SettingsFragment. The target
 * must match, or the cast fails.
 */
public final class GuideMenuClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public GuideMenuClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                GuideActivity.onFinishClicked((GuideActivity) this.target);
                return;
            case 1:
                Dialog dialog = (Dialog) this.target;
                int i = BrowserFragment2.classInitTrigger;
                dialog.dismiss();
                return;
            default:
                SettingsFragment fragment = (SettingsFragment) this.target;
                int i2 = SettingsFragment.classInitTrigger;
                NullChecks.checkParameter(fragment, "this$0");
                FragmentActivity activity = fragment.D();
                // The event is logged only when D() returns a MainActivity; a null result also
                // fails instanceof.
                if (activity != null && (activity instanceof MainActivity)) {
                    ((MainActivity) activity).logEvent("btn_view_history_clicked");
                }
                Context context = fragment.G();
                // Without a Context the HistoryActivity intent is never built and the click ends,
                // even though the event may already have been logged.
                if (context != null) {
                    fragment.C0(new Intent(context, HistoryActivity.class));
                    return;
                }
                return;
        }
    }
}
