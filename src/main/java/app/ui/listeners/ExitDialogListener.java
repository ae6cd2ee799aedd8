/*
 * On any dialog button press, finishes the held MainActivity together with the activities below it
 * in the same task that share its affinity; the button index is ignored.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        activity.finishAffinity();
    }
}
