/*
 * Opens MainActivity on the simulated phone and checks the records screen. It covers storage
 * usage, the rows built from both record folders, the permission request path and deleting all
 * records. It also covers the name parsing and size formatting in StorageUtils. start idles the
 * main looper so the background listing has posted its result. row builds a row straight from the
 * adapter, so rows can be checked without laying out the list.
 */
package ma.wanam.easycallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.RecordingInfo;
import com.ads.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Device.setUp(true);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list loads in the background and is delivered on the main looper; without idling,
        // the adapter would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.mylist);
        // Passing no view to recycle makes the adapter build a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void startShowsStorageAndRecordsOfBothFoldersNewestFirst() throws Exception {
        // Type 1 marks an incoming call, here from the known number in external storage.
        Device.record(Device.externalRecords(), Device.KNOWN_NUMBER + "_t_20240102101500_t_1.3gp");
        Device.record(Device.appRecords(), "0799887766_t_20240305090000_t_2.3gp");
        // This name has no type suffix, so it is listed but without a call-type icon.
        Device.record(Device.externalRecords(), "0700000000_t_20230101000000.3gp");

        MainActivity activity = start();

        assertEquals("29.3GB / 30.52GB", activity.sdcardSpace.getText().toString());
        assertEquals(96, activity.sdcardProgress.getProgress());
        // The loading dialog was shown during the load and dismissed once the rows arrived.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertFalse(loading.isShowing());

        ListView list = activity.findViewById(R.id.mylist);
        // Rows sort by the 14-digit timestamp in the name, newest first, whatever folder they come
        // from.
        assertEquals(3, list.getAdapter().getCount());
        View outgoing = row(activity, 0);
        // An unknown number shows as itself with no contact photo, and type 2 gets the outgoing
        // icon.
        assertEquals("0799887766", ((TextView) outgoing.findViewById(R.id.concact_name)).getText().toString());
        assertTrue(((TextView) outgoing.findViewById(R.id.record_time)).getText().toString().contains("2024"));
        assertNull(((ImageView) outgoing.findViewById(R.id.img_contact)).getDrawable());
        assertEquals(R.drawable.ic_out, shadowOf(((ImageView) outgoing.findViewById(R.id.img_call_type)).getDrawable()).getCreatedFromResId());
        View incoming = row(activity, 1);
        // The known number is shown by its contact name, with a photo decoded from the provider's
        // bytes.
        assertEquals("Alice", ((TextView) incoming.findViewById(R.id.concact_name)).getText().toString());
        assertNotNull(((ImageView) incoming.findViewById(R.id.img_contact)).getDrawable());
        assertEquals(R.drawable.ic_in, shadowOf(((ImageView) incoming.findViewById(R.id.img_call_type)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.img_call_type).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noRecordsShowsToast() {
        start();
        assertEquals(Device.app().getString(R.string.there_are_no_recorded_calls_yet_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionAnswerRefusedFinishesGrantedLoads() {
        shadowOf(Device.app()).denyPermissions(Device.PERMISSIONS);
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With permissions denied, setup requests all five under request code 1982 instead of
        // loading.
        assertEquals(1982, shadowOf(refused).getLastRequestedPermission().requestCode);
        assertEquals(5, shadowOf(refused).getLastRequestedPermission().requestedPermissions.length);
        // One denied answer closes the screen before it is filled, so sdcardSpace stays null.
        refused.onRequestPermissionsResult(1982, new String[]{Device.PERMISSIONS[1]}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertNull(refused.sdcardSpace);
        assertEquals(Device.app().getString(R.string.sorry_required_permissions_are_not_granted_), ShadowToast.getTextOfLatestToast());

        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty answer, as when the request is interrupted, neither fills the screen nor has it
        // checked for closing here.
        cancelled.onRequestPermissionsResult(1982, new String[0], new int[0]);
        assertNull(cancelled.sdcardSpace);

        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow still denies the permissions, so nothing loads until the answer arrives.
        assertNull(granted.sdcardSpace);
        // A granted answer loads the screen, and idling lets the background load finish.
        granted.onRequestPermissionsResult(1982, new String[]{Device.PERMISSIONS[1]}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(granted.isFinishing());
        assertEquals("29.3GB / 30.52GB", granted.sdcardSpace.getText().toString());
    }

    @Test
    public void deleteAllAsksThenEmptiesBothFoldersAndReloads() throws Exception {
        File external = Device.record(Device.externalRecords(), "0799887766_t_20240305090000_t_2.3gp");
        File internal = Device.record(Device.appRecords(), "0611_t_20240102101500_t_1.3gp");
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.menu_delete_all);
        // Cancelling keeps the files in both folders.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(external.exists() && internal.exists());

        shadowOf(activity).clickMenuItem(R.id.menu_delete_all);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming deletes from both folders, reloads an empty list and shows the no-records
        // toast again.
        assertFalse(external.exists() || internal.exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.mylist)).getAdapter().getCount());
        assertEquals(Device.app().getString(R.string.there_are_no_recorded_calls_yet_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listRecordsInKeepsRecordNamesWithTheirCallType() throws Exception {
        File dir = Device.externalRecords();
        Device.record(dir, "0611_t_20240102101500_t_2.3gp");
        Device.record(dir, "0622_t_20240102101501.3gp");
        // Only names of the form number_t_14-digit timestamp, with an optional _t_type, ending in
        // .3gp are kept. The 0633 name has 13 digits, the 0644 name is mp3 and notes.txt has no
        // fields.
        Device.record(dir, "0633_t_2024010210150_t_1.3gp");
        Device.record(dir, "0644_t_20240102101502_t_1.mp3");
        Device.record(dir, "notes.txt");

        List<RecordingInfo> records = StorageUtils.listRecordsIn(dir, null);
        assertEquals(2, records.size());
        // The 0622 record is one second newer than 0611, so it comes first.
        assertEquals("0622", records.get(0).getPhoneNumber());
        // A name without a type suffix gets call type -1.
        assertEquals(-1, records.get(0).getCallType());
        assertEquals("0611", records.get(1).getPhoneNumber());
        assertEquals(2, records.get(1).getCallType());
    }

    @Test
    public void formatSizeScalesToKbMbGb() {
        // Each unit step divides by 1024: 512 B is 0.5KB, 1536 B is 1.5KB and 5242880 B is 5 ×
        // 1048576, shown as 5.0MB. Gigabytes keep two decimals: 1320702444 / 1073741824 ≈ 1.23.
        assertEquals("0.5KB", StorageUtils.formatSize(512));
        assertEquals("1.5KB", StorageUtils.formatSize(1536));
        assertEquals("5.0MB", StorageUtils.formatSize(5242880));
        assertEquals("1.23GB", StorageUtils.formatSize(1320702444L));
    }
}
