/*
 * Stand-in for Google's ad SDK, which is not served here: the banner size that SettingsActivity
 * asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Holds no dimensions, unlike the real one.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
