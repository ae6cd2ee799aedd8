// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): no ad server can be
// reached here, so every load answers "no fill" unless a test's own call sets a fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MobileAds {
    private static boolean initialized;
    private static boolean testFill;

    public static void initialize(Context context) {
        // Only a flag is set; the SDK's initialize starts its own setup here.
        initialized = true;
    }

    /** Stand-in only: whether initialize has been called. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Stand-in only: a test's own call makes later loads filled (true) or not (false, the default). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Stand-in only: a test closes the full-screen ad on screen, as the user would. */
    public static void dismissShownAd() {
        FullScreenAd.dismissShown();
    }

    /** Answers a load on the main looper, as the SDK does: filled only after setTestFill(true). */
    static void answer(Runnable onFill, Consumer<LoadAdError> onFail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (testFill) {
                onFill.run();
            } else {
                onFail.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads"));
            }
        });
    }
}
