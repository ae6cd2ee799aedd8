/*
 * Shows the saved download queue as a list, one row per entry, with progress worked out from the
 * size of the file on disk in an app-named folder under the public Downloads directory.
 * onCreateView loads the queue from DownloadingQueues, builds the view once and registers the
 * fragment as DownloadManager's update and name listener; onDestroyView clears both. The floating
 * button checks whether the DownloadManager service runs, then either stops it or starts the first
 * queued entry through StartDownloadTask. The adapter's paused flag follows that state. Rename and
 * delete actions from each row's popup menu edit the shared queue list and save it back.
 */
package app.download.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.dialog.TextInputDialog
import app.download.model.DownloadActionBase
import app.progress.RefreshCallback as DownloadProgressCallback

import java.io.File
import java.text.DecimalFormat

import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R
import melnotix.videosaver.videodownloaderapp.activities.MainActivity
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager
import melnotix.videosaver.videodownloaderapp.helper.DownloadVideoData
import melnotix.videosaver.videodownloaderapp.helper.DownloadingQueues

/**
 * Receives DownloadManager's update and finish callbacks through the two listener interfaces and
 * posts each one to the UI thread before touching the list.
 */
class DownloadProgressFragment() : Fragment(), DownloadManager.DownloadUpdateListener, DownloadManager.DownloadNameListener {
    // The no-argument constructor is the fragment manager's, when it restores this list; onAttach
    // then sets the activity, and follows it when a retained list outlives its activity.
    lateinit var myActivity: Activity

    /**
     * Lets a caller supply the activity up front, so myActivity is usable before onAttach
     * overwrites it.
     */
    constructor(myActivity: Activity) : this() {
        this.myActivity = myActivity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context is not an Activity.
        myActivity = context as Activity
    }

    companion object{
        const val DEFAULT_POSITION:Int = 0
    }

    /**
     * Once set, it is reused: onCreateView inflates and wires the layout only while this is null,
     * so a retained instance keeps the same view tree, recycler view and button.
     */
    var rootView: View? = null
    var recyclerView: RecyclerView? = null
    /**
     * Holds the loaded queue; downloads is the same list object as its queue, so edits through
     * either are seen by both and written out by updateDownloadHelper.
     */
    var downloadHelper: DownloadingQueues? = null
    @JvmField var listener: DownloadEventListener? = null
    var pausePlayButton: FloatingActionButton? = null
    /**
     * Its refresh is scheduled whenever the service is found running or is started, and cancelled
     * when the service is found stopped or is stopped.
     */
    @JvmField var statusListener: DownloadProgressCallback? = null
    /**
     * Holds the open rename dialog and is set back to null when text is entered or the dialog is
     * dismissed.
     */
    var renameDialog: TextInputDialog? = null
    @JvmField var refreshListener: ProgressRefreshListener? = null
    @JvmField var downloads: ArrayList<DownloadVideoData> = ArrayList()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Locks the host activity to portrait once its creation reaches this fragment.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A retained instance keeps rootView and every field across configuration changes, which
        // is why the layout below is inflated only once.
        retainInstance = true
        // The queue is reloaded on every view creation, even when the old view is reused, so the
        // list shows what was last saved.
        downloadHelper = DownloadingQueues.load(myActivity)
        // The cast does not copy the list. The adapter reads this field on each call, so an
        // adapter that is reused still sees the reloaded list.
        downloads = downloadHelper!!.queue as ArrayList<DownloadVideoData>
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.download_inprogress_layout, container, false)
            (activity as? MainActivity)?.logEvent("download_progress_fg_oncreateview")
            recyclerView = rootView?.findViewById(R.id.downloadsList)
            val empty = rootView?.findViewById<View>(R.id.empty_progress) as LinearLayout?

            if (downloads.isNotEmpty()) {
                empty?.visibility = View.INVISIBLE
                recyclerView?.layoutManager = LinearLayoutManager(myActivity)
                recyclerView?.adapter = DownloadsAdapter()
            } else {
                empty?.visibility = View.VISIBLE
            }
            pausePlayButton = rootView?.findViewById(R.id.downloadingPausePlayBtn)
            pausePlayButton?.setOnClickListener(ButtonClickListener())
        }
        // Set on each onCreateView, so the fragment whose view was created last receives the
        // service callbacks; onDestroyView sets both back to null.
        DownloadManager.Companion.downloadUpdateListener = this
        DownloadManager.Companion.downloadNameListener = this

        return rootView
    }
    /**
     * Reads the fragment's downloads field directly, so when FinishUiRunnable swaps in a new list,
     * notifyDataSetChanged is enough.
     */
    inner class DownloadsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * True while the service is stopped; it only affects rows whose total size is unknown,
         * whose bar then stops spinning.
         */
        var paused: Boolean = false
        /**
         * The row whose adapter position equals this value is drawn invisible; with the default -1
         * all rows placed in the list show.
         */
        var selectedPosition = -1

        override fun getItemCount(): Int {
            return downloads.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val videoItem = downloads[position]
            (holder as DownloadViewHolder).let {
                it.nameView.text = videoItem.name
                // The expected file is the entry's name plus "." and its type, inside the
                // app-named folder; the rename dialog builds the same path.
                val ext = ".${videoItem.type}"
                val downloadLocation = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + getString(R.string.app_name),
                    "${videoItem.name}$ext"
                )
                val videoFileExists = downloadLocation.exists()
                if (videoFileExists) {
                    videoItem.size?.let { size ->
                        val fileLength = downloadLocation.length()
                        val downloadedSize =
                            Formatter.formatFileSize(myActivity, fileLength)

                        // Percent is bytes on disk over the recorded size: 2,500,000 of 10,000,000
                        // bytes gives 25.0, shown as 25.00% with a bar value of 25. A size of 0
                        // with a non-empty file gives Infinity, which the cap below turns into
                        // 100.
                        var downloaded = (fileLength * 100.00) / size.toLong()
                        // Caps the value at 100 when the file on disk is larger than the recorded
                        // size.
                        if (downloaded > 100.00) {
                            downloaded = 100.00
                        }
                        // The pattern pads to two integer digits, so 5.5 prints as 05.50 and 100
                        // as 100.00.
                        val downloadedStr = DecimalFormat("00.00").format(downloaded)
                        it.progressBar.progress = downloaded.toInt()
                        val progressStr =
                            "$downloadedSize / ${Formatter.formatFileSize(myActivity, size.toLong())} ${downloadedStr}%"
                        it.progressText.text = progressStr
                    } ?: run {
                        val progressStr =
                            Formatter.formatShortFileSize(myActivity, downloadLocation.length())

                        it.progressText.text = progressStr

                        // While rows are being bound, getDownloadAdapter returns this same
                        // adapter; the !! only unwraps the nullable type.
                        if (!getDownloadAdapter()?.paused!!) {
                            if (!it.progressBar.isIndeterminate) {
                                it.progressBar.isIndeterminate = true
                            }
                        } else {
                            it.progressBar.isIndeterminate = false
                        }
                    }
                } else {
                    // No file yet: shows zero against the total when the size is known, or a bare
                    // zero otherwise.
                    videoItem.size?.let { size ->
                        val formatted = "0KB / ${
                            Formatter.formatShortFileSize(
                                myActivity,
                                size.toLong()
                            )
                        } 0%"
                        it.progressText.text = formatted
                        it.progressBar.progress = 0
                    } ?: run {
                        it.progressText.text = "${0}kB"
                        it.progressBar.progress = 0
                    }
                }

                // Uses the holder's current adapter position, not the position argument, for the
                // comparison with selectedPosition.
                if (getDownloadAdapter()?.selectedPosition != it.adapterPosition) {
                    it.itemView.visibility = View.VISIBLE
                } else {
                    it.itemView.visibility = View.INVISIBLE
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(myActivity)
            val itemView = inflater.inflate(R.layout.download_inprogress_item, parent, false)
            return DownloadViewHolder(itemView)
        }
    }

    /**
     * Also listens for layout, so the name width can be limited once the row has a real width.
     */
    inner class DownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ViewTreeObserver.OnGlobalLayoutListener {
        val nameView: TextView = itemView.findViewById(R.id.downloadVideoName)
        val progressBar: ProgressBar = itemView.findViewById(R.id.downloadProgressBar)
        val progressText: TextView = itemView.findViewById(R.id.downloadProgressText)
        /**
         * Set after the first layout with a non-zero width, so the name's max width is applied
         * once per holder.
         */
        var widthApplied = false

        init {
            itemView.viewTreeObserver.addOnGlobalLayoutListener(this)
            // Each row's menu button opens a popup whose clicks go to an ItemMenuListener bound to
            // this holder. Actions therefore use the holder's position at click time.
            itemView.findViewById<View>(R.id.download_progress_menu).setOnClickListener(View.OnClickListener { v ->
                val popupMenu = PopupMenu(myActivity, v)
                popupMenu.menuInflater.inflate(R.menu.download_progress_menu, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener(ItemMenuListener(this))
                popupMenu.show()
            })
        }

        override fun onGlobalLayout() {
            if (!widthApplied && itemView.width != 0) {
                // Leaves 35dp of the row for other content: on a 360px row at density 2.0 that is
                // 70px, capping the name at 290px.
                val dp = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 35f,
                    myActivity.resources.displayMetrics
                ).toInt()
                nameView.maxWidth = (itemView.measuredWidth - dp)
                widthApplied = true
            }
        }

        inner class ItemMenuListener(val holder: DownloadViewHolder) : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.downloadProgressRename -> {

                        (activity as? MainActivity)?.logEvent("btn_rename_clicked")

                        // Read at click time because rows may have moved since the menu opened; -1
                        // means the holder is no longer in the list, so the click is consumed
                        // without action.
                        val index = holder.adapterPosition
                        if (index == -1) {
                            return true
                        }
                        // A rename dialog is created only while the fragment has an activity, and
                        // it is kept in renameDialog until it closes.
                        activity?.let {
                            renameDialog = RenameDialog(
                                it,
                                this@DownloadProgressFragment,
                                index,
                                holder,
                                holder.nameView.text.toString()
                            )
                        }
                    }

                    R.id.downloadProgressDelete -> {
                        (activity as? MainActivity)?.logEvent("btn_delete_clicked")
                        // Asks before deleting. The position is read again inside the Yes handler,
                        // because rows may shift while the dialog is open.
                        val dialog = AlertDialog.Builder(myActivity).setMessage(
                            myActivity.resources.getString(R.string.delete_item)
                        )
                            .setPositiveButton(
                                myActivity.resources.getString(R.string.yes)
                            ) { _, _ ->
                                val position = holder.adapterPosition
                                if (position != -1) {
                                    // Removing from downloads also removes the entry from the
                                    // helper's queue, as both are one list. The queue is then
                                    // saved before the row is animated out.
                                    downloads.removeAt(position)
                                    updateDownloadHelper()
                                    getDownloadAdapter()?.notifyItemRemoved(position)
                                }
                            }
                            .setNegativeButton(
                                myActivity.resources.getString(R.string.no)
                            ) { dialogInterface, _ -> dialogInterface.dismiss() }
                            .create()
                        dialog.show()
                    }

                    else -> return onMenuItemClick(item)
                }
                return true
            }


            /**
             * Renames both the queue entry and its file on disk; if the file rename fails, the
             * entry gets its old name back.
             */
            inner class RenameDialog(
                activity: FragmentActivity,
                private val owner: DownloadProgressFragment,
                private val position: Int,
                private val holder: DownloadViewHolder,
                name: String
            ) : TextInputDialog(activity, name) {

                /**
                 * The old file name comes from the row's displayed text, so this must run before
                 * the row is rebound with the new name.
                 */
                override fun onTextEntered(text: String) {
                    if (text != null) {
                        val downloadHelper = owner.downloadHelper
                        // Only a changed name goes through buildUniqueFileName. If the entry has
                        // no type, the let yields null and the name is set to null.
                        if (downloadHelper != null && downloadHelper.queue[position].name != text) {
                            downloadHelper.queue[position].name =
                                downloadHelper.queue[position].type?.let { type ->
                                    downloadHelper.buildUniqueFileName(
                                        text,
                                        type
                                    )
                                }
                        }
                    }
                    // Built from the entry after renaming, so an unchanged name makes the old and
                    // new paths equal.
                    val fileNewName = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + owner.getString(
                            R.string.app_name
                        ), owner.downloads[position].name + "." + owner.downloads[position].type
                    )


                    val fileOldName = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + owner.getString(
                            R.string.app_name
                        ), holder.nameView.text.toString() + "." + owner.downloads[position].type
                    )

                    // When no file exists yet, only the saved queue and the row are updated;
                    // startDownloadService then passes the new name to the service.
                    if (fileOldName.exists()) {
                        if (fileOldName.renameTo(fileNewName)) {
                            owner.updateDownloadHelper()
                            owner.getDownloadAdapter()?.notifyItemChanged(position)
                        } else {
                            // Puts the displayed old name back on the queue entry; the queue is
                            // not saved in this branch.
                            owner.downloads[position].name = holder.nameView.text.toString()
                            Toast.makeText(
                                owner.myActivity,
                                owner.myActivity.resources.getString(R.string.failed_to_rename),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        owner.updateDownloadHelper()
                        owner.getDownloadAdapter()?.notifyItemChanged(position)
                    }
                    owner.renameDialog = null
                }

                override fun onDismiss(dialog: DialogInterface) {
                    owner.renameDialog = null
                }
            }
        }
    }

    /**
     * Toggles the service: a running DownloadManager is stopped and the button shows play;
     * otherwise the first queued entry is started and the button shows pause.
     */
    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val activityManager =
                myActivity.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var isManagerServiceRunning = false
            // Scans every running service for DownloadManager's class name. Newer Android versions
            // list only the app's own services here, which is enough for this match.
            for (info in activityManager.getRunningServices(Int.MAX_VALUE)) {
                if (DownloadManager::class.java.name == info.service.className) {
                    isManagerServiceRunning = true
                    break
                }
            }
            if (isManagerServiceRunning) {
                // pause
                pausePlayButton?.setImageDrawable(
                    context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_play
                        )
                    }
                )
                getDownloadAdapter()?.paused = true
                statusListener?.cancelRefresh()
                val context: Context? = myActivity.applicationContext
                val downloadService = context?.let { Intent(it, DownloadManager::class.java) }
                // Stopping the service is the pause; rows with a known size keep showing the
                // progress of the partly written file.
                context?.stopService(downloadService!!)
            } else {
                // resume
                pausePlayButton?.setImageDrawable(
                    context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_pause
                        )
                    }
                )
                getDownloadAdapter()?.paused = false
                statusListener?.scheduleRefresh()
                // The task's startDownload calls back into startDownloadService on this fragment.
                DownloadProgressFragment.StartDownloadTask(
                    this@DownloadProgressFragment, myActivity
                ).execute()
                // Saves the queue right after the task is launched, without waiting for the
                // service to start.
                updateDownloadHelper()
            }
        }

    }


    override fun onResume() {
        super.onResume()
        if (getDownloadAdapter() != null) {
            getDownloadAdapter()?.notifyDataSetChanged()
        }
        // Rebinds every row so the progress read from disk is current, then runs the refresh
        // listener, if one is set.
        refreshListener?.onRefresh()
    }

    override fun onDestroyView() {
        DownloadManager.Companion.downloadUpdateListener = null
        DownloadManager.Companion.downloadNameListener = null
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(viewN: View, savedInstanceState: Bundle?) {
        // Checks whether the download service is currently running
        val activityManager =
            myActivity.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isManagerServiceRunning = false
        for (info in activityManager.getRunningServices(Int.MAX_VALUE)) {
            if (DownloadManager::class.java.name == info.service.className) {
                isManagerServiceRunning = true
                break
            }
        }
        if (isManagerServiceRunning) {
            pausePlayButton?.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_pause
                    )
                }
            )
            getDownloadAdapter()?.paused = false
            statusListener?.scheduleRefresh()
        } else {
            pausePlayButton?.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_play
                    )
                }
            )
            getDownloadAdapter()?.paused = true
            statusListener?.cancelRefresh()
        }
    }

    interface DownloadEventListener {
        fun onDownloadUpdate(videoName: String?, percent: String?)
    }

    interface ProgressRefreshListener {
        fun onRefresh()
    }

    /**
     * A nested class rather than an inner one, so it holds the fragment only through the owner
     * field.
     */
    class StartDownloadTask(val owner: DownloadProgressFragment, hostActivity: Activity) :
        DownloadActionBase(hostActivity) {
        override fun startDownload() {
            owner.startDownloadService()
        }
    }

    /**
     * Null before the view exists, or when the queue was empty when the view was built.
     */
    fun getDownloadAdapter() = recyclerView?.adapter as DownloadsAdapter?

    fun updateDownloadHelper() {
        downloadHelper?.save(myActivity)
    }

    /**
     * Copies the first queued entry's fields into the application's download intent and starts the
     * service. An empty queue skips every step, including the row refresh and refresh scheduling.
     */
    fun startDownloadService() {
        val app  = activity?.applicationContext as MyApp?
        val downloadIntent = app?.downloadIntent
        if (downloads.isNotEmpty()) {
            val targetDownload: DownloadVideoData = downloads.get(0)
            downloadIntent?.putExtra("link", targetDownload?.link)
            downloadIntent?.putExtra("name", targetDownload?.name)
            downloadIntent?.putExtra("type", targetDownload?.type)
            downloadIntent?.putExtra("size", targetDownload?.size)
            downloadIntent?.putExtra("page", targetDownload?.page)
            downloadIntent?.putExtra("chunked", targetDownload?.chunked)
            downloadIntent?.putExtra("website", targetDownload?.website)
            (activity?.applicationContext as MyApp?)?.startService(downloadIntent)
            // Rebinds all rows on the UI thread once the service start has been requested.
            myActivity.runOnUiThread(StartServiceRunnable())
            statusListener?.scheduleRefresh()
        }
    }

    /**
     * Each service callback is posted to the UI thread before any adapter call, since adapter
     * updates must run there.
     */
    override fun onDownloadUpdated() {
        myActivity.runOnUiThread(UpdateUiRunnable())
    }

    override fun onDownloadFinished() {
        myActivity.runOnUiThread(FinishUiRunnable())
    }

    private inner class StartServiceRunnable : Runnable {
        override fun run() {
            getDownloadAdapter()?.notifyDataSetChanged()
        }
    }

    private inner class UpdateUiRunnable : Runnable {
        override fun run() {
            getDownloadAdapter()?.notifyDataSetChanged()
        }
    }

    private inner class FinishUiRunnable : Runnable {
        override fun run() {
            // The service has taken the finished item off the saved queue, so the queue is
            // reloaded as in onCreateView.
            downloadHelper = DownloadingQueues.load(myActivity)
            downloads = downloadHelper!!.queue
            getDownloadAdapter()?.notifyDataSetChanged()
        }
    }

}
