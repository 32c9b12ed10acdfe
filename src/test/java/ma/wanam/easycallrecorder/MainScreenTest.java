package ma.wanam.easycallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Device.setUp(true);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.mylist);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void startShowsStorageAndRecordsOfBothFoldersNewestFirst() throws Exception {
        Device.record(Device.externalRecords(), Device.KNOWN_NUMBER + "_t_20240102101500_t_1.3gp");
        Device.record(Device.appRecords(), "0799887766_t_20240305090000_t_2.3gp");
        Device.record(Device.externalRecords(), "0700000000_t_20230101000000.3gp");

        MainActivity activity = start();

        assertEquals("29.3GB / 30.52GB", activity.sdcardSpace.getText().toString());
        assertEquals(96, activity.sdcardProgress.getProgress());
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertFalse(loading.isShowing());

        ListView list = activity.findViewById(R.id.mylist);
        assertEquals(3, list.getAdapter().getCount());
        View outgoing = row(activity, 0);
        assertEquals("0799887766", ((TextView) outgoing.findViewById(R.id.concact_name)).getText().toString());
        assertTrue(((TextView) outgoing.findViewById(R.id.record_time)).getText().toString().contains("2024"));
        assertEquals(R.drawable.ic_out, shadowOf(((ImageView) outgoing.findViewById(R.id.img_call_type)).getDrawable()).getCreatedFromResId());
        View incoming = row(activity, 1);
        assertEquals("Alice", ((TextView) incoming.findViewById(R.id.concact_name)).getText().toString());
        assertNotNull(((ImageView) incoming.findViewById(R.id.img_contact)).getDrawable());
        assertEquals(R.drawable.ic_in, shadowOf(((ImageView) incoming.findViewById(R.id.img_call_type)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.img_call_type).getVisibility());
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
