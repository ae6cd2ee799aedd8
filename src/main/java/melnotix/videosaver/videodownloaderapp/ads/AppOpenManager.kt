/*
 * Decides when to show an app-open ad on returning to the foreground, and keeps one loaded ad
 * ready. The init block registers the object for per-activity callbacks and for process lifecycle
 * events. The activity callbacks keep currentActivity pointed at the latest non-ad activity, which
 * becomes the target for the ad. onStart() shows the cached ad when the app allows it, the session
 * and the last interstitial are both older than 12 seconds, no ad is already showing and the
 * cached ad is under four hours old. Otherwise it starts a new load. isShowingAd and
 * sessionStartTime sit in the companion, so they are shared state that other code sets.
 */
package melnotix.videosaver.videodownloaderapp.ads

import adhelper.AppOpenFullScreenCallback
import ads.interstitial.InterstitialHelper
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R

class AppOpenManager(val application: MyApp) : Application.ActivityLifecycleCallbacks, LifecycleObserver {

    var pendingActivity: Activity? = null
    var appOpenAd: AppOpenAd? = null
    var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null

    var currentActivity: Activity? = null
    var loadTime: Long = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
    fun loadAd() {
        // A fresh cached ad is kept, so repeated calls never start a second load or replace a good
        // ad.
        if (isAdAvailable()) return

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                // This timestamp is what isAdAvailable() measures the four-hour age against.
                loadTime = Date().time
            }
            // A failed load leaves appOpenAd as it was, so the next onStart() tries loadAd()
            // again.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            }
        }

        // Any exception from building or starting the request is swallowed, and the cached ad is
        // left unchanged.
        try {
            val request = AdRequest.Builder().build()
            AppOpenAd.load(
                application,
                application.getString(R.string.app_open),
                request,
                loadCallback!!
            )
        } catch (e: Exception) {
        }
    }

    fun isAdAvailable(): Boolean {
        // 4 * 3600000 is 14,400,000 ms. An ad loaded five hours ago counts as unavailable, so
        // onStart() reloads it.
        return appOpenAd != null && (Date().time - loadTime) < (4 * 3600000)  // 4 Hours in milliseconds
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // AdActivity is skipped so the ad's own screen never becomes the activity the next ad is
        // shown on.
        if (activity !is AdActivity) currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity !is AdActivity) currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !is AdActivity) currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity !is AdActivity) currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // This clears the target when any activity is destroyed, an AdActivity included, until
        // another callback sets it again.
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity !is AdActivity) currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        if (activity !is AdActivity) currentActivity = activity

    }


    companion object {

        var isShowingAd = false
        var sessionStartTime: Long = 0
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)  // This method is called when the app comes to the foreground
    fun onStart() {
        // The threshold is in seconds. It applies both to the session age and to the time since
        // the last interstitial.
        val adTime = 12
        if (MyApp.canShowAppOpen and MyApp.canShowAppOpen) {

            // For example, if sessionStartTime was 10 s ago, 10 is not > 12 and nothing happens,
            // not even a load.
            val sessionSeconds =
                TimeUnit.MILLISECONDS.toSeconds(
                    Calendar.getInstance().timeInMillis - sessionStartTime
                ).toInt()
            if (sessionSeconds > adTime &&
                TimeUnit.MILLISECONDS.toSeconds(
                    Calendar.getInstance().timeInMillis - InterstitialHelper.lastAdShownTime
                ).toInt() > adTime
            ) {

                if (!isShowingAd && isAdAvailable()) {
                    val fullScreenContentCallback: FullScreenContentCallback =
                        AppOpenFullScreenCallback(this)

                    // With no current activity, show is skipped and the ad stays cached for a
                    // later start.
                    val frameLayout = View(currentActivity)
                    frameLayout.setBackgroundColor(Color.BLACK)
                    appOpenAd?.fullScreenContentCallback = fullScreenContentCallback

                    currentActivity?.let {
                        appOpenAd?.show(it)
                    }

                } else loadAd()
            }
        }
    }
}
