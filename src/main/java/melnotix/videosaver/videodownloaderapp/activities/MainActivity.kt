/*
 * Runs the app's main screen: a URL and search bar, a BrowserFragment added without a container,
 * bottom navigation, a side drawer and a native ad slot. onCreate wires the views to listener
 * objects and to this activity, reuses or adds the BrowserFragment tagged "BM", and starts a Play
 * in-app update check whose result comes back to onActivityResult under request code 1000. Back
 * presses are routed first by which tagged fragment ("Downloads", "History", "Settings",
 * "Languages") is present, then by the ActivityCallbacks stored on the MyApp application object
 * through setBackActionListener. The locale is chosen in attachBaseContext from "my_preferences"
 * before any view exists, and a URL from the launching intent is opened on the next onStart.
 */
package melnotix.videosaver.videodownloaderapp.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.common.LanguagePrefs
import app.common.LocaleUtils
import app.common.ThemeSettings
import app.links.LinkClickListener
import app.navigation.MainNavigationListener
import app.search.SearchHandler
import app.ui.listeners.ActionClickListener
import app.ui.listeners.ClearListDialogListener
import app.ui.listeners.CustomFragmentFactory
import app.ui.listeners.DismissDialogListener
import app.ui.listeners.DrawerDialogClickListener
import app.ui.listeners.DrawerStateListener
import app.ui.listeners.ExitDialogListener
import app.ui.listeners.FacebookRateClickListener
import app.ui.listeners.HistoryClearClickListener
import app.ui.listeners.InstagramShareClickListener
import app.ui.listeners.MainActivityClickListener
import app.ui.listeners.MainDialogOkListener
import app.ui.listeners.MenuActionClickListener
import app.ui.listeners.MoreAppsClickListener
import app.ui.listeners.PremiumDialogClickListener
import app.ui.listeners.RedditAboutClickListener
import app.ui.listeners.SearchTextWatcher
import app.ui.listeners.SettingsFolderClickListener
import app.ui.listeners.SocialPrivacyClickListener
import app.watch.WatchClickListener
import ads.interstitial.AdLoader
import ads.interstitial.InterstitialHelper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import melnotix.videosaver.videodownloaderapp.MyApp
import melnotix.videosaver.videodownloaderapp.R
import app.browser.BrowserTabFragment
import app.browser.BrowserFragment

class MainActivity : AppCompatActivity(), View.OnClickListener, TextView.OnEditorActionListener,
    AdLoader.AdLoadListener {
    /**
     * Text field for a URL or search terms; SearchHandler reads it on the search button and the
     * keyboard Go action, and the clear and home buttons empty it.
     */
    var urlInput: EditText? = null
    @JvmField var clearButton: ImageView? = null
    @JvmField var browserFragment: BrowserFragment? = null
    /**
     * URI delivered by the launching intent, held from onCreate until onStart opens it.
     */
    var intentData: Uri? = null


    @JvmField var bottomNav: BottomNavigationView? = null
    var menuButton: ImageView? = null
    var settingsButton: ImageView? = null
    @JvmField var drawerLayout: DrawerLayout? = null
    @JvmField var headerLayout: RelativeLayout? = null
    lateinit var preferencesValues: LanguagePrefs

    @JvmField var searchView: RelativeLayout? = null
    @JvmField var titleText: TextView? = null
    @JvmField var homeIcon: ImageView? = null

    /**
     * Set to this in onCreate; the native ad load and refresh calls go through it.
     */
    @JvmField var currentActivity: MainActivity? = null
    var analytics: FirebaseAnalytics? = null

    /**
     * Last native ad handed to onNativeAdLoaded; if it is already set when onCreate runs, that ad
     * is shown instead of loading a new one.
     */
    var nativeAd: NativeAd? = null
    var nativeContainer: ConstraintLayout? = null
    var adPlaceholder: FrameLayout? = null
    var loadingAdText: TextView? = null

    /**
     * When set, receives every permission result this activity gets, after the superclass has
     * handled it.
     */
    var permissionHandler: ActivityCompat.OnRequestPermissionsResultCallback? = null
    /**
     * Installed on supportFragmentManager before super.onCreate, so fragments restored from saved
     * state and the BrowserFragment built in onCreate are all created through it.
     */
    var fragmentFactory: CustomFragmentFactory = CustomFragmentFactory()

    val navHandler = MainNavigationListener(this)

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    // Ad callbacks of the bottom navigation items (NavigationItemListener); the screens change
    // without waiting for the ad.
    object DownloadsNavAction : (String) -> Unit { override fun invoke(p1: String) {} }
    object HomeNavAction : (String) -> Unit { override fun invoke(p1: String) {} }
    object ProgressNavAction : (String) -> Unit { override fun invoke(p1: String) {} }

    /**
     * Removes the fragment tagged "Downloads" if there is one. commit() schedules the removal, so
     * findFragmentByTag can still return it until the transaction runs.
     */
    fun closeDownloads(){
        val downloadFragment = supportFragmentManager.findFragmentByTag("Downloads")
        if (downloadFragment!= null){
            supportFragmentManager.beginTransaction().remove(downloadFragment).commit()
        }
    }
    /**
     * Same as closeDownloads for the "History" tag.
     */
    fun closeHistory(){
        val downloadFragment = supportFragmentManager.findFragmentByTag("History")
        if (downloadFragment!= null){
            supportFragmentManager.beginTransaction().remove(downloadFragment).commit()
        }
    }

    /**
     * Asks Play Core for update info and starts the immediate update flow only when an update is
     * available and the immediate type is allowed. Request code 1000 sends the outcome to
     * onActivityResult. A failure to launch the flow is printed and the app carries on.
     */
    fun requestConsentInfo() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.IMMEDIATE, this, 1000
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * The name serves as event name, parameter key and parameter value, so logEvent("exit_app")
     * sends exit_app with exit_app="exit_app". Nothing is logged while analytics is null, which is
     * the case before onCreate sets it.
     */
    fun logEvent(name: String) {
        val bundle = Bundle()
        bundle.putString(name, name)
        analytics?.logEvent(name, bundle)
    }

    /**
     * The callback lives on the application object, so it outlives this activity. Passing null
     * makes a back press with no tagged fragment open show the exit prompt.
     */
    fun setBackActionListener(backActionListener: ActivityCallbacks?) {
        (applicationContext as MyApp).activityCallback = backActionListener
    }

    /**
     * Goes straight to the framework's back handling, skipping the fragment and callback routing
     * in onBackPressed below.
     */
    fun exitApp() {
        logEvent("exit_app")
        super.onBackPressed()
    }

    /**
     * Runs before onCreate and wraps the base context in the locale stored in "my_preferences", so
     * every resource lookup in this activity uses that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        var newBaseTemp: Context? = null
        if (newBase != null) {
            val pref: SharedPreferences =
                newBase.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
            var currentLanguage = pref.getString("currentLanguage", "en")

            // "default" is replaced by the device language when it is supported
            if (currentLanguage == "default") {
                // Example: if the device language is "es" and it sits at index 3 of
                // supportedLanguages, "language" becomes 3 and "currentLanguage" becomes "es". If
                // nothing matches, the stored value stays "default" and is passed on unchanged.
                val supportedLanguages = LocaleUtils.supportedLanguages
                for (defaultLocal in supportedLanguages) {
                    val deviceLanguage = Locale.getDefault().language
                    if (defaultLocal == deviceLanguage) {
                        val position: Int = LocaleUtils.supportedLanguages.indexOf(defaultLocal)
                        val editor = pref.edit()
                        editor.putInt("language", position)
                        editor.apply()
                        val currentLanguageEditor = pref.edit()
                        currentLanguageEditor.putString("currentLanguage", defaultLocal)
                        currentLanguageEditor.apply()
                    }
                }
            }
            // Read again so the values just written are seen; apply() updates the in-memory
            // preferences at once. A missing or empty value falls back to "en".
            currentLanguage = pref.getString("currentLanguage", "en")
            if (currentLanguage != null && currentLanguage.isNotEmpty()) {
                newBaseTemp = LocaleUtils.applyLocale(newBase, currentLanguage)
            } else {
                newBaseTemp = LocaleUtils.applyLocale(newBase, "en")
            }
        }
        // If newBase was null, null is what the superclass receives.
        super.attachBaseContext(newBaseTemp)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used in requestConsentInfo. Any result other than RESULT_OK,
        // such as a cancelled or failed update, opens this dialog. setCancelable(false) stops back
        // presses and outside taps from closing it, so the user has to choose OK or cancel.
        if (requestCode == 1000) {
            if (resultCode != RESULT_OK) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.update_required)
                builder.setIcon(R.drawable.ic_google_play_store)
                builder.setMessage(R.string.update_required_desc)
                builder.setCancelable(false)
                builder.setPositiveButton(
                    R.string.Ok, MainDialogOkListener(this)
                )
                builder.setNegativeButton(
                    R.string.cancel, ExitDialogListener(this)
                )
                builder.show()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Routing order: an open Downloads or History fragment wins, then Settings, then
        // Languages, then the stored callback, and last the exit prompt.
        if (supportFragmentManager.findFragmentByTag("Downloads") == null &&
            supportFragmentManager.findFragmentByTag("History") == null
        ) {
            // The Settings and Languages branches do the same thing. They run the stored callback,
            // resume the browser content, and make the bottom navigation, search bar and header
            // visible again.
            if (supportFragmentManager.findFragmentByTag("Settings") != null) {
                val activityCallbacks = (applicationContext as MyApp).activityCallback
                activityCallbacks?.onBackAction()
                browserFragment?.resumeContent()
                bottomNav?.visibility = View.VISIBLE
                navHeaderVisibility()
            } else if (supportFragmentManager.findFragmentByTag("Languages") != null) {
                val activityCallbacks = (applicationContext as MyApp).activityCallback
                activityCallbacks?.onBackAction()
                browserFragment?.resumeContent()
                bottomNav?.visibility = View.VISIBLE
                navHeaderVisibility()
            } else {
                // With no callback stored, the back press asks before leaving. Yes goes to
                // ClearListDialogListener with 0, and No goes to the shared no-op listener.
                val activityCallbacks = (applicationContext as MyApp).activityCallback
                if (activityCallbacks != null) {
                    activityCallbacks.onBackAction()
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(
                        resources.getString(R.string.want_exit)
                    )
                    builder.setPositiveButton(
                        resources.getString(R.string.yes),
                        ClearListDialogListener(this, 0)
                    )
                    builder.setNegativeButton(
                        resources.getString(R.string.no),
                        DismissDialogListener.noOpInstance
                    )
                    builder.create().show()
                }
            }
        } else {
            // With Downloads or History open, the callback runs and Home is selected. Setting
            // selectedItemId notifies navHandler the same way a tap on Home would.
            val activityCallbacks = (applicationContext as MyApp).activityCallback
            activityCallbacks?.onBackAction()
            browserFragment?.resumeContent()
            bottomNav?.selectedItemId = R.id.navHome
        }
    }

    /**
     * Restores the search bar and header after returning from Settings or Languages.
     */
    private fun navHeaderVisibility() {
        searchView?.visibility = View.VISIBLE
        headerLayout?.visibility = View.VISIBLE
    }

    /**
     * Shared by the clear, search and home buttons, which register this activity as their listener
     * in onCreate. Other ids are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.clearBtn -> {
                logEvent("btn_clear_text")
                urlInput?.text?.clear()
            }
            R.id.searchBtn -> {
                // If urlInput is null, nothing happens. Otherwise the search waits for the
                // interstitial flow to finish.
                urlInput?.let { input ->
                    InterstitialHelper.showAndLoadInterAd(this) {
                        // "" comes when an ad shows; the search runs once, on "dismiss".
                        if (it != "dismiss") return@showAndLoadInterAd
                        logEvent("btn_search_clicked")
                        // Search action
                        SearchHandler(input, this).perform()
                    }
                }
            }
            // Empties the input and every browser tab. In both branches below the back callback is
            // cleared, so the next back press with no tagged fragment shows the exit prompt.
            R.id.homeBtn -> {
                logEvent("btn_home_search_clicked")
                urlInput?.text?.clear()

                browserFragment?.let { manager ->
                    manager.tabs?.takeIf { it.isNotEmpty() }?.let { fragments ->
                        val iterator = fragments.iterator()
                        // iterator.remove() drops every entry, BrowserTabFragment or not, without a
                        // ConcurrentModificationException. Only BrowserTabFragment entries also get
                        // a removal transaction.
                        while (iterator.hasNext()) {
                            (iterator.next() as? BrowserTabFragment)?.let { browserFragment ->
                                val parentManager = manager.fragmentManager
                                parentManager?.beginTransaction()?.remove(browserFragment)?.commit()
                            }
                            iterator.remove()
                        }
                        // manager.activity is the activity hosting the BrowserFragment; the
                        // callback is cleared only when that is a MainActivity.
                        val rootContext = manager.activity
                        if (rootContext is MainActivity){
                            rootContext.setBackActionListener(null)
                        }
                    } ?: run {
                        val rootContext = manager.activity
                        if (rootContext is MainActivity){
                            rootContext.setBackActionListener(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The factory must be set before super.onCreate, because that call recreates any saved
     * fragments.
     */
    public override fun onCreate(bundle: Bundle?) {
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(bundle)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_main)
        // BrowserFragment restored under the tag "BM" is kept; otherwise one is built through the
        // same factory, then added under that tag further down.
        browserFragment =
            (supportFragmentManager.findFragmentByTag("BM") ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, BrowserFragment::class.java.name))
                    as BrowserFragment
        // A new activity starts with no tab, or with the restored ones, so its back actions start
        // at the exit prompt or the current tab (the application object may still hold a tab or
        // screen of a finished MainActivity).
        setBackActionListener(browserFragment?.tabs?.lastOrNull())
        currentActivity = this
        preferencesValues = LanguagePrefs(this)
        analytics = FirebaseAnalytics.getInstance(this)
        logEvent("main_activity_oncreate")


        window.statusBarColor = ContextCompat.getColor(this, R.color.primary)
        intentData = intent.data
        // A restored fragment is already added, so only a freshly built one gets an add
        // transaction. Without a container it has no view slot in this layout.
        browserFragment?.takeIf { !it.isAdded }?.let {
            supportFragmentManager.beginTransaction().add(it, "BM").commit()
        }

        nativeContainer = findViewById<ConstraintLayout>(R.id.native_container)
        adPlaceholder = findViewById<FrameLayout>(R.id.fl_adplaceholder)
        loadingAdText = findViewById<TextView>(R.id.loadingadtext)

        Log.i("AdsLogNative", "onViewCreated: ")
        // A fresh load reports back through onNativeAdLoaded, since this activity is the
        // AdLoadListener. An ad already held is shown at once and the loading text is hidden.
        currentActivity?.let { activity ->
            if (nativeAd == null) {
                AdLoader(activity).loadNativeAd(nativeContainer, adPlaceholder, loadingAdText, this)
            } else {
                loadingAdText?.visibility = View.GONE
                nativeAd?.let {
                    AdLoader(activity).showNativeAd(it, adPlaceholder)
                }
            }
        }
        // The flag is read before it is set to false, so the disclaimer dialog appears only on the
        // first launch after install or a data wipe.
        val isFirst = preferencesValues.prefs!!.getBoolean("is_first", true)
        if (isFirst) {
            val editor = preferencesValues.prefs!!.edit()
            editor.putBoolean("is_first", false)
            editor.apply()
        }
        if (isFirst) {
            // The transparent window background lets the dialog_disclaimer layout's own shape
            // show. Its btnAllow is handled by PremiumDialogClickListener with the dialog and 0.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            if (dialog.window != null) {
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.setContentView(R.layout.dialog_disclaimer)
            val show: TextView = dialog.findViewById(R.id.btnAllow)
            show.setOnClickListener(PremiumDialogClickListener(dialog, 0))
            dialog.create()
            dialog.show()
        }

        bottomNav = findViewById(R.id.bottomNavigationView)

        // Item taps go to navHandler, which was built with this activity.
        bottomNav?.setOnNavigationItemSelectedListener(navHandler)
        headerLayout = findViewById(R.id.header)

        val instagram: ImageView = findViewById(R.id.instagramBtn)
        val facebook: ImageView = findViewById(R.id.facebookBtn)
        val twitter: ImageView = findViewById(R.id.twitterBtn)
        val reddit: ImageView = findViewById(R.id.redditBtn)
        val tumble: ImageView = findViewById(R.id.tumbleBtn)
        val tikTok: ImageView = findViewById(R.id.tiktokBtn)
        val likey: TextView = findViewById(R.id.likee)
        val fbWatch: TextView = findViewById(R.id.fbWatch)


        // Several listener classes serve both these header buttons and the drawer rows further
        // down. The two uses are told apart by the second argument: 0 here and 1 in the drawer.
        instagram.setOnClickListener(InstagramShareClickListener(this, 0))
        facebook.setOnClickListener(FacebookRateClickListener(this, 0))
        twitter.setOnClickListener(SocialPrivacyClickListener(this, 0))
        reddit.setOnClickListener(RedditAboutClickListener(this, 0))
        tumble.setOnClickListener(MoreAppsClickListener(this, 0))
        tikTok.setOnClickListener(LinkClickListener(this, 3))
        likey.setOnClickListener(HistoryClearClickListener(this, 1))
        fbWatch.setOnClickListener(WatchClickListener(this, 1))
        val howToBtn: Button = findViewById(R.id.howToUseBtn)
        howToBtn.setOnClickListener(MenuActionClickListener(this, 0))

        clearButton = findViewById(R.id.clearBtn)
        // The clear button, the search button and the home button all land in onClick above.
        clearButton?.setOnClickListener(this)
        val search: ImageButton = findViewById(R.id.searchBtn)
        urlInput = findViewById(R.id.inputURLText)
        // Keyboard actions from the input go to onEditorAction below, and every text change goes
        // to SearchTextWatcher.
        urlInput?.setOnEditorActionListener(this)

        val textWatcher = SearchTextWatcher(this)
        urlInput?.addTextChangedListener(textWatcher)

        search.setOnClickListener(this)
        val home: ImageView = findViewById(R.id.homeBtn)
        home.setOnClickListener(this)
        homeIcon = home

        // Drawer Views
        menuButton = findViewById(R.id.btnMenu)
        drawerLayout = findViewById(R.id.appDrawerLayout)
        settingsButton = findViewById(R.id.btnSettings)
        searchView = findViewById(R.id.searchView)
        titleText = findViewById(R.id.appTitleName)


        menuButton?.setOnClickListener(
            DrawerDialogClickListener(this, 0)
        )

        settingsButton?.setOnClickListener(
            SettingsFolderClickListener(this, 0)
        )


        // The drawer starts closed. DrawerStateListener is told when it opens and closes.
        drawerLayout?.setDrawerElevation(30f)
        drawerLayout?.closeDrawers()
        drawerLayout?.addDrawerListener(
            DrawerStateListener()
        )

        findViewById<View>(R.id.navHomeBtn).setOnClickListener(MainActivityClickListener(this))

        findViewById<View>(R.id.navLangBtn).setOnClickListener(
            ActionClickListener(
                this,
                1
            )
        )
        findViewById<View>(R.id.navInAppPurchasesBtn).setOnClickListener(
            PremiumDialogClickListener(this, 2)
        )
        findViewById<View>(R.id.navShareBtn).setOnClickListener(
            InstagramShareClickListener(this, 1)
        )
        findViewById<View>(R.id.navRateBtn).setOnClickListener(
            FacebookRateClickListener(this, 1)
        )
        findViewById<View>(R.id.navPrivacyPolicyBtn).setOnClickListener(
            SocialPrivacyClickListener(this, 1)
        )
        findViewById<View>(R.id.navAboutBtn).setOnClickListener(
            RedditAboutClickListener(this, 1)
        )
        findViewById<View>(R.id.navMoreBtn).setOnClickListener(
            MoreAppsClickListener(this, 1)
        )

        // The update check runs last, after the layout and all listeners are in place.
        requestConsentInfo()

    }



    /**
     * Saves the current nightMode to the "settings" preferences file, which is separate from
     * "my_preferences". A ThemeSettings instance is created first if none exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (ThemeSettings.instance == null) {
            ThemeSettings.instance = ThemeSettings(this)
        }
        val settings = ThemeSettings.instance
        val pref = getSharedPreferences("settings", MODE_PRIVATE)
        if (settings != null) {
            val editor = pref.edit()
            editor.putBoolean("nightMode", settings.nightMode)
            editor.apply()
        }
    }

    /**
     * The Go key runs the search at once, without the interstitial step the search button uses. It
     * returns true only when the action was handled, so other keys keep their default behaviour.
     */
    override fun onEditorAction(
        textView: TextView,
        i: Int, keyEvent: KeyEvent?
    ): Boolean {
        if (i == EditorInfo.IME_ACTION_GO) {
            urlInput?.let {
                SearchHandler(it, this).perform()
                return true
            }
        }
        return false
    }

    /**
     * Forwards the result to permissionHandler, if one is set, after the superclass call.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        i: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(i, permissions, grantResults)
        permissionHandler?.onRequestPermissionsResult(i, permissions, grantResults)
    }

    /**
     * Runs on every start, but the intent URL is opened at most once.
     */
    override fun onStart() {
        super.onStart()
        // The VIEW intent's URL opens once: intentData is cleared once it has been opened.
        if (intentData != null) browserFragment?.openUrl(intentData.toString())
        intentData = null
    }

    /**
     * Closes any open drawer. The drawer's listeners can call it after acting.
     */
    fun closeDrawer() {
        drawerLayout?.closeDrawers()
    }

    /**
     * Implemented by whatever currently owns the back button, such as a browser tab or a screen.
     * onBackPressed calls onBackAction through the instance stored on MyApp.
     */
    interface ActivityCallbacks {
        fun onBackAction()
    }

    /**
     * A null ad is ignored. Otherwise the ad is kept in this.nativeAd so a later onCreate can show
     * it, and the slot views are refreshed through AdLoader.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd?) {
        nativeAd?.let {
            this.nativeAd = it
            currentActivity?.let { it1 ->
                AdLoader(it1).refreshNativeAd(nativeContainer, adPlaceholder, loadingAdText, false, this)
            }
        }
    }
}
