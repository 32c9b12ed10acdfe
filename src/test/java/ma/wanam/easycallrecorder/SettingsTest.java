/*
 * Opens the settings screen from MainActivity's menu and checks the preference list, the
 * stopRecordingAt slider and the slider's effect on calls. setUp keeps the fragment and its
 * ListView, and slider finds the ValueSeekBarPreference by key. The slider turns bar progress into
 * min + progress × step within 50 to 100. It stores the value when a drag stops, so each test
 * reads the saved int after a drag.
 */
package ma.wanam.easycallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import de.robv.android.xposed.library.ui.ValueSeekBarPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferenceFragment fragment;
    private ListView list;

    @Before
    public void setUp() {
        Device.setUp(true);
        MainActivity main = MainScreenTest.start();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.prefs);
        list = settings.findViewById(android.R.id.list);
        // The settings layout hosts an ad view as the first child of adViewLayout.
        assertTrue(((ViewGroup) settings.findViewById(R.id.adViewLayout)).getChildAt(0) instanceof AdView);
    }

    private ValueSeekBarPreference slider() {
        return (ValueSeekBarPreference) fragment.findPreference("stopRecordingAt");
    }

    /** A drag as the framework reports it: start, moves, stop. */
    private static void drag(ValueSeekBarPreference preference, SeekBar bar, int progress) {
        preference.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        preference.onStopTrackingTouch(bar);
    }

    @Test
    public void screenSavesWhereCallsReadThem() {
        String[] keys = {"enableRecording", "recordIncoming", "recordOutgoing", "promptBeforeRecording",
                "stopRecordingAt", "showSpaceNotifications", "showRecordNotifications"};
        assertEquals(keys.length, list.getAdapter().getCount());
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], fragment.getPreferenceScreen().getPreference(i).getKey());
        // Row 4 is the slider, which shows 99 before any change.
        View sliderRow = list.getChildAt(4);
        SeekBar bar = sliderRow.findViewById(R.id.valueseekbar_preference_seekbar);
        assertEquals("99", ((TextView) sliderRow.findViewById(R.id.valueseekbar_preference_value)).getText().toString());

        // Clicking the first row turns enableRecording off.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Progress 30 at step 1 above the minimum of 50 stores 80.
        drag(slider(), bar, 30);

        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(Device.app());
        assertFalse(saved.getBoolean("enableRecording", true));
        assertEquals(80, saved.getInt("stopRecordingAt", 0));
        // With recording disabled, a dialled call queues only the end command and no start.
        Device.dial("0612");
        Device.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(3, shadowOf(Device.app()).getNextStartedService().getIntExtra("callState", 0));
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }

    @Test
    public void sliderClampsMapsProgressAndObeysItsListener() {
        ValueSeekBarPreference slider = slider();
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(Device.app());
        // Values outside 50 to 100 are clamped: 120 stores 100 and 10 stores 50.
        slider.setValue(120);
        assertEquals(100, saved.getInt("stopRecordingAt", 0));
        slider.setValue(10);
        assertEquals(50, saved.getInt("stopRecordingAt", 0));

        slider.setStep(5);
        SeekBar bar = slider.getView(null, list).findViewById(R.id.valueseekbar_preference_seekbar);
        // Step 5 gives (100 − 50) / 5 = 10 bar positions.
        assertEquals(10, bar.getMax());
        drag(slider, bar, 4);
        // Progress 4 × 5 + 50 = 70.
        assertEquals(70, saved.getInt("stopRecordingAt", 0));

        // A listener that returns false vetoes the change, so the bar snaps back to 4 and 70 stays
        // saved.
        slider.setOnPreferenceChangeListener((preference, value) -> false);
        drag(slider, bar, 8);
        assertEquals(4, bar.getProgress());
        assertEquals(70, saved.getInt("stopRecordingAt", 0));

        // A slider made in code without attributes has a bar of 100 and shows 0.
        View coded = new ValueSeekBarPreference(list.getContext()).getView(null, list);
        assertEquals(100, ((SeekBar) coded.findViewById(R.id.valueseekbar_preference_seekbar)).getMax());
        assertEquals("0", ((TextView) coded.findViewById(R.id.valueseekbar_preference_value)).getText().toString());
    }

    @Test
    public void nonPersistentSliderKeepsItsStateThroughAParcel() {
        ValueSeekBarPreference slider = slider();
        slider.setPersistent(false);
        slider.setStep(5);
        slider.setValue(65);
        Bundle container = new Bundle();
        // A non-persistent slider saves its state under its key, and the parcel round trip runs
        // SavedState's write order and CREATOR.
        slider.saveHierarchyState(container);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(container.getParcelable("stopRecordingAt"), 0);
        parcel.setDataPosition(0);
        container.putParcelable("stopRecordingAt", parcel.readParcelable(getClass().getClassLoader()));

        // These changes are made after saving, so the restore must undo them.
        slider.setStep(1);
        slider.setValue(90);
        slider.restoreHierarchyState(container);
        View row = slider.getView(null, list);
        SeekBar bar = row.findViewById(R.id.valueseekbar_preference_seekbar);
        // The restored step 5 gives a max of 10, and (65 − 50) / 5 = 3.
        assertEquals(10, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("65", ((TextView) row.findViewById(R.id.valueseekbar_preference_value)).getText().toString());
    }
}
