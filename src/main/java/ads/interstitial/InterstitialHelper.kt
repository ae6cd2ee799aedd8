/*
 * Keeps at most one preloaded interstitial ad in shared state and shows it behind a loading dialog
 * when asked. showAndLoadInterAd is the entry point. It acts only when the device has a Wi-Fi,
 * cellular or Ethernet transport and more than 15 seconds have passed since the last shown ad. In
 * that case it either shows the cached ad after a one-second delay, or starts a load and reports
 * "dismiss" at once. InterstitialLoadCallback fills loadedAd and clears adLoading, while
 * InterstitialDismissCallback preloads again after dismissal, tears down the dialog, flips
 * MyApp.canShowAppOpen and calls onResult.
 */
package ads.interstitial

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.concurrent.TimeUnit
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R

object InterstitialHelper {
    /**
     * Set by the load callback, and cleared when an ad is taken from the cache to be shown or
     * reports itself shown.
     */
    @JvmField var loadedAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * True while a load request is outstanding, so the entry point does not start a second one.
     */
    @JvmField var adLoading: Boolean = false

    /**
     * Epoch millis of the last shown ad; starting at 0 makes the first cool-down check pass, since
     * the gap is then decades.
     */
    var lastAdShownTime: Long = 0

    /**
     * Truncates to whole seconds, so a gap of 15,900 ms gives 15 and still fails the "> 15" check
     * in showAndLoadInterAd.
     */
    private fun secondsSince(tStart: Long): Int {
        val tNow = Calendar.getInstance().timeInMillis
        var tDelta = tNow - tStart
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(tDelta)
        return elapsedSeconds.toInt()
    }


    /**
     * Only starts a load, and only when no ad is cached; the result arrives later in
     * InterstitialLoadCallback.
     */
    private fun showInterstitial(context: Activity, adID: String) {
        if (loadedAd == null) {
            adLoading = true
            Log.d("TagInterstitialCheck", "Ad called.")
            val adRequest =
                com.google.android.gms.ads.AdRequest.Builder().build()
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                context,
                adID,
                adRequest,
                InterstitialLoadCallback()
            )
        }
    }

    /**
     * onResult gets "dismiss" whenever nothing is shown: offline, inside the cool-down, no cached
     * ad, or after dismissal or a failed show. A shown ad first reports "" and then "dismiss" once
     * closed, so the caller can be called twice.
     */
    @JvmStatic
    fun showAndLoadInterAd(
        context: Activity,
        onResult: (String) -> Unit
    ) {
        val connectivityManager =
            context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network? = connectivityManager.activeNetwork
        val capabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }

        // A network with none of these three transports counts as offline, and no ad is shown or
        // loaded.
        val isOnline = capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )
        if (isOnline && secondsSince(lastAdShownTime) > 15) {
            Log.i("TagInterstitialCheck", "showAndLoadInterstitial")
            if (MyApp.canShowAppOpen) {
                // The dialog is built once and reused from LoadingDialog.dialog until one of the
                // teardown steps sets it back to null.
                if (LoadingDialog.dialog == null) {
                    LoadingDialog.dialog = Dialog(context)
                    LoadingDialog.dialog?.setContentView(R.layout.loading_layout_ads)
                    LoadingDialog.dialog?.setCancelable(false)
                    val width = context.resources.displayMetrics.widthPixels
                    val height = LoadingDialog.dialog?.window?.attributes?.height
                    // The width fills the screen, and the height keeps whatever the window's
                    // layout attributes already hold.
                    LoadingDialog.dialog?.window?.setLayout(width, height!!)
                    LoadingDialog.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    if (!context.isFinishing && !context.isDestroyed) {
                        LoadingDialog.dialog?.show()
                    }
                } else {
                    if (!context.isFinishing && !context.isDestroyed) {
                        LoadingDialog.dialog?.show()
                    }
                }
            }
            if (loadedAd != null) {
                MyApp.canShowAppOpen=false
                // The ad leaves the cache now: a second call within the delay loads its own, and an
                // ad that fails to show is not tried again.
                val ad = loadedAd
                loadedAd = null
                // Waits one second off the main thread, then switches to the main thread, where
                // the ad is shown and the dialog closed.
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1000)
                    withContext(Dispatchers.Main) {

                        ad?.show(context)
                        // Show, dismissal and show-failure events for this ad are handled by
                        // InterstitialDismissCallback, which reports back through the same
                        // onResult.
                        ad?.fullScreenContentCallback = InterstitialDismissCallback(context,onResult)
                        try {
                            if (!context.isFinishing && !context.isDestroyed) {
                                LoadingDialog.dialog?.dismiss()
                            }
                            // Nulled even if the activity is finishing, so the next call builds a
                            // fresh dialog for its own activity.
                            LoadingDialog.dialog = null
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                }

            } else {
                // No cached ad: start a load unless one is in flight, close the dialog and let the
                // caller continue without waiting for the load.
                if (!adLoading) {
                    val adID = context.resources.getString(R.string.interstitial1)
                    showInterstitial(context, adID)
                }
                try {
                    if (!context.isFinishing && !context.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (e: IllegalArgumentException) {
                }
                MyApp.canShowAppOpen = true
                onResult("dismiss")
            }
        } else {
            // Offline, or within 15 seconds of the last shown ad.
            onResult("dismiss")
        }

    }

        /**
         * A failed load clears the cache and the in-flight flag, so the next entry call can
         * request again.
         */
        class InterstitialLoadCallback : com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: com.google.android.gms.ads.interstitial.InterstitialAd) {
            Log.d("TagInterstitialCheck", "Adloaded.")
            loadedAd = ad
            adLoading = false
        }

        override fun onAdFailedToLoad(p0: LoadAdError) {
            Log.d("TagInterstitialCheck", p0.message)
            loadedAd = null
            adLoading = false
        }
    }

    class InterstitialDismissCallback(
        private val context: Activity,
        private val onResult: (String) -> Unit
    ) : FullScreenContentCallback() {
        /**
         * Preloads the next ad unless one is already cached, then closes the dialog and restores
         * the app-open flag before reporting "dismiss".
         */
        override fun onAdDismissedFullScreenContent() {
            val adID = context.resources.getString(R.string.interstitial1)
            if (loadedAd == null) {
                adLoading = true
                Log.d("TagInterstitialCheck", "Ad called.")
                val adRequest =
                    com.google.android.gms.ads.AdRequest.Builder().build()
                com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    context,
                    adID,
                    adRequest,
                    InterstitialLoadCallback()
                )
            }
            try {
                if (!context.isFinishing && !context.isDestroyed) {
                    LoadingDialog.dialog?.dismiss()

                }
                LoadingDialog.dialog = null
            } catch (e: IllegalArgumentException) {
            }
            MyApp.canShowAppOpen=true
            onResult("dismiss")
        }

        /**
         * The ad already left the cache before show(), so nothing is retried here and the caller
         * simply continues.
         */
        override fun onAdFailedToShowFullScreenContent(p0: AdError) {
            MyApp.canShowAppOpen=true
            onResult("dismiss")
        }

        /**
         * Starts the 15-second cool-down from now; the "" reported here is followed by "dismiss"
         * when the user closes the ad.
         */
        override fun onAdShowedFullScreenContent() {
            MyApp.canShowAppOpen=false
            loadedAd = null
            lastAdShownTime = Calendar.getInstance().timeInMillis
            try {
                if (!context.isFinishing && !context.isDestroyed) {
                    LoadingDialog.dialog?.dismiss()

                }
                LoadingDialog.dialog = null
            } catch (e: IllegalArgumentException) {
            }
            onResult("")
        }

    }
}
