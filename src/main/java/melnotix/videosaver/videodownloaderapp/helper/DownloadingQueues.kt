/*
 * Keeps a FIFO list of pending downloads and saves it with Java serialization to my_downloads.dat
 * in the app's files directory. load() rebuilds the queue from that file. It returns an empty
 * queue when the file is missing or cannot be read. dequeue() drops the head and rewrites the file
 * at once. buildUniqueFileName() cleans a title and adds a counter until the name matches no file
 * in the app's Downloads subfolder and no queued entry.
 */
package melnotix.videosaver.videodownloaderapp.helper

import android.content.Context
import android.os.Environment
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.regex.Pattern

/**
 * The whole object is written with Java serialization, so DownloadVideoData must be Serializable too.
 */
class DownloadingQueues : Serializable {

    companion object QueuesLoader {
        /**
         * A ClassNotFoundException or IOException only prints the stack trace, and the fresh empty
         * queue is returned.
         */
        fun load(context: Context): DownloadingQueues {
            val file = File(context.filesDir, "my_downloads.dat")
            var queues = DownloadingQueues()
            if (file.exists()) {
                try {
                    val stream = FileInputStream(file)
                    queues = stream.use { ObjectInputStream(it).use { input ->
                        input.readObject() as DownloadingQueues
                    } }
                    stream.close()
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return queues
        }
    }

    /**
     * The head of the queue is index 0. peek() reads it and dequeue() removes it.
     */
    val queue = ArrayList<DownloadVideoData>()

    /**
     * On an empty queue this does nothing and does not save.
     */
    fun dequeue(context: Context) :Unit {
        if (queue.isNotEmpty()) {
            queue.removeAt(0)
            save(context)
        }
    }

    fun peek(): DownloadVideoData? {
        if (queue.isNotEmpty()) {
            return queue[0]
        }
        return null
    }


    fun buildUniqueFileName(str: String, ext: String): String {
        // Only word characters, space, parentheses, apostrophe, '!', square brackets and '-' are
        // kept. For example, "My: Video?" becomes "My Video".
        val cleaned = Pattern.compile("[^\\w ()'!\\[\\]\\-]").matcher(str).replaceAll("")
        // Trim leading and trailing characters up to and including the space
        var st = 0
        var end = cleaned.length - 1
        var untrimmed = false
        // Whitespace and control characters (code <= space) are stripped from the start first,
        // then from the end. For example, "  a b " becomes "a b".
        while (st <= end) {
            val d = if (untrimmed) end else st

            val b = cleaned.get(d).code <= ' '.code

            if (untrimmed) {
                if (b) end-- else break
            } else {
                if (b) st++ else untrimmed = true
            }
        }
        var extractName = cleaned.subSequence(st, end + 1).toString()

        // Names are capped at 127 characters. An input that cleans down to nothing, such as "???",
        // falls back to "video".
        if (extractName.length > 127)
            extractName = extractName.substring(0, 127)
        else if (extractName == "")
            extractName = "video"


        // The path checked is Downloads/<app_name>/<name>.<ext>.
        var padStr =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + File.separator + MyApp.instance?.applicationContext?.getString(
                R.string.app_name
            ) + File.separator + extractName + "." + ext
        var downloadDir =
            File(padStr)
        var downloadFile = StringBuilder(extractName)
        var count = 0
        // This probes "name 1", "name 2" and so on. If clip.mp4 and clip 1.mp4 exist, it stops at
        // "clip 2".
        while (downloadDir.exists()) {
            count++
            downloadFile = StringBuilder(extractName)
            downloadFile.append(" ")
            downloadFile.append(count)
            padStr =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + File.separator + MyApp.instance?.applicationContext?.getString(
                    R.string.app_name
                ) + File.separator + downloadFile.toString() + "." + ext
            downloadDir =
                File(padStr)
        }

        // The counter keeps rising while a queued item already holds this name or the file exists.
        // This prevents two pending downloads from getting the same name.
        while (queue.any { it.name == downloadFile.toString() } || File(downloadDir.parentFile, "$downloadFile.$ext").exists()) {
            count++
            downloadFile = StringBuilder(extractName)
            downloadFile.append(" ")
            downloadFile.append(count)
        }
        // The result has neither the directory nor the extension.
        return downloadFile.toString()
    }


    /**
     * Each call overwrites the whole file. An IOException is printed, not thrown, so the caller
     * cannot tell the save failed.
     */
    fun save(context: Context) {
        try {
            val file = File(context.filesDir, "my_downloads.dat")
            val stream = FileOutputStream(file)
            ObjectOutputStream(stream).use { out ->
                out.writeObject(this)
            }
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
