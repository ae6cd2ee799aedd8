// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK): a filled
// stand-in ad has only a headline.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public String getHeadline() {
        return "Test ad";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
