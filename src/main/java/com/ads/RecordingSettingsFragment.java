/*
 * Settings screen that fills itself from the recording_settings preference XML when created.
 */
package com.ads;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ma.wanam.easycallrecorder.R;

public class RecordingSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.recording_settings);
    }
}
