/*
 * Provides one process-wide slot for the loading dialog, read and written by whichever code shows
 * or dismisses it.
 */
package ads.interstitial

import android.app.Dialog

/**
 * Holds the one "loading ad" dialog InterstitialHelper shows while an ad is about to appear; it is
 * set back to null once dismissed.
 */
object LoadingDialog {
    var dialog: Dialog? = null
}
