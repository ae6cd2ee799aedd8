/*
 * Works as a Kotlin function of one String argument. Every call clears all pending callbacks and
 * messages on the splash activity's handler. Only the value "dismiss" moves on: it resets the
 * splash counter, sets MyApp.canShowAppOpen, starts MainActivity and finishes the splash.
 */
package app.ui.listeners;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import melnotix.videosaver.videodownloaderapp.MyApp;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.activities.SplashActivity;

public final class SplashDismissHandler extends Lambda implements Function1 {
    public final SplashActivity activity;

    public SplashDismissHandler(SplashActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object it) {
        String str = (String) it;
        SplashActivity splashActivity = this.activity;
        splashActivity.handler.removeCallbacksAndMessages(null);
        if (str.equals("dismiss")) {
            splashActivity.counter = 0;
            MyApp.canShowAppOpen = true;
            Intent intent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(intent);
            // Finishing the splash means pressing back in MainActivity does not return to it.
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}
