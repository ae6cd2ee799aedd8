/*
 * Runs one download at a time on a plain thread and walks a saved queue from the main thread.
 * start records the new thread in the shared Manager. download streams the body to disk and checks
 * that record before each write. finish is posted back to the main thread, where it updates
 * DownloadingQueues and DownloadStore and starts the next item. A transfer is cancelled by
 * clearing or replacing Manager.thread; the worker thread is not interrupted.
 */
package melnotix.videosaver.videodownloaderapp.helper

import android.app.Service
import android.content.Intent
import android.media.RingtoneManager
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the item given in the start intent's extras into Downloads/<app_name>/<name>.<type> on
 * a worker thread, then each item left at the head of DownloadingQueues, and stops itself when the
 * queue is empty or a transfer fails.
 */
class DownloadManager : Service() {
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Called on the worker thread, at most once a second during a transfer and once more at
        // its end.
        var downloadUpdateListener: DownloadUpdateListener? = null
        var downloadNameListener: DownloadNameListener? = null

        /**
         * Holds the transfer in progress, for every start of the service.
         */
        val manager = Manager()

        fun stop() {
            MyApp.instance?.let { it.stopService(Intent(it, DownloadManager::class.java)) }
        }
    }

    class Manager {
        /**
         * Volatile because the main thread writes it while a worker reads it; manager is also the
         * lock that keeps a file write and the file-length read from overlapping.
         */
        @Volatile
        var thread: Thread? = null

        /**
         * Ends the transfer in progress before the service is started again. Its worker stops
         * after the current read and keeps the partial file.
         */
        fun prepare() {
            thread = null
        }
    }

    interface DownloadUpdateListener {
        fun onDownloadUpdated()
    }

    interface DownloadNameListener {
        fun onDownloadFinished()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Missing extras become null fields, and chunked falls back to false.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val item = DownloadVideoData()
        item.link = intent?.getStringExtra("link")
        item.name = intent?.getStringExtra("name")
        item.type = intent?.getStringExtra("type")
        item.size = intent?.getStringExtra("size")
        item.page = intent?.getStringExtra("page")
        item.chunked = intent?.getBooleanExtra("chunked", false) ?: false
        item.website = intent?.getStringExtra("website")
        start(item)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // A running worker then returns false at its next write, and its posted finish is skipped,
        // so the queue does not advance.
        manager.prepare()
        super.onDestroy()
    }

    /**
     * A new worker replaces any earlier one. Its result is handled on the main thread, and only
     * while it is still the current worker.
     */
    private fun start(item: DownloadVideoData) {
        val worker = Thread {
            val done = download(item)
            // Taken inside the lambda because worker is not yet assigned while the lambda is being
            // built.
            val self = Thread.currentThread()
            handler.post { if (manager.thread === self) finish(item, done) }
        }
        // Set before start, so the new worker passes its identity check from its first write and
        // the old worker fails it.
        manager.thread = worker
        worker.start()
    }

    /**
     * Returns true once the whole file is on disk, false when the transfer failed or this worker
     * was replaced.
     */
    private fun download(item: DownloadVideoData): Boolean {
        val self = Thread.currentThread()
        val dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            getString(R.string.app_name)
        )
        dir.mkdirs()
        // For example, name cats and type mp4 give Downloads/<app_name>/cats.mp4.
        val file = File(dir, "${item.name}.${item.type}")
        try {
            val connection = URL(item.link).openConnection() as HttpURLConnection
            // A partial file is continued, except a chunked item (no size known), which starts
            // over. The length is read after any write of a replaced worker.
            val offset = if (item.chunked) 0L else synchronized(manager) { file.length() }
            // With 1000 bytes already on disk, the request asks only for bytes=1000-.
            if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
            val code = connection.responseCode
            // 416: the partial file already holds every byte.
            if (code == 416) return true
            if (code !in 200..299) return false
            var updated = 0L
            connection.inputStream.use { input ->
                // A server that ignores the Range header sends the whole file again.
                FileOutputStream(file, code == 206).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        synchronized(manager) {
                            // Holding the lock means a replaced worker writes no further byte; the
                            // return still closes both streams through use.
                            if (manager.thread !== self) return false
                            output.write(buffer, 0, count)
                        }
                        // The progress screen is told at most once a second.
                        val now = System.currentTimeMillis()
                        // updated starts at 0, so the first chunk always reports. After that,
                        // chunks arriving 0.4 s or 0.9 s after a report stay silent, and one at
                        // 1.0 s reports.
                        if (now - updated >= 1000) {
                            updated = now
                            downloadUpdateListener?.onDownloadUpdated()
                        }
                    }
                }
            }
            // Sent after the file is closed, so the final size shows even when the last chunks
            // fell inside the one-second gap.
            downloadUpdateListener?.onDownloadUpdated()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // A connection dropped mid-read also ends up here, and the bytes written so far stay
            // on disk for a later resume.
            return false
        }
    }

    /**
     * A failed transfer keeps its partial file and queued item, and the service stops. A finished
     * one leaves the queue for the DownloadStore, and the next queued item starts.
     */
    private fun finish(item: DownloadVideoData, done: Boolean) {
        if (!done) {
            stopSelf()
            return
        }
        val queues = DownloadingQueues.load(this)
        // Every entry with this name and type is removed, so a duplicate entry is not fetched
        // again.
        queues.queue.removeAll { it.name == item.name && it.type == item.type }
        queues.save(this)
        val store = DownloadStore.getInstance(this)
        // Index 0 keeps the store newest first.
        store.downloads?.add(0, "${item.name}.${item.type}")
        store.Store(this)
        downloadNameListener?.onDownloadFinished()
        if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean(getString(R.string.soundON), true)) {
            RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
        }
        val next = queues.peek()
        // peek reads the queue that was just saved, which no longer holds this item.
        if (next != null) start(next) else stopSelf()
    }
}
