/*
 * Click listener with three behaviours chosen by action: 0 closes a GuideActivity through its back
 * handling, 1 dismisses a Dialog, and any other value opens HistoryActivity from a
 * SettingsFragment. In the last case the event is logged only when the host is a MainActivity, and
 * the new screen opens only while the fragment still has a context.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.download.ui.SettingsFragment;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import melnotix.videosaver.videodownloaderapp.activities.HistoryActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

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
                ((GuideActivity) this.target).onBackPressed();
                return;
            case 1:
                // Action 1 needs a Dialog target; any other type throws ClassCastException here.
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                return;
            default:
                SettingsFragment fragment = (SettingsFragment) this.target;
                FragmentActivity activity = fragment.getActivity();
                // The event is logged only when getActivity() returns a MainActivity; a null result also
                // fails instanceof.
                if (activity != null && (activity instanceof MainActivity)) {
                    ((MainActivity) activity).logEvent("btn_view_history_clicked");
                }
                // A fragment detached from its host returns null here, so the click then starts no
                // activity.
                Context context = fragment.getContext();
                if (context != null) {
                    fragment.startActivity(new Intent(context, HistoryActivity.class));
                    return;
                }
                return;
        }
    }
}
