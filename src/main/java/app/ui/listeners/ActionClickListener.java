/*
 * Routes a view click by an integer action set at construction: action 0 treats the target as an
 * AboutActivity and runs its back handling, action 1 treats it as a MainActivity, logs an event,
 * closes its drawer and schedules an ActionRunnable, and any other value dismisses the target as a
 * Dialog. The target's type must match the action, or the cast throws ClassCastException on click.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import melnotix.videosaver.videodownloaderapp.activities.AboutActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import tasks.ActionRunnable;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((AboutActivity) this.target).onBackPressed();
                return;
            case 1:
                MainActivity activity = (MainActivity) this.target;
                activity.logEvent("btn_language");
                activity.closeDrawer();
                // ActionRunnable with action 1 runs on the main thread 200 ms later, after
                // closeDrawer has already returned.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(activity, 1), 200L);
                return;
            default:
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                return;
        }
    }
}
