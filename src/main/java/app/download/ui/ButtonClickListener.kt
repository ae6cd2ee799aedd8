/*
 * Handles button clicks for two fragments, choosing the action by the mode given at construction.
 * In mode 0 it toggles downloading: if the download service shows up among running services, it is
 * stopped and a reload is posted to the UI thread; otherwise a start-download task is executed.
 * Any other mode opens the app's store page from the settings fragment.
 */
package app.download.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import tasks.ReloadRunnable
import melnotix.videosaver.videodownloaderapp.activities.MainActivity
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager

/**
 * The owner must match the mode, a DownloadProgressFragment for 0 and a SettingsFragment for any
 * other value, or the casts below throw ClassCastException.
 */
class ButtonClickListener(val owner: Fragment, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> run {
                val fragment = owner as DownloadProgressFragment
                (fragment.activity as? MainActivity)?.logEvent("btn_pause_play_download_clicked")
                val appContext = fragment.myActivity.applicationContext
                val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Stop the download service when it is running, otherwise start downloading
                val isRunning = am.getRunningServices(Integer.MAX_VALUE).any { it.service.className == DownloadManager::class.java.name }
                if (isRunning) {
                    DownloadManager.stop()
                    fragment.myActivity.runOnUiThread(ReloadRunnable(fragment, 5))
                } else {
                    DownloadProgressFragment.StartDownloadTask(fragment, fragment.myActivity).execute()
                }
            }
            else -> {
                val settingsFragment = owner as SettingsFragment
                val activity = settingsFragment.activity
                // A detached fragment has a null activity, and then the click does nothing.
                if (activity != null) {
                    (activity as? MainActivity)?.logEvent("btn_rateus_clicked")
                    // If no app can handle the market link, startActivity throws and the click is
                    // ignored.
                    try {
                        activity.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
