/*
 * Click listener whose action number picks the handler; only action 2 does anything, launching a
 * VIEW intent for the privacy policy page.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.download.ui.SettingsFragment;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Click listener whose action number picks the handler. Action 2 expects a SettingsFragment and
 * opens the privacy policy in an external app, like the drawer's privacy item.
 */
public final class PrivacyClickListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    public PrivacyClickListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 2: { // btn_privacy_clicked
                // The cast throws ClassCastException if target is not a SettingsFragment.
                SettingsFragment fragment = (SettingsFragment) this.target;
                // getActivity returns null once the fragment is no longer attached to an activity.
                FragmentActivity activity = fragment.getActivity();
                // Without a host activity nothing is logged or launched.
                if (activity != null) {
                    // Logging happens only for a MainActivity host, yet any host activity still
                    // launches the page.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).logEvent("btn_privacy_clicked");
                    }
                    // A launch failure, such as no app handling VIEW, is swallowed.
                    try {
                        // An implicit VIEW intent with an https URI lets the system choose any app
                        // that handles web links.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https://privacy.example/policy.html"));
                        // Started from the activity itself, so the new screen joins the activity's
                        // own task.
                        activity.startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
                break;
            }
        }
    }
}
