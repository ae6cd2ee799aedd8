// Stand-in only (no such class in the Google Mobile Ads SDK): what the stand-in's InterstitialAd and
// AppOpenAd share. A shown ad stays on screen until a test calls MobileAds.dismissShownAd().
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private static FullScreenAd shown;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean used;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Like the SDK, the "showed" callback comes later, through the main looper; an ad shows once,
     * and showing it again fails.
     */
    public void show(Activity activity) {
        // The activity is ignored and nothing is drawn, unlike the SDK, which opens its own
        // full-screen activity over it.
        boolean reused = used;
        used = true;
        if (!reused) shown = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fullScreenContentCallback == null) return;
            if (reused) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            } else {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
    }

    static void dismissShown() {
        FullScreenAd ad = shown;
        shown = null;
        if (ad != null && ad.fullScreenContentCallback != null) {
            ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }

    protected static <T> void answer(AdLoadCallback<T> callback, T ad) {
        MobileAds.answer(() -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }
}
