/*
 * Implements one browser tab: a fragment that owns a TouchableWebView, the found-videos list and
 * its bottom sheet, and acts as MainActivity's back handler while it is current. Because the
 * instance is retained, the WebView, the found-videos controller and pageInitialized outlive view
 * recreation. onCreateView moves the existing WebView into each newly inflated layout and rewires
 * the controller to the new recycler. BrowserWebViewClient adds found videos to the controller and
 * calls updateFoundVideosView. onBackAction walks a fixed priority list and, as its last step,
 * removes the tab from BrowserFragment.tabs and from the fragment manager.
 */
package app.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebViewDatabase
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import melnotix.videosaver.videodownloaderapp.R
import melnotix.videosaver.videodownloaderapp.activities.MainActivity
import melnotix.videosaver.videodownloaderapp.browser.TouchableWebView
import melnotix.videosaver.videodownloaderapp.utils.CustomMediaController
import melnotix.videosaver.videodownloaderapp.utils.CustomVideoView
import java.util.ArrayList
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

/**
 * Passed in by BrowserFragment.openUrl and replaced in onAttach. The found-videos controller and
 * the qualities sheet are built with it.
 */
class BrowserTabFragment(@JvmField var hostActivity: Activity? = null) : Fragment(),
    View.OnClickListener, MainActivity.ActivityCallbacks {

    var appContext: Context? = null
    /**
     * The page this tab was opened with, written back into the URL bar whenever the tab becomes
     * current again. This class sets it only in onCreate.
     */
    var url: String? = null
    /**
     * Rebuilt on most onCreateView calls. Its old visibility is copied to the new root so a hidden
     * tab stays hidden.
     */
    var rootView: View? = null
    /**
     * Kept across view recreation: onCreateView moves it into each new layout, and onDestroy
     * destroys it.
     */
    var webView: TouchableWebView? = null
    /**
     * The platform default factory, read in onCreate. BrowserWebViewClient applies it to its HTTPS
     * header checks when it is not null.
     */
    var sslSocketFactory: SSLSocketFactory? = null
    @JvmField var videoFoundContainer: FrameLayout? = null
    @JvmField var videoView: CustomVideoView? = null
    var videosFoundButton: FloatingActionButton? = null
    var foundVideosWindow: View? = null
    /**
     * Survives view recreation along with the retained fragment, so videos found on a page are
     * kept across rotations.
     */
    @JvmField var foundVideosController: VideoFoundList? = null
    /**
     * The web client resets it to 0 and shows it when a page starts, and hides it again in
     * onPageFinished; progressBar is only toggled between visible and gone.
     */
    @JvmField var loadingBar: ProgressBar? = null
    @JvmField var progressBar: ProgressBar? = null
    /**
     * Guards the one-time WebView setup in onViewCreated. Because it is a field of the retained
     * instance, the setup is not repeated after a rotation.
     */
    var pageInitialized = false
    /**
     * Host names read by BrowserWebViewClient to refuse navigation. A listed host blocks its
     * subdomains as well.
     */
    var blockedSites: ArrayList<String>? = null
    /**
     * Rebuilt on each inflation because it is tied to hostActivity. The found-videos button shows
     * it when items is not empty.
     */
    @JvmField var qualitiesDialog: BottomSheetDialog? = null

    fun updateFoundVideosView() {
        // The button's activated state shows whether any videos were found. It is set through
        // runOnUiThread so the view is changed on the main thread whichever thread calls this.
        if (foundVideosController?.items?.size!! > 0) {
            hostActivity?.runOnUiThread {
                videosFoundButton?.isActivated = true
            }
        } else {
            hostActivity?.runOnUiThread {
                videosFoundButton?.isActivated = false
            }
        }
    }

    override fun onBackAction() {
        // Back is handled in this order: hide the found-videos window (only when no preview is
        // playing or shown), then stop the preview, then go back in web history, and finally close
        // this tab.
        if (foundVideosWindow?.visibility == View.VISIBLE && !videoView?.isPlaying()!! && videoFoundContainer?.visibility == View.GONE) {
            // Hiding the window is a back step of its own, so the page does not go back while the
            // list is on screen.
            foundVideosWindow?.visibility = View.GONE
        } else if (videoView?.isPlaying() == true || videoFoundContainer?.visibility == View.VISIBLE) {
            videoView?.stopVideo(true)
            videoFoundContainer?.visibility = View.GONE
        } else if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            (activity as? MainActivity)?.let {
                // Without a BrowserFragment there is no tab list to leave, so back does nothing.
                val tabsController = it.browserFragment ?: return
                // After state is saved, committing a fragment transaction throws, so the back
                // press is dropped rather than leaving the tab half closed.
                if (tabsController.isStateSaved) return
                val urlTextBar = tabsController.activity?.findViewById<EditText>(R.id.inputURLText)
                // Closing the tab removes this fragment from the tab list and from the fragment
                // manager.
                tabsController.tabs?.remove(this)
                tabsController.fragmentManager?.let { manager ->
                    val transaction = manager.beginTransaction()
                    transaction.remove(this)
                    transaction.commit()
                }
                // The last remaining tab in the list becomes current. It is resumed, made visible,
                // and its url is put in the URL bar.
                if (tabsController.tabs?.isEmpty() == false) {
                    // tabs works as a stack, so the tab opened before this one is now last. For
                    // example, with tabs [A, B, C], back in C leaves [A, B] and B becomes current.
                    val prevTab = tabsController.tabs?.let { tabs -> tabs[tabs.size - 1] }
                    // A tab whose view was never created is skipped for resume and visibility, but
                    // it still becomes current below.
                    if (prevTab != null && prevTab.view != null) {
                        // Called directly, matching how BrowserFragment paused it, and this
                        // resumes its WebView.
                        prevTab.onResume()
                        prevTab.view?.visibility = View.VISIBLE
                    }
                    if (prevTab != null) {
                        urlTextBar?.setText(prevTab.url)
                        urlTextBar?.setSelection(urlTextBar.text.length)
                        (tabsController.activity as? MainActivity)?.let { activity ->
                            activity.setBackActionListener(prevTab)
                        }
                    }
                    // Returning here skips the no-tabs branch below.
                    return
                }
                // With no tabs left, the URL bar is emptied and no browser is current.
                urlTextBar?.text?.clear()
                (tabsController.activity as? MainActivity)?.let { activity ->
                    activity.setBackActionListener(null)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A tab that the fragment manager restores is built without its activity, and a retained
        // one outlives it, so each takes the activity it is attached to.
        hostActivity = context as? Activity
    }

    /**
     * Passes the pause on to the WebView. BrowserFragment also calls this directly when another
     * tab or screen takes over.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
        Log.d("debug", "onPause: ")
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(myView: View, savedInstanceState: Bundle?) {
        // onCreateView has already assigned webView by this point. The layer type is set on every
        // view creation, not only the first.
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // This flag applies to the whole activity window, not just this tab.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        webView?.getSettings()?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Settings, clients and the first load run once per fragment instance. Later view
        // creations reuse the same WebView and only refresh the URL bar with this tab's url.
        if (!pageInitialized) {
            // JavaScript and DOM storage are on so ordinary sites work, while pages loaded from
            // file URLs get no cross-origin access.
            webView?.getSettings()?.javaScriptEnabled = true
            webView?.getSettings()?.domStorageEnabled = true
            webView?.getSettings()?.allowUniversalAccessFromFileURLs = false
            webView?.getSettings()?.allowFileAccessFromFileURLs = false
            webView?.getSettings()?.setJavaScriptCanOpenWindowsAutomatically(true);
            // The client reaches preferences, resources and messages through myView's context, and
            // the tab's bars, blocked list and found videos through this fragment.
            webView?.setWebViewClient(BrowserWebViewClient(this, myView))
            webView?.webChromeClient = BrowserChromeClient(this)
            webView?.settings?.let {
                // No caching, and form data and passwords are not saved.
                it.cacheMode = WebSettings.LOAD_NO_CACHE
                it.saveFormData = false
                it.savePassword = false

            }
            // Clean cache and history before loading the page
            webView?.clearCache(true)
            // History is cleared before the first load, so canGoBack stays false on the initial
            // page and back closes the tab instead.
            webView?.clearHistory()

            if (url != null) {
                webView?.loadUrl(url!!)
            }
            // Set only after the first load is requested. A tab created without a url therefore
            // also counts as initialized and never loads a page from here later.
            pageInitialized = true
        } else {
            // This branch runs when the retained fragment gets a new view, for example after
            // rotation, so the URL bar shows this tab's url again.
            val inputUrl = activity?.findViewById<EditText>(R.id.inputURLText)
            inputUrl?.setText(url)
            inputUrl?.setSelection(inputUrl.text.length)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Locks the host activity to portrait when this fragment is created.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The url comes from the "url" argument. When it is absent, no page is loaded at first
        // creation.
        url = arguments?.getString("url")
        // Read once here and used by every header check that this tab's web client makes.
        sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        // Copied into a mutable list that the web client consults each time a url is loaded or
        // started.
        blockedSites = resources.getStringArray(R.array.blocked_sites).toCollection(ArrayList())
        // Retaining keeps this instance, its WebView and its found videos across configuration
        // changes. That is what lets pageInitialized skip the setup and lets onCreateView reuse
        // webView.
        retainInstance = true
        this.appContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View? {
        // The layout is re-inflated whenever no root view exists or the orientation is defined, so
        // an existing root view is replaced on most calls. The old root's visibility is carried
        // over.
        if (rootView == null || resources.configuration.orientation != Configuration.ORIENTATION_UNDEFINED) {
            var containerVis = rootView?.visibility
            // Defaults to visible when there was no previous root view.
            if (containerVis == null) containerVis = View.VISIBLE

            // Inflated without attaching to parent; the fragment manager adds the returned view to
            // the container.
            rootView = inflater.inflate(R.layout.browser_layout, parent, false)
            rootView?.visibility = containerVis

            // The first inflation adopts the layout's own WebView. Later inflations keep the old
            // WebView, so the loaded page and its history survive.
            if (webView == null)
                webView = rootView?.findViewById(R.id.page) as TouchableWebView?
            else {
                // The freshly inflated WebView is thrown away and the kept one is moved in. A view
                // can have only one parent, so it is detached from the old root first, and then
                // the found-videos button and window are raised so they sit above it.
                val child = rootView?.findViewById<View>(R.id.page)
                (rootView as ViewGroup?)?.removeView(child)
                (webView?.parent as ViewGroup).removeView(webView)
                (rootView as ViewGroup?)?.addView(webView)
                (rootView as ViewGroup?)?.bringChildToFront(rootView?.findViewById(R.id.videosFoundHUD))
                (rootView as ViewGroup?)?.bringChildToFront(rootView?.findViewById(R.id.foundVideosWindow))
            }
            progressBar = rootView?.findViewById(R.id.progressBar)
            loadingBar = rootView?.findViewById(R.id.loadingPageProgress)
            loadingBar?.visibility = View.GONE
            videosFoundButton = rootView?.findViewById(R.id.videosFoundHUD) as FloatingActionButton?
            videosFoundButton?.setOnClickListener(this)
            videoFoundContainer = rootView?.findViewById(R.id.txtVideoFound) as FrameLayout?
            videoView = rootView?.findViewById(R.id.videoFoundView) as CustomVideoView?
            val controller = rootView?.findViewById(R.id.mediaFoundController) as CustomMediaController?
            if (controller != null) {
                // The fullscreen toggle is shown only when the controller enables it.
                controller.fullscreenToggleBtn.visibility =
                    if (!controller.fullscreenToggleEnabled) View.GONE else View.VISIBLE
            }
            videoView?.setMediaController(controller)
            videoFoundContainer?.visibility = View.GONE

            //Found videos bottom sheet window
            qualitiesDialog = hostActivity?.let { BottomSheetDialog(it) }
            qualitiesDialog?.apply {
                setCancelable(true)
                setContentView(R.layout.bottomsheet_video_qualities_layout)
            }
            // The sheet's views are found through the dialog because they are not part of
            // rootView.
            val recycler: RecyclerView? = qualitiesDialog?.findViewById(R.id.qualities_rv)
            val dismissBtn: ImageView? = qualitiesDialog?.findViewById(R.id.dismiss)
            dismissBtn?.setOnClickListener {
                qualitiesDialog?.dismiss()
            }
            foundVideosWindow = rootView?.findViewById(R.id.foundVideosWindow)
            // On recreation, the existing controller is attached to the new recycler with a fresh
            // adapter and keeps its items. Otherwise a new controller is created.
            if (foundVideosController != null) {
                foundVideosController!!.run {
                    this.recyclerView = recycler
                    recycler?.adapter = VideoFoundAdapter()
                    recycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    recycler?.setHasFixedSize(true)
                }
            } else {
                // onAttach runs before onCreateView, so hostActivity is already set for the new
                // controller.
                foundVideosController = VideoResultHandler(recycler, this, hostActivity)
            }
            // Brings the button state in line with the controller's items after the rebuild.
            updateFoundVideosView()
        }
        // Returns the kept root unchanged when no re-inflation took place.
        return rootView
    }

    override fun onDestroy() {
        // Cookies are removed on a separate thread so onDestroy does not wait for it.
        Thread {
            // CookieManager is process-wide, so this clears cookies for every WebView in the app,
            // not only this tab's.
            CookieManager.getInstance().removeAllCookie()
        }.start()
        // WebViewDatabase is shared as well, so destroying any one tab clears saved HTTP auth and
        // form data for all tabs.
        val webViewDB = WebViewDatabase.getInstance(context)
        webViewDB.clearHttpAuthUsernamePassword()
        webViewDB.clearFormData()
        webViewDB.clearUsernamePassword()
        // Per-view data is cleared before destroy(), since the WebView must not be used after it.
        webView?.clearCache(true)
        webView?.clearFormData()
        webView?.clearHistory()
        webView?.clearSslPreferences()
        webView?.stopLoading()
        webView?.destroy()
        // super.onDestroy runs last, after the WebView has been destroyed.
        super.onDestroy()

    }
    override fun onClick(v: View) {
        // Only the found-videos button is handled; clicks on any other view are ignored.
        if (v == videosFoundButton) {
            // Shows the qualities sheet when videos were found, otherwise a help dialog that
            // closes with its okay button.
            if (foundVideosController?.items?.size!! > 0) {
                qualitiesDialog?.show()
            } else {
                // A new help dialog is built on every click in which nothing has been found.
                val dialog: Dialog? = context?.let { Dialog(it) }
                dialog?.setContentView(R.layout.help_downloading_layout)
                dialog?.findViewById<Button>(R.id.okayBtn)?.setOnClickListener {
                    dialog.cancel()
                }
                dialog?.show()
            }
        }
    }
}
