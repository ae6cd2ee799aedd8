/*
 * Requests native ads with the ad unit id from R.string.native_ad and draws one as a NativeAdView
 * that holds only the headline. loadNativeAd does not draw anything itself: it stores a filled ad
 * in the companion and passes it to the listener, and drawing happens only in showNativeAd.
 * refreshNativeAd chooses between these two paths. Because lastNativeAd lives in the companion,
 * every AdLoader shares it, and it outlives the loader that fetched it.
 */
package ads.interstitial

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import melnotix.videosaver.videodownloaderapp.R

/**
 * Loads native ads and draws them into a screen's ad slot: the container, the frame the ad goes in
 * and the "loading ad" text. The last filled ad is kept in the companion, so a new AdLoader can
 * draw it when the screen's listener asks for a refresh.
 */
class AdLoader(private val activity: Activity) {

    interface AdLoadListener {
        fun onNativeAdLoaded(nativeAd: NativeAd?)
    }

    companion object {
        /**
         * Shared by all instances. Each fill replaces it and nothing here clears it, so
         * refreshNativeAd with reload false keeps redrawing the same ad until a new one arrives.
         */
        var lastNativeAd: NativeAd? = null
    }

    /**
     * A filled ad is kept and handed to the listener. With none filled the loading text is hidden
     * and the slot stays empty.
     */
    fun loadNativeAd(
        nativeContainer: ConstraintLayout?,
        adPlaceholder: FrameLayout?,
        loadingAdText: TextView?,
        listener: AdLoadListener
    ) {
        // A new builder is made on every call, so each loadNativeAd sends exactly one new request.
        com.google.android.gms.ads.AdLoader.Builder(activity, activity.getString(R.string.native_ad))
            .forNativeAd { ad ->
                lastNativeAd = ad
                listener.onNativeAdLoaded(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // On failure the placeholder is emptied, which also removes an ad drawn
                    // earlier, while lastNativeAd keeps its previous value.
                    loadingAdText?.visibility = View.GONE
                    adPlaceholder?.removeAllViews()
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Draws the ad's headline in a NativeAdView, in place of whatever the frame held. */
    fun showNativeAd(nativeAd: NativeAd, adPlaceholder: FrameLayout?) {
        val adView = NativeAdView(activity)
        val headline = TextView(activity)
        headline.text = nativeAd.headline
        adView.addView(headline)
        // The headline is registered as an asset view before setNativeAd, so the NativeAdView
        // links that text to the ad.
        adView.setHeadlineView(headline)
        adView.setNativeAd(nativeAd)
        // Emptying the frame first means it holds at most one ad view, however often a refresh
        // draws.
        adPlaceholder?.removeAllViews()
        adPlaceholder?.addView(adView)
    }

    /**
     * With reload false the ad loaded last is drawn and the loading text hidden; with reload true,
     * or no ad loaded yet, a new one is requested.
     */
    fun refreshNativeAd(
        nativeContainer: ConstraintLayout?,
        adPlaceholder: FrameLayout?,
        loadingAdText: TextView?,
        reload: Boolean,
        listener: AdLoadListener
    ) {
        val ad = lastNativeAd
        // Example: a first call with reload false finds lastNativeAd null and loads. Once an ad
        // has filled, later calls with reload false redraw it without a request.
        if (reload || ad == null) {
            loadNativeAd(nativeContainer, adPlaceholder, loadingAdText, listener)
        } else {
            loadingAdText?.visibility = View.GONE
            showNativeAd(ad, adPlaceholder)
        }
    }
}
