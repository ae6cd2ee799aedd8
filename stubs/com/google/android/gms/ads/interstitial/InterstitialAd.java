// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK): load
// answers "no fill" unless a test set a fill; a shown ad closes when a test calls
// MobileAds.dismissShownAd().
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public final class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Only the callback is used; the SDK requests the given unit.
        answer(callback, new InterstitialAd());
    }
}
