/*
 * Stand-in for Google's ad SDK, which is not served here: a request that carries nothing and is
 * sent to no server. Only the members that AdManager and SettingsActivity call.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * Ignores the id, which the real builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
