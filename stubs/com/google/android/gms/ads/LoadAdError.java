// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the stand-in's loads
// fail with code 3 (AdRequest.ERROR_CODE_NO_FILL), message "No fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
