/*
 * Application subclass whose onCreate sets up process-wide state before any activity runs. It
 * publishes itself in the static instance and prepares an intent for DownloadManager. It then
 * applies the ThemeSettings night-mode choice, creates the AppOpenManager and starts ad loading on
 * a background coroutine.
 */
package melnotix.videosaver.videodownloaderapp;

import app.common.ThemeSettings;
import app.startup.AdLoadAction;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.ads.AppOpenManager;
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager;

public final class MyApp extends Application {
    public MainActivity.ActivityCallbacks activityCallback;
    public Intent downloadIntent;
    public AppOpenManager appOpenManager;

    public static final class Companion {
    }

    /**
     * Static flag shared across the app. The splash dismiss handler sets it back to true.
     */
    public static boolean canShowAppOpen = true;
    public static final Companion companion = new Companion();
    public static MyApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first so that code reached later, inside and outside onCreate, can use
        // MyApp.instance.
        instance = this;
        getApplicationContext();
        Intent intent = new Intent(getApplicationContext(), DownloadManager.class);
        // The intent is only built and stored here. Nothing in onCreate starts it.
        this.downloadIntent = intent;
        if (ThemeSettings.instance == null) {
            ThemeSettings.instance = new ThemeSettings(this);
        }
        ThemeSettings themeSettings = ThemeSettings.instance;
        if (themeSettings != null) {
            // nightMode true gives 2 (MODE_NIGHT_YES), and false gives 1 (MODE_NIGHT_NO).
            int theme = themeSettings.nightMode ? 2 : 1;
            // Store the default night mode and reapply it to every live delegate.
            AppCompatDelegate.setDefaultNightMode(theme);
        }
        appOpenManager = new AppOpenManager(this);
        String packageName = getPackageName();
        // Ad loading runs on the IO dispatcher in a new scope, so onCreate returns without waiting
        // for it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new AdLoadAction(this, packageName, null));
    }
}
