/*
 * Serves two posted jobs with one Runnable type, chosen by action. For action 3 the same instance
 * reposts itself through the splash's handler, so the only state that changes is splash.counter.
 * Other actions run once and do not repost.
 */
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
    /** 20 steps of 150 ms: 3 s, long enough for the splash's 2.7 s fade to play. */
    static final int SPLASH_WAIT_STEPS = 20;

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
                // The splash's interstitial step. While the splash's interstitial is still loading,
                // each run counts one step in splash.counter and posts itself again 150 ms later,
                // for at most SPLASH_WAIT_STEPS steps. Once the ad has loaded, the load has ended
                // or the cap is reached, SplashDismissHandler opens MainActivity and finishes the
                // splash when the result is "dismiss".
                SplashActivity splash = (SplashActivity) this.target;
                // If counter starts at 0 while the ad is still loading, the task reposts itself
                // twenty times. After 20 × 150 ms = 3000 ms the check fails, and the show goes
                // ahead even if loading continues.
                if (InterstitialHelper.adLoading && splash.counter < SPLASH_WAIT_STEPS) {
                    splash.counter++;
                    splash.handler.postDelayed(this, 150L);
                    return;
                }
                // When loading has already ended at the first run, this line is reached at once
                // with no wait.
                InterstitialHelper.showAndLoadInterAd(splash, new SplashDismissHandler(splash));
                return;
            default:
                // The progress list is redrawn from the fragment's downloads.
                DownloadProgressFragment fragment = (DownloadProgressFragment) this.target;
                DownloadProgressFragment.DownloadsAdapter adapter = fragment.getDownloadAdapter();
                // A null adapter skips the redraw without error.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
