// Stand-in for com.google.android.gms.ads.AdActivity (Google Mobile Ads SDK), the activity the SDK
// shows full-screen ads in. The stand-in never starts it; the app only tests for it.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
