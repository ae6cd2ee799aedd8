/*
 * A process-wide list of finished file names, kept in memory and written back as one
 * newline-joined string; DownloadManager adds to it and then calls Store.
 */
package melnotix.videosaver.videodownloaderapp.helper

import android.content.Context

/**
 * The names ("<name>.<type>") of finished downloads, newest first, kept in the "downloads"
 * preferences one name a line.
 */
class DownloadStore {
    var downloads: ArrayList<String>? = ArrayList()

    companion object {
        private var instance: DownloadStore? = null

        /**
         * Reads the saved list once; later calls share the same store.
         */
        @JvmStatic
        fun getInstance(context: Context): DownloadStore {
            instance?.let { return it }
            val store = DownloadStore()
            val saved = context.getSharedPreferences("downloads", Context.MODE_PRIVATE).getString("downloads", "")
            // The empty check stops an empty saved string from becoming one blank entry; a saved
            // value of a.mp4, a newline and b.mp4 gives two entries.
            if (!saved.isNullOrEmpty()) store.downloads?.addAll(saved.split("\n"))
            instance = store
            return store
        }
    }

    fun Store(context: Context) {
        context.getSharedPreferences("downloads", Context.MODE_PRIVATE).edit()
            .putString("downloads", downloads?.joinToString("\n") ?: "").apply()
    }

    fun clearAll(context: Context) {
        downloads?.clear()
        Store(context)
    }
}
