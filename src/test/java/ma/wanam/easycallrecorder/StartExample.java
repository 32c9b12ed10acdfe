/*
 * Builds MainActivity from the package's launcher intent and runs it through setup, then answers
 * its last permission request with every permission granted, drains the main looper, and prints
 * what the screen then shows to standard output.
 */
package ma.wanam.easycallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The start (README): launches the app as its launcher entry does on a phone, with Robolectric as
 * the host, and prints its main screen. Outside the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Device.setUp(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName())).setup().get();

        // The user grants what the app asks for.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granting on the shadow application makes later permission checks pass; the result
        // callback alone changes no permission state.
        shadowOf(Device.app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(1982, asked, granted);
        // Runs whatever the result handler posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getTitle());
        System.out.println("Storage: " + activity.sdcardSpace.getText() + " (" + activity.sdcardProgress.getProgress() + "%)");
        ListView list = activity.findViewById(R.id.mylist);
        // The adapter is checked on every pass, so with no adapter set no rows are printed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes getView build a fresh row on each call, so each row is
            // built twice.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.concact_name);
            TextView time = list.getAdapter().getView(i, null, list).findViewById(R.id.record_time);
            System.out.println("  " + name.getText() + "  " + time.getText());
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
