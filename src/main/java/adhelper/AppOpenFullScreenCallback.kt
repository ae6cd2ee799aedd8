/*
 * Keeps AppOpenManager's shared isShowingAd flag in step with the ad on screen. When the ad goes
 * away by either path, the callback clears the manager's held ad before asking it for a fresh one,
 * so the same ad object is never shown twice.
 */
package adhelper

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import melnotix.videosaver.videodownloaderapp.ads.AppOpenManager

/**
 * Full-screen callback of the app-open ad: isShowingAd is true while it is on screen. Once it is
 * closed, or fails to show, the used ad is dropped and the next one is loaded.
 */
class AppOpenFullScreenCallback(private val manager: AppOpenManager) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true
    }

    override fun onAdDismissedFullScreenContent() {
        manager.appOpenAd = null
        AppOpenManager.isShowingAd = false
        manager.loadAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // A failed show takes the same steps as a dismissal, so the flag is left false and a new
        // ad is requested either way.
        manager.appOpenAd = null
        AppOpenManager.isShowingAd = false
        manager.loadAd()
    }
}
