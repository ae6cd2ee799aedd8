package app.ui.listeners;

import android.view.View;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Closes the MainActivity drawer and nothing else. The clicked view is ignored, so one instance can
 * serve several views.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.closeDrawer();
    }
}
