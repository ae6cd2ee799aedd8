/*
 * Click listener where actions 0 and 1 both dismiss a Dialog target, and any other value opens
 * PremiumActivity from a MainActivity after logging an event and closing the drawer.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.activities.PremiumActivity;

public final class PremiumDialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public PremiumDialogClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            // Both dismiss actions behave the same; each casts the target to Dialog.
            case 0:
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                return;
            case 1:
                Dialog dialog2 = (Dialog) this.target;
                dialog2.dismiss();
                return;
            default:
                // The new screen is launched from the MainActivity itself, so unlike the store and
                // share listeners no currentActivity check is needed.
                MainActivity activity = (MainActivity) this.target;
                activity.logEvent("btn_premium");
                activity.closeDrawer();
                activity.startActivity(new Intent(activity, PremiumActivity.class));
                return;
        }
    }
}
