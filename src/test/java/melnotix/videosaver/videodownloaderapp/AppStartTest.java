/*
 * Starts the app through Robolectric the way a launcher would, checks that the launcher activity
 * hands over to MainActivity, then draws MainActivity's window into a PNG. The launcher class is
 * taken from the package manager's launch intent rather than named in the test, so the test
 * follows whatever the manifest declares. A timed idle of the main looper lets the launcher's
 * delayed work run before the list of started activities is read.
 */
package melnotix.videosaver.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would: MyApp, then the manifest's launcher activity, whose interstitial
 * step gets the ads stand-in's "no fill" and opens MainActivity. Writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class AppStartTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName turns the class name in the launch intent's component into a class that
        // buildActivity accepts; this cast is the unchecked one that the annotation silences.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Advancing the main looper's clock by a full second runs messages posted with a delay up
        // to that point, so the launcher has already started MainActivity when the next line reads
        // it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing is true only once the launcher has called finish after starting
        // MainActivity.
        assertTrue(splash.isFinishing());
        // Robolectric records a started activity's intent but never creates that activity, so
        // MainActivity is built from the recorded intent to continue the chain.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = main.getWindow().getDecorView();
        assertTrue(screen.isShown());

        // After setup the decor view has been laid out, so its width and height come from the
        // xxhdpi screen in @Config; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png");
        // mkdirs creates target when it is missing; its result is ignored because it is also false
        // for a folder that already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
