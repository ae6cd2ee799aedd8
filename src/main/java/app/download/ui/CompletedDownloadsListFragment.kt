/*
 * Shows the files in the app's download folder as a three-column grid and keeps the
 * DownloadStore's name list current. onCreateView inflates the layout once, asks for read storage
 * permission through Dexter, and fills the grid when it is granted. onResume saves the store,
 * notifies listener and rebuilds the grid when read and write storage are both granted.
 * onDownloadUpdate puts the new name first in the store, saves it, reloads the adapter and
 * notifies listener. The grid is always built from a fresh folder listing, while files only
 * mirrors the store's names.
 */
package app.download.ui

import android.Manifest
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files.DownloadsAdapter
import app.ui.listeners.DrawerDialogClickListener
import app.ui.listeners.SettingsFolderClickListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R
import melnotix.videosaver.videodownloaderapp.activities.MainActivity
import melnotix.videosaver.videodownloaderapp.helper.DownloadStore

/**
 * Lists the files saved in the app-named folder under public Downloads. When a download is
 * reported, it adds the new name to the DownloadStore.
 */
class CompletedDownloadsListFragment : Fragment(), DownloadProgressFragment.DownloadEventListener {
    /**
     * Set once in onCreateView; the grid, the buttons and the empty view are all found inside it.
     */
    var rootView: View? = null
    /**
     * Null until onCreateView runs, so grid updates made before then do nothing through the ?.
     * calls.
     */
    var downloadsList: RecyclerView? = null
    /**
     * Ends up as the store's downloads list, or null when there is no activity or store.
     */
    @JvmField var files: ArrayList<String>? = null
    @JvmField var store: DownloadStore? = null
    /**
     * Assigned from outside; called after every resume and every reported download.
     */
    @JvmField var listener: ChangeListener? = null
    /**
     * Replaced by a new DownloadsAdapter on every grid rebuild. It is null until the first
     * rebuild, so onDownloadUpdate's reload is skipped until then.
     */
    @JvmField var adapter: DownloadsAdapter? = null
    /**
     * Shown when the folder exists but lists no files, and hidden while the grid has entries.
     */
    var emptyView: LinearLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait; without an activity the call is skipped.
        this.activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a retained instance, the fragment object, and with it rootView and the other
        // fields, outlives a recreation of the activity.
        this.setRetainInstance(true)
        // An empty builder turns off all StrictMode VM checks for the process from this point on.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        // This empty list is replaced two lines down by the store's list.
        this.files = ArrayList<String>()
        // getInstance is given the host activity; without one, store and files stay null.
        this.store = activity?.let { DownloadStore.getInstance(it) }
        files = store?.downloads
        // The view is inflated only once and kept in rootView. Later calls return the cached view
        // without checking the permission or setting the click listeners again.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.downloads_completed_layout, container, false)
            // The event is logged only when the host is MainActivity.
            if (activity is MainActivity) {
                (activity as MainActivity?)?.logEvent("download_completed_fg_oncreateview")
            }
            // The nullable casts give null for a missing view but throw if the view has another
            // type.
            this.downloadsList = rootView?.findViewById<View?>(R.id.downloadsCompletedList) as RecyclerView?
            val button = rootView?.findViewById(R.id.clearAllFinishedButton) as Button?
            val button2 = rootView?.findViewById(R.id.goToFolder) as Button?
            this.emptyView = rootView?.findViewById(R.id.empty_download) as LinearLayout?
            val withContext = Dexter.withContext(this.context)

            // check() starts the request, and the callbacks below receive its outcome.
            withContext.withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {

                    // The grant can arrive after the fragment has left its activity. Resources and
                    // context are not usable then, so nothing happens.
                    if (!isAdded || isDetached) {
                        return
                    } else {
                        // The folder is Downloads/<app_name>, with app_name read from the string
                        // resource.
                        val file = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ).toString() + File.separator + getResources()
                                .getString(com.karumi.dexter.R.string.app_name)
                        )
                        // If the folder does not exist, neither the list nor the empty view
                        // changes.
                        if (file.exists()) {
                            // listFiles gives null if the path is not a readable directory. asList
                            // is then null and counts as empty, so the empty view is shown.
                            val asList = file.listFiles()?.let { ArrayList(Arrays.asList(*it)) }
                            if (!asList.isNullOrEmpty()) {
                                emptyView?.setVisibility(View.INVISIBLE)
                                // Without a context no adapter is built, and the list is given
                                // null.
                                adapter = if (context != null) DownloadsAdapter(
                                    asList, context!!
                                ) else null
                                // Set even when null, which clears any adapter the grid had.
                                downloadsList?.setAdapter(adapter)
                                if (context != null) {
                                    // Three columns per row.
                                    downloadsList?.setLayoutManager(
                                        GridLayoutManager(
                                            context!!, 3
                                        )
                                    )
                                }
                                // Tells the RecyclerView that adapter changes never alter its own
                                // size, so it need not relayout itself for them.
                                downloadsList?.setHasFixedSize(true)
                            } else {
                                emptyView?.setVisibility(View.VISIBLE)
                            }
                        }
                        return
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    request: PermissionRequest,
                    token: PermissionToken
                ) {
                    // The request goes on before the dialog appears, so the system prompt still
                    // shows. The dialog adds the app settings screen as a second way to grant.
                    token.continuePermissionRequest()
                    // Explain the permission and offer a way to the app settings
                    if (isAdded && !isDetached) {
                        // requireContext is reached only after the isAdded check, so it does not
                        // throw here.
                        val builder = AlertDialog.Builder(requireContext())
                            .setTitle(R.string.spermission)
                            .setMessage(R.string.permission_details)
                        // The dialog cannot be cancelled, so the user must choose settings or
                        // cancel.
                        builder.setCancelable(false)
                        builder.setPositiveButton(
                            R.string.open_settings, OpenAppSettingsListener(
                                this@CompletedDownloadsListFragment
                            )
                        ).setNegativeButton(R.string.cancel, DismissDialogListener.INSTANCE).create()
                            .show()
                    }
                }

                // A denial leaves the list and the empty view as they are.
                override fun onPermissionDenied(response: PermissionDeniedResponse) {

                }
            }).check()
            // Both buttons are wired whatever the permission result, each listener taking this
            // fragment and action 1.
            button?.setOnClickListener(DrawerDialogClickListener(this, 1))
            button2?.setOnClickListener(SettingsFolderClickListener(this, 1))
        }
        // Every call after the first returns the same view object.
        return rootView
    }

    public override fun onResume() {
        super.onResume()
        // This needs an attached activity whose application is MyApp, because the cast throws
        // otherwise.
        val applicationContext = this.activity?.getApplicationContext() as MyApp
        // The store is saved before any permission check, so it is saved even when the grid is not
        // rebuilt.
        val downloadStore = this.store
        downloadStore?.Store(applicationContext)
        // Fires on every resume, whether or not anything changed.
        this.listener?.onChanged()
        // The list is rebuilt on every resume, but only when both read and write storage are
        // granted. A value of 0 is PERMISSION_GRANTED.
        if (this.isAdded && !this.isDetached && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == 0 && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == 0
        ) {
            // Same folder as in the grant callback: Downloads/<app_name>.
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + File.separator + this.getResources().getString(com.karumi.dexter.R.string.app_name)
            )
            if (file.exists()) {
                // A null listing from an unreadable path is treated like an empty folder.
                val asList = file.listFiles()?.let { ArrayList(Arrays.asList(*it)) }
                // A non-empty folder gets a new adapter and layout manager built from the current
                // listing. An empty folder shows the empty view.
                if (!asList.isNullOrEmpty()) {
                    this.emptyView?.setVisibility(View.INVISIBLE)
                    // The adapter is replaced even when there is no context, in which case it
                    // becomes null before it is set on the grid.
                    this.context?.let { DownloadsAdapter(asList, it) }.also { this.adapter = it }
                    this.downloadsList?.setAdapter(adapter)
                    this.context?.let { GridLayoutManager(it, 3) }?.let { downloadsList?.setLayoutManager(it) }
                    downloadsList?.setHasFixedSize(true)
                    // Returning here keeps the empty view hidden.
                    return
                }
                // Reached only for an existing folder with no files.
                this.emptyView?.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onDownloadUpdate(filename: String?, fileExt: String?) {
        // With no store yet, a new DownloadStore is created, so the entry goes into that one and
        // not one from getInstance.
        if (store == null) {
            this.store = DownloadStore()
        }
        // getActivity is null once the fragment is detached. The name is then neither added nor
        // saved, but the steps after this block still run.
        val activity = getActivity()
        if (activity != null && this.store != null) {
            // The name is "<filename>.<ext>". For example, "clip" and "mp4" give "clip.mp4", and a
            // null filename becomes "null".
            val filename: String = java.lang.String.valueOf(filename) + '.' + fileExt
            val downloadStore2: DownloadStore? = this.store
            // The newest entry goes to index 0, so the list runs newest first. The list is then
            // persisted.
            downloadStore2?.downloads?.add(0, filename)
            // Saved with the activity as context right after the insert.
            downloadStore2?.Store(activity)
        }
        // Points files at the store's list, which holds the new name when an activity was present.
        this.files = this.store?.downloads
        // Before the first grid build adapter is null, so nothing reloads.
        adapter?.reloadFiles()
        listener?.onChanged()
    }

    /**
     * onChanged takes no arguments and carries no details of the change.
     */
    interface ChangeListener {
        fun onChanged()
    }

    companion object {
        const val defaultState = 0
    }
}
