/*
 * Stand-in for Google's ad SDK, which is not served here: an interstitial that contacts no server
 * and so is never loaded; show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, unlike the SDK after a load.
        return false;
    }

    public void show() {
    }
}
