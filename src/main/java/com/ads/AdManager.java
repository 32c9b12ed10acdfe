/*
 * Keeps one interstitial ad in a static field that the whole app shares. load replaces that ad
 * with a new one and starts its request, and show displays it only once the request has finished.
 * Calling show before load, or before loading completes, does nothing. Any failure in either call
 * is printed and swallowed.
 */
package com.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    private static InterstitialAd interstitialAd;

    public static void show() {
        try {
            if (interstitialAd != null)
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void load(Activity activity) {
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
