/*
 * Shows a list of found videos in a RecyclerView and lets each row be renamed, played or queued
 * for download. Subclasses fill the shared `items` list and supply refresh() and playVideo(). The
 * constructor attaches an adapter that reads `items` directly. Row clicks are routed by the view
 * that was tapped. Renaming edits the item and rebinds its row. Playing passes the row's link to
 * playVideo(). Downloading runs a DownloadTask, which builds and saves a queue entry and starts
 * the download service from the queue's head entry, then removes the row and calls refresh() on
 * the UI thread.
 */
package app.browser

import android.app.Activity
import android.content.DialogInterface
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TextInputDialog
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager
import melnotix.videosaver.videodownloaderapp.helper.DownloadVideoData
import melnotix.videosaver.videodownloaderapp.helper.DownloadingQueues
import java.util.Collections

abstract class VideoFoundList(val activity: Activity?, @JvmField var recyclerView: RecyclerView?) {
    /**
     * Wrapped with Collections.synchronizedList so that each call made from DownloadTask's run()
     * or from the UI thread is synchronized on the list.
     */
    @JvmField val items: MutableList<VideoItem> = Collections.synchronizedList(ArrayList())

    init {
        // The adapter reads `items` with no copy of its own, so every change to the list needs a
        // notify call or the shown rows go stale.
        this.recyclerView?.adapter = VideoFoundAdapter()
        this.recyclerView?.layoutManager = LinearLayoutManager(activity)
        this.recyclerView?.setHasFixedSize(true)
    }

    /**
     * Called on the UI thread right after a queued row has been removed.
     */
    abstract fun refresh()
    /**
     * Receives the tapped row's link, which may be null.
     */
    abstract fun playVideo(link: String?)

    inner class VideoFoundAdapter : RecyclerView.Adapter<VideoFoundAdapter.VideoFoundHolder>() {
        // One holder per row; the holder itself is the click listener, so play, download and
        // rename all arrive in onClick.
        inner class VideoFoundHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val sizeText: TextView
            val nameText: TextView
            val playButton: ImageView
            val downloadButton: ImageView

            init {
                sizeText = itemView.findViewById(R.id.videoFoundSize)
                nameText = itemView.findViewById(R.id.videoFoundName)
                playButton = itemView.findViewById(R.id.videoFoundPlay)
                downloadButton = itemView.findViewById(R.id.videoFoundDownload)
                playButton.setOnClickListener(this)
                downloadButton.setOnClickListener(this)
                // The rename button is not kept in a field; onClick finds it again by id to
                // recognise it.
                val renameButton = itemView.findViewById<ImageView>(R.id.videoFoundRename)
                renameButton.setOnClickListener(this)
            }

            /**
             * TextInputDialog shows itself from its own init, so constructing this class is
             * enough; the hint is the row's current name.
             */
            inner class RenameDialog(activity: Activity, private val holder: VideoFoundHolder, private val list: VideoFoundList, private val adapter: VideoFoundAdapter, hint: String)
                : TextInputDialog(activity, hint) {

                override fun onTextEntered(text: String) {
                    // The position is read when OK is pressed, not when the dialog opened;
                    // adapterPosition is -1 once the row has left the adapter, and the range check
                    // then drops the text.
                    val position = holder.adapterPosition
                    if (position >= 0 && position < list.items.size) {
                        val item = list.items[position]
                        item.name = text
                        adapter.notifyItemChanged(position)
                    }
                }

                /**
                 * Required because TextInputDialog declares OnDismissListener without implementing
                 * it; dismissing leaves the item unchanged.
                 */
                override fun onDismiss(dialogInterface: DialogInterface) = Unit

            }

            override fun onClick(view: View) {
                if (view == itemView.findViewById<View>(R.id.videoFoundRename)) {
                    // Without an activity no dialog is created and the click does nothing.
                    activity?.let { RenameDialog(it, this, this@VideoFoundList, this@VideoFoundAdapter, nameText.text.toString()) }
                } else if (view == downloadButton) {
                    activity?.let { DownloadTask(it).execute() }
                } else if (view == playButton) {
                    // Same range check as in renaming: a row that is no longer in the adapter
                    // reports -1 and is ignored.
                    val position = adapterPosition
                    if (position >= 0 && position < items.size) {
                        val item = items[position]
                        playVideo(item.link)
                    }
                }
            }

            inner class DownloadTask(activity: Activity) : BackgroundTask(activity) {
                override fun run() {
                    // Read once and reused later by the UI-thread block, so the removed row is the
                    // one that was queued here.
                    val position = adapterPosition
                    if (position >= 0 && position < items.size) {
                        val item = items[position]
                        val queues = activity?.let { DownloadingQueues.load(it) }
                        val type = item.type
                        val name = item.name
                        // Only an item with both a type and a name is queued; nothing below runs
                        // otherwise.
                        if (type == null || name == null || queues == null) return
                        if (type != null && name != null && queues != null) {
                            val queueItem = DownloadVideoData()
                            queueItem.link = item.link
                            // The stored file name is the one returned by
                            // queues.buildUniqueFileName for this name and type, not the raw item
                            // name.
                            queueItem.name = queues.buildUniqueFileName(name, type)
                            queueItem.page = item.page
                            queueItem.size = item.size
                            queueItem.type = type
                            queueItem.chunked = item.chunked
                            queueItem.website = item.website
                            // Inserted at the front of the queue instead of being appended.
                            queues.queue.add(0, queueItem)
                        }
                        if (activity != null && queues != null) {
                            // Saved before the service starts, so the stored queues already
                            // contain the new entry.
                            queues.save(activity)
                        }
                        // The intent extras come from peek() on the queues, not directly from
                        // queueItem.
                        val peek = queues?.peek()
                        val remoteActivity = activity?.applicationContext as MyApp
                        val intent = remoteActivity.downloadIntent
                        // The shared manager is prepared before the service is started with the
                        // intent.
                        DownloadManager.manager.prepare()
                        intent?.putExtra("link", peek?.link)
                        intent?.putExtra("name", peek?.name)
                        intent?.putExtra("type", peek?.type)
                        intent?.putExtra("size", peek?.size)
                        intent?.putExtra("page", peek?.page)
                        intent?.putExtra("chunked", peek?.chunked)
                        intent?.putExtra("website", peek?.website)
                        (activity?.applicationContext as MyApp).startService(intent)
                        // The queued row leaves this list; a full rebind follows because every
                        // later position shifts by one. run() is off the main thread, so the list and
                        // the toast are updated on it.
                        activity?.runOnUiThread {
                            items.removeAt(position)
                            notifyDataSetChanged()
                            refresh()
                            Toast.makeText(activity, activity?.resources?.getString(R.string.download_started), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: VideoFoundHolder, position: Int) {
            // RecyclerView supplies a position below getItemCount(), which reads the same list.
            val item = items[position]

            // display the size formatted for humans
            item.size?.let { size ->
                val longSize = size.toLong()
                val formattedSize: String = Formatter.formatShortFileSize(activity, longSize)
                holder.sizeText.text = formattedSize
            } ?: run {
                // show a blank when the size is unknown
                holder.sizeText.text = " "
            }

            // display the file name
            holder.nameText.text = item.name

            // show the 'play' icon for these websites and, as a new row does, when the website is unknown
            when (item.website) {
                null -> holder.playButton.visibility = View.VISIBLE
                "facebook.com", "twitter.com", "instagram.com", "m.vlive.tv" -> {
                    holder.playButton.visibility = View.VISIBLE
                }
                else -> {
                    // Rows are recycled, so every branch sets the visibility explicitly; otherwise
                    // a hidden button could carry over to a supported site's row.
                    holder.playButton.visibility = View.GONE
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoFoundHolder {
            val layoutInflater = LayoutInflater.from(activity);
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies the layout parameters.
            val view = layoutInflater.inflate(R.layout.video_available_item, parent, false)
            return VideoFoundHolder(view)
        }
    }

    /**
     * A plain record filled in by subclasses. When the row is queued, each of its fields is copied
     * into a DownloadVideoData, and the name first passes through buildUniqueFileName.
     */
    class VideoItem {
        var link: String? = null
        var name: String? = null
        var size: String? = null
        var type: String? = null
        var website: String? = null
        var page: String? = null
        /**
         * Passed unchanged to the queue entry and, through peek(), to the service intent.
         */
        var chunked = false
    }

}
