/*
 * Suspend function object used as a coroutine body: it initializes Mobile Ads, logs the package
 * name, then asks the app-open manager for an ad.
 */
package app.startup

import android.util.Log
import com.google.android.gms.ads.MobileAds
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnotix.videosaver.videodownloaderapp.MyApp

/**
 * The coroutine MyApp launches last in onCreate: it starts the Mobile Ads SDK off the main thread,
 * then requests the first app-open ad on the main thread. The Continuation argument is unused.
 */
class AdLoadAction(
    private val app: MyApp,
    private val packageName: String,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MobileAds.initialize(app)
        Log.d("AdLoadAction", "Mobile Ads started for $packageName")
        // withContext suspends until the load call returns on the main dispatcher; the call is
        // skipped when MyApp has no appOpenManager.
        withContext(Dispatchers.Main) {
            app.appOpenManager?.loadAd()
        }
    }
}
