/*
 * Robolectric tests of the app's ad flows: the guide screen's native slot, the branches of
 * InterstitialHelper.showAndLoadInterAd, the app-open ad, the splash's wait and a browser search
 * around an interstitial. MobileAds.setTestFill decides whether loads started afterwards fill, and
 * MobileAds.dismissShownAd closes the ad on screen. This lets each test step through the ad life
 * cycle by hand, idling the main looper so posted callbacks run. The ad helpers keep their state
 * in statics, which resetAds restores after each test.
 */
package melnotix.videosaver.videodownloaderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ads.interstitial.AdLoader;
import ads.interstitial.InterstitialHelper;
import ads.interstitial.LoadingDialog;
import app.browser.BrowserTabFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import melnotix.videosaver.videodownloaderapp.activities.GuideActivity;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;
import melnotix.videosaver.videodownloaderapp.activities.SplashActivity;
import melnotix.videosaver.videodownloaderapp.ads.AppOpenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 17: native slots, the interstitial's branches (the splash's wait, one search around an ad) and the
 * app-open ad, against the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * showAndLoadInterAd takes a Kotlin function, so the Java lambda must return Unit.INSTANCE.
     */
    private final Function1<String, Unit> onResult = r -> {
        results.add(r);
        return Unit.INSTANCE;
    };

    /**
     * Without this reset, statics would leak between tests. For example, a lastAdShownTime left by
     * a shown ad would make the next test's interstitial answer dismiss at once.
     */
    @After
    public void resetAds() {
        MobileAds.setTestFill(false);
        InterstitialHelper.loadedAd = null;
        InterstitialHelper.adLoading = false;
        InterstitialHelper.INSTANCE.setLastAdShownTime(0);
        LoadingDialog.INSTANCE.setDialog(null);
        AdLoader.Companion.setLastNativeAd(null);
        AppOpenManager.Companion.setShowingAd(false);
        MyApp.canShowAppOpen = true;
    }

    /**
     * Steps the main looper 100 ms at a time until the condition holds or 5000 ms of
     * System.currentTimeMillis have passed, then asserts the condition; used where a result
     * arrives only after a posted delay.
     */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup runs create, start, postCreate, resume and visible; the extra idle lets the screen's
     * ad callbacks run before the caller checks anything.
     */
    private static GuideActivity guide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return guide;
    }

    @Test
    public void guideNativeSlotEmptyWithoutFillAndShowsFilledAd() {
        GuideActivity guide = guide();
        assertEquals(View.GONE, guide.loadingAdText.getVisibility());
        assertEquals(0, guide.adPlaceholder.getChildCount());
        assertNull(guide.nativeAd);

        // Fill only applies to loads started later, so a second guide is built to load with it;
        // its ad view's first child carries the filled ad's text.
        MobileAds.setTestFill(true);
        guide = guide();
        assertNotNull(guide.nativeAd);
        assertEquals(View.GONE, guide.loadingAdText.getVisibility());
        NativeAdView adView = (NativeAdView) guide.adPlaceholder.getChildAt(0);
        assertEquals("Test ad", ((TextView) adView.getChildAt(0)).getText().toString());
    }

    @Test
    public void interstitialDismissesAtOnceWithin15sOfLastAdOrOffline() {
        GuideActivity guide = guide();
        // 10 000 ms ago falls inside the 15 s gap named by the test, so the call answers dismiss
        // without starting a load.
        InterstitialHelper.INSTANCE.setLastAdShownTime(System.currentTimeMillis() - 10_000);
        InterstitialHelper.showAndLoadInterAd(guide, onResult);
        assertEquals(List.of("dismiss"), results);
        assertFalse(InterstitialHelper.adLoading);

        InterstitialHelper.INSTANCE.setLastAdShownTime(0);
        // With no active network and no recent ad, only the offline check can cause the second
        // dismiss, and no loading dialog is left behind.
        shadowOf((ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InterstitialHelper.showAndLoadInterAd(guide, onResult);
        assertEquals(List.of("dismiss", "dismiss"), results);
        assertFalse(InterstitialHelper.adLoading);
        assertNull(LoadingDialog.INSTANCE.getDialog());
    }

    @Test
    public void filledInterstitialIsShownThenDismissedAndReloaded() {
        MobileAds.setTestFill(true);
        GuideActivity guide = guide(); // its own call finds no ad, so it starts the load
        assertNotNull(InterstitialHelper.loadedAd);

        InterstitialHelper.showAndLoadInterAd(guide, onResult);
        // A filled ad is not shown at once: the loading dialog comes up first, and no result has
        // arrived yet.
        assertNotNull(LoadingDialog.INSTANCE.getDialog());
        assertTrue(results.isEmpty());
        // The empty result arrives when the ad goes on screen. By then the cached ad is used up,
        // the dialog is gone, app-open ads are held back and the show time is recorded.
        idleUntil(() -> results.contains(""));
        assertNull(InterstitialHelper.loadedAd);
        assertNull(LoadingDialog.INSTANCE.getDialog());
        assertFalse(MyApp.canShowAppOpen);
        assertTrue(System.currentTimeMillis() - InterstitialHelper.INSTANCE.getLastAdShownTime() < 5000);

        // Closing the ad delivers dismiss and lets app-open ads show again; once the looper idles,
        // a fresh interstitial has been loaded.
        MobileAds.dismissShownAd();
        assertEquals(List.of("", "dismiss"), results);
        assertTrue(MyApp.canShowAppOpen);
        ShadowLooper.idleMainLooper();
        assertNotNull(InterstitialHelper.loadedAd);
    }

    @Test
    public void cachedInterstitialIsShownOnceAndDroppedWhenItFailsToShow() {
        MobileAds.setTestFill(true);
        GuideActivity guide = guide();
        InterstitialAd ad = InterstitialHelper.loadedAd;
        List<String> second = new ArrayList<>();
        InterstitialHelper.showAndLoadInterAd(guide, onResult);
        // A second request made while the first is still in its delay gets dismiss straight away,
        // so only one ad is shown.
        InterstitialHelper.showAndLoadInterAd(guide, r -> { // within the first call's delay
            second.add(r);
            return Unit.INSTANCE;
        });
        assertEquals(List.of("dismiss"), second);
        idleUntil(() -> results.contains(""));
        MobileAds.dismissShownAd();
        assertEquals(List.of("", "dismiss"), results);

        InterstitialHelper.loadedAd = ad; // a cached ad that is used up
        InterstitialHelper.INSTANCE.setLastAdShownTime(0);
        results.clear();
        // Showing the used ad fails. The caller still receives dismiss, and the helper stops
        // holding that ad object.
        InterstitialHelper.showAndLoadInterAd(guide, onResult);
        idleUntil(() -> results.contains("dismiss"));
        assertTrue(InterstitialHelper.loadedAd != ad);
    }

    @Test
    public void appOpenAdLoadedAtStartShownOnForegroundAndReplacedWhenClosed() {
        MobileAds.setTestFill(true);
        AppOpenManager manager = ((MyApp) RuntimeEnvironment.getApplication()).appOpenManager;
        idleUntil(() -> manager.getAppOpenAd() != null); // AdLoadAction's first load
        assertTrue(MobileAds.isInitialized());
        Object firstAd = manager.getAppOpenAd();
        guide();

        // Once the looper idles, the loaded ad is on screen over the resumed guide.
        manager.onStart();
        ShadowLooper.idleMainLooper();
        assertTrue(AppOpenManager.Companion.isShowingAd());

        MobileAds.dismissShownAd();
        assertFalse(AppOpenManager.Companion.isShowingAd());
        // Closing the ad clears the showing flag and starts a new load, which yields a different
        // ad object.
        ShadowLooper.idleMainLooper();
        assertNotNull(manager.getAppOpenAd());
        assertTrue(manager.getAppOpenAd() != firstAd);
    }

    /** The app's launcher activity (the splash), built from the launch intent as Android would. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch intent's component, so a caller's cast to
        // SplashActivity fails if the manifest names another launcher.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch);
    }

    private static void assertOpensMain(SplashActivity splash) {
        // Checks only the next started intent, so MainActivity must be the first activity the
        // splash started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWaitsWhileItsInterstitialLoadsUpToItsCap() throws Exception {
        ActivityController<? extends Activity> controller = launcher().create();
        ShadowLooper.idleMainLooper(); // the stand-in answers "no fill" at once,
        InterstitialHelper.adLoading = true; // so the load is made to look still pending
        // Becoming visible runs the splash's fade, which moves the clock on by 2.7 s.
        SplashActivity splash = (SplashActivity) controller.start().postCreate(null).resume().visible().get();
        assertEquals(1f, splash.appNameText.getAlpha(), 0f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // At 150 ms per step, the 2.7 s fade leaves room for about 18 waiting steps. That is past
        // 10 and still under the 20-step cap, so nothing has been started yet.
        assertTrue(splash.counter > 10);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the 3 s cap
        assertOpensMain(splash);
    }

    @Test
    public void splashShowsAFilledInterstitialAndOpensMainWhenItCloses() throws Exception {
        MobileAds.setTestFill(true);
        SplashActivity splash = (SplashActivity) launcher().setup().get();
        idleUntil(() -> InterstitialHelper.INSTANCE.getLastAdShownTime() != 0); // the ad is up
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Only closing the ad lets the splash move on to MainActivity.
        MobileAds.dismissShownAd();
        assertOpensMain(splash);
    }

    @Test
    public void searchRunsOnceAfterAFilledInterstitialCloses() {
        MobileAds.setTestFill(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        EditText input = main.findViewById(R.id.inputURLText);
        List<BrowserTabFragment> tabs = main.browserFragment.getTabs();
        input.setText("example.com/cats.html");
        main.findViewById(R.id.searchBtn).performClick(); // no ad yet: one loads, the search runs
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.size());
        // That first search also started a load, so the next search has an ad to show.
        assertNotNull(InterstitialHelper.loadedAd);

        input.setText("example.com/birds.html");
        main.findViewById(R.id.searchBtn).performClick();
        idleUntil(() -> InterstitialHelper.INSTANCE.getLastAdShownTime() != 0); // the ad is up
        // While the ad is showing, the search waits, so there is still only one tab.
        assertEquals(1, tabs.size());
        MobileAds.dismissShownAd();
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.size());
        assertEquals("https://example.com/birds.html", tabs.get(1).getUrl());
    }
}
