package app.ui.listeners;

import android.content.DialogInterface;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Dialog button listener that ignores which button was pressed and always forwards to
 * MainActivity.requestConsentInfo, which asks for the update again.
 */
public final class MainDialogOkListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainDialogOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        activity.requestConsentInfo();
    }
}
