package melnotix.videosaver.videodownloaderapp;

import app.common.ThemeSettings;
import app.startup.AdLoadAction;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import compat.CompatDelegate;

import coroutines.Launcher;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.ads.AppOpenManager;
import melnotix.videosaver.videodownloaderapp.helper.DownloadManager;

public final class MyApp extends Application {
    public MainActivity.ActivityCallbacks activityCallback;
    public Intent downloadIntent;

    public static final class Companion {
    }

    public static boolean canShowAppOpen = true;
    public static final Companion companion = new Companion();
    public static MyApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The instance is set first so that work started later in onCreate can read
        // MyApp.instance.
        instance = this;
        getApplicationContext();
        Intent intent = new Intent(getApplicationContext(), DownloadManager.class);
        this.downloadIntent = intent;
        // ThemeSettings is created lazily. An instance set earlier is reused.
        if (ThemeSettings.instance == null) {
            ThemeSettings.instance = new ThemeSettings(this);
        }
        ThemeSettings themeSettings = ThemeSettings.instance;
        if (themeSettings != null) {
            // nightMode gives only 2 or 1, so the unknown-mode branch never runs here. Accepted
            // values are -1 to 3.
            int theme = themeSettings.nightMode ? 2 : 1;
            // Store the default night mode and reapply it to every live delegate.
            if (theme != -1 && theme != 0 && theme != 1 && theme != 2 && theme != 3) {
                Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
            } else if (CompatDelegate.defaultNightMode != theme) {
                CompatDelegate.defaultNightMode = theme;
                synchronized (CompatDelegate.activeDelegatesLock) {
                    Iterator<WeakReference<CompatDelegate>> iterator = CompatDelegate.activeDelegates.iterator();
                    while (iterator.hasNext()) {
                        CompatDelegate delegate = iterator.next().get();
                        if (delegate != null) {
                            delegate.applyDayNight();
                        }
                    }
                }
            }
        }
        new AppOpenManager(this);
        String packageName = getPackageName();
        // Ad loading starts last, after the theme is applied.
        Launcher.launch(new AdLoadAction(this, packageName, null));
    }
}
