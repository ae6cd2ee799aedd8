package tasks;

import ads.interstitial.InterstitialHelper;
import app.download.ui.DownloadProgressFragment;
import app.ui.listeners.SplashDismissHandler;
import melnotix.videosaver.videodownloaderapp.activities.SplashActivity;

/**
 * Action 3 expects a SplashActivity, any other value (5) a DownloadProgressFragment. The target
 * must match, or the cast fails.
 */
public final class ReloadRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ReloadRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 3:
                // The splash's interstitial step: SplashDismissHandler opens MainActivity and
                // finishes the splash once the result is "dismiss".
                SplashActivity splash = (SplashActivity) this.target;
                InterstitialHelper.showAndLoadInterAd(splash, new SplashDismissHandler(splash));
                return;
            default:
                // The progress list is redrawn from the fragment's downloads.
                DownloadProgressFragment fragment = (DownloadProgressFragment) this.target;
                DownloadProgressFragment.DownloadsAdapter adapter = fragment.getDownloadAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
