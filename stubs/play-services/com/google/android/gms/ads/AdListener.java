/** Stand-in for Google Mobile Ads' AdListener: banner callbacks, which do nothing unless overridden. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
