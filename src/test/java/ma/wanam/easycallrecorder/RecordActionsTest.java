/*
 * Exercises what a user can do with listed records in MainActivity. That covers the row's play
 * button, the long-press options dialog with play, send and delete, and the About dialog's three
 * buttons. Each test starts with an outgoing record in external storage and an incoming record of
 * the known contact in the app folder. The external file is newer, so row 0 is external and row 1
 * internal. Started intents are read back from the activity's shadow, oldest first.
 */
package ma.wanam.easycallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.ads.Choice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordActionsTest {

    private static final String EXTERNAL = "0799887766_t_20240305090000_t_2.3gp";
    private static final String INTERNAL = Device.KNOWN_NUMBER + "_t_20240102101500_t_1.3gp";

    private MainActivity activity;
    private File external;
    private File internal;

    @Before
    public void setUp() throws Exception {
        Device.setUp(true);
        external = Device.record(Device.externalRecords(), EXTERNAL);
        internal = Device.record(Device.appRecords(), INTERNAL);
        activity = MainScreenTest.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog options(int position) {
        ListView list = activity.findViewById(R.id.mylist);
        // Uses a laid-out child, so the list must have been drawn by setup; the long press opens
        // the options dialog.
        list.getChildAt(position).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void playButtonViewsTheFileFromItsFolder() {
        MainScreenTest.row(activity, 0).findViewById(R.id.btn_play).performClick();
        idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Each record plays from the folder it was found in, with the 3GPP audio type.
        assertEquals(Uri.fromFile(external), play.getData());
        assertEquals("audio/3gpp", play.getType());

        MainScreenTest.row(activity, 1).findViewById(R.id.btn_play).performClick();
        idle();
        // Row 1 resolves to the app-private file, not the external folder.
        assertEquals(Uri.fromFile(internal), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void optionsPlaySendInOrderWithIcons() {
        AlertDialog dialog = options(1);
        // The title is the options prefix followed by the contact's display name.
        assertEquals(activity.getString(R.string.options_title) + "Alice", shadowOf(dialog).getTitle().toString());
        int[] icons = {android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_delete};
        int[] labels = {R.string.confirm_play, R.string.confirm_send, R.string.options_delete};
        for (int i = 0; i < 3; i++) {
            Choice choice = (Choice) shadowOf(dialog).getAdapter().getItem(i);
            assertEquals(activity.getString(labels[i]), choice.label);
            // Each Choice pairs its label with an icon resource id held in value.
            assertEquals(icons[i], choice.value);
        }

        shadowOf(dialog).clickOnItem(0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(internal), play.getData());

        // Send wraps an ACTION_SEND in a chooser that attaches the file as a stream with a preset
        // subject and body.
        shadowOf(options(0)).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(external), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("audio/3gpp", send.getType());
        assertEquals(activity.getString(R.string.sendMail_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.sendMail_body), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsDeleteAsksThenRemovesOnlyThatRecord() {
        // Item 2 is delete, which asks for confirmation before touching the file.
        shadowOf(options(1)).clickOnItem(2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_delete_text), shadowOf(confirm).getMessage().toString());
        // Cancelling leaves the file in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(internal.exists());

        shadowOf(options(1)).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming deletes only that record's file and reloads the list with the other record.
        assertFalse(internal.exists());
        assertTrue(external.exists());
        ListView list = activity.findViewById(R.id.mylist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(EXTERNAL, ((com.ads.RecordingInfo) list.getAdapter().getItem(0)).getFileName());
    }

    @Test
    public void aboutClosesFollowsAndRates() {
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        assertEquals(activity.getString(R.string.about_content), shadowOf(about).getMessage().toString());

        // The negative button opens the page named by the follow_me_url string.
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals(activity.getString(R.string.follow_me_url), follow.getDataString());

        // The neutral button opens the app's store page by its package id.
        about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ma.wanam.easycallrecorder", rate.getDataString());

        // Each button click dismissed the dialog, so it is shown again to prove the positive
        // button closes it.
        about.show();
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(about.isShowing());
    }
}
