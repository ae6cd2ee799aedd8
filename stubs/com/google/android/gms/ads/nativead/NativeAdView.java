// Stand-in for com.google.android.gms.ads.nativead.NativeAdView (Google Mobile Ads SDK): the frame a
// native ad is drawn in.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setNativeAd(NativeAd ad) {
        // Only stored; the SDK also tracks impressions and clicks here.
        nativeAd = ad;
    }
}
