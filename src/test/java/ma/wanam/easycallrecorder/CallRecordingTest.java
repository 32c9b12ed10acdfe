/*
 * Drives call broadcasts through Device and reads back the service intents the app queues. It then
 * feeds those intents to RecordingService through a Robolectric controller and also checks the
 * prompt activity. The extras follow one code: callState 2 starts, 3 ends and 4 marks a missed
 * call. callType 1 is incoming and 2 is outgoing. Any int extra that is missing reads as 0.
 */
package ma.wanam.easycallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.ads.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;
    private static final String IDLE = TelephonyManager.EXTRA_STATE_IDLE;

    @Before
    public void setUp() {
        // Grants all five permissions so the receiver and the service are allowed to act.
        Device.setUp(true);
    }

    /**
     * Pops the oldest queued service start, or returns null when none is left, so each call
     * consumes one command.
     */
    private static Intent nextService() {
        return shadowOf(Device.app()).getNextStartedService();
    }

    /**
     * Only Integer or Boolean values are expected, because anything else fails the Boolean cast.
     * commit writes synchronously, so the next broadcast already sees the value.
     */
    private static void set(String key, Object value) {
        if (value instanceof Integer)
            PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putInt(key, (Integer) value).commit();
        else
            PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean(key, (Boolean) value).commit();
    }

    /**
     * Missing extras read as 0 or null, so end and missed commands are checked with number null
     * and callType 0.
     */
    private static void assertCommand(int callState, String number, int callType, Intent intent) {
        assertEquals(RecordingService.class.getName(), intent.getComponent().getClassName());
        assertEquals(callState, intent.getIntExtra("callState", 0));
        assertEquals(number, intent.getStringExtra("phoneNumber"));
        assertEquals(callType, intent.getIntExtra("callType", 0));
    }

    /**
     * Reads the service's private recorder field by reflection; null means no recording is active.
     */
    private static MediaRecorder recorder(ServiceController<RecordingService> service) {
        return ReflectionHelpers.getField(service.get(), "recorder");
    }

    @Test
    public void callBroadcastsStartAndStopTheRecording() {
        Device.dial("0612345678");
        // Dialling sends the number and then OFFHOOK, which gives a start command (2) for an
        // outgoing call (2).
        assertCommand(2, "0612345678", 2, nextService());
        // A second OFFHOOK is a repeated state and queues nothing.
        Device.phoneState(OFFHOOK, null);
        Device.phoneState(IDLE, null);
        assertCommand(3, null, 0, nextService());

        Device.phoneState(RINGING, "0699");
        assertCommand(2, "0699", 1, nextService());
        // Answering a ringing call continues the recording begun at RINGING, so no new command is
        // sent.
        Device.phoneState(OFFHOOK, null);
        assertNull(nextService());
        Device.phoneState(IDLE, null);
        assertCommand(3, null, 0, nextService());

        Device.phoneState(RINGING, "0677");
        assertCommand(2, "0677", 1, nextService());
        // RINGING straight to IDLE is a missed call, which is state 4.
        Device.phoneState(IDLE, null);
        assertCommand(4, null, 0, nextService());
        assertNull(nextService());
    }

    @Test
    public void callCatcherFollowsTheSettings() {
        set("recordIncoming", false);
        Device.phoneState(RINGING, "0699");
        Device.phoneState(IDLE, null);
        // The ringing start was suppressed by the setting, so the first queued command is the
        // missed one.
        assertEquals(4, nextService().getIntExtra("callState", 0));
        set("recordIncoming", true);

        // The storage is 96% used: above a ceiling of 90, nothing is recorded.
        set("stopRecordingAt", 90);
        Device.dial("0612");
        // The toast ends with the configured ceiling as a percentage.
        assertEquals(Device.app().getString(R.string.you_sdcard_reached_the_maximum) + "90%", ShadowToast.getTextOfLatestToast());
        Device.phoneState(IDLE, null);
        // No start was queued, yet the end command is still sent.
        assertEquals(3, nextService().getIntExtra("callState", 0));
        set("stopRecordingAt", 99);

        Device.dial("0612");
        // A storage use of 96% is under the ceiling of 99, so recording starts but a low-space
        // warning is shown.
        assertEquals(Device.app().getString(R.string.you_are_running_out_of_space), ShadowToast.getTextOfLatestToast());
        assertEquals(2, nextService().getIntExtra("callState", 0));
        Device.phoneState(IDLE, null);
        // Drains the end command so the next section starts with an empty queue.
        nextService();

        set("showSpaceNotifications", false);
        set("showRecordNotifications", false);
        set("promptBeforeRecording", true);
        // Clears earlier toasts so the null check below sees only this call's toasts.
        ShadowToast.reset();
        Device.phoneState(RINGING, "0699");
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextService());
        // With prompting on, the start goes to the prompt activity instead of the service, and
        // showNotifs carries the notification setting.
        Intent prompt = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(PopUpActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("0699", prompt.getStringExtra("phoneNumber"));
        assertEquals(1, prompt.getIntExtra("callType", 0));
        assertEquals(2, prompt.getIntExtra("callState", 0));
        assertFalse(prompt.getBooleanExtra("showNotifs", true));
        // Ends the prompted call so the phone is idle again when the test finishes.
        Device.phoneState(IDLE, null);
    }

    @Test
    public void serviceRecordsTheCallAndKeepsItsFile() throws Exception {
        Device.dial("+33-612*34");
        // Feeds the queued start command to a service built by hand; the start ids only need to
        // differ between commands.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, nextService()).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        MediaRecorder recorder = recorder(service);
        ShadowMediaRecorder microphone = shadowOf(recorder);
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, microphone.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        File file = new File(microphone.getOutputPath());
        assertEquals(new File(StorageUtils.getExternalStoragePath(), "EasyCallRecords"), file.getParentFile());
        // Non-digits are dropped from the number, so +33-612*34 becomes 3361234. A 14-digit
        // timestamp and outgoing type 2 follow.
        assertTrue(file.getName(), file.getName().matches("3361234_t_[0-9]{14}_t_2\\.3gp"));
        // The shadow recorder writes nothing, so the file is created here to see whether the
        // service keeps or deletes it.
        file.createNewFile();

        // A start command during a recording leaves the running recorder in place.
        service.withIntent(new Intent().putExtra("callState", 2).putExtra("phoneNumber", "0700")).startCommand(0, 2);
        assertSame(recorder, recorder(service));

        Device.phoneState(IDLE, null);
        // The end command from IDLE releases the recorder, keeps the file and leaves the
        // foreground.
        service.withIntent(nextService()).startCommand(0, 3);
        assertTrue(file.exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, microphone.getState());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void missedCallOrRecorderEventDeletesTheFile() throws Exception {
        Intent start = new Intent().putExtra("callState", 2).putExtra("phoneNumber", "0699").putExtra("showNotifs", false);
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        // With showNotifs false, recording starts without a foreground notification.
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        File file = new File(shadowOf(recorder(service)).getOutputPath());
        file.createNewFile();
        // A missed-call command deletes the file of the recording in progress.
        service.withIntent(new Intent().putExtra("callState", 4)).startCommand(0, 2);
        assertFalse(file.exists());

        service.withIntent(start).startCommand(0, 3);
        MediaRecorder recorder = recorder(service);
        file = new File(shadowOf(recorder).getOutputPath());
        file.createNewFile();
        // A recorder error deletes the file and clears the recorder field.
        shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertFalse(file.exists());
        assertNull(recorder(service));

        // A null number makes path building throw instead of returning a path.
        assertThrows(Exception.class, () -> StorageUtils.buildRecordFilePath(null, 1));
    }

    @Test
    @Config(shadows = BrokenMicrophone.class)
    public void noAudioSourceStartsShowsRecordImpossible() {
        Intent start = new Intent().putExtra("callState", 2).putExtra("phoneNumber", "0699");
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        // The failing start is handled inside the service: the user gets a toast and no recorder
        // is kept.
        assertEquals(Device.app().getString(R.string.record_impossible), ShadowToast.getTextOfLatestToast());
        assertNull(recorder(service));
    }

    @Test
    public void popUpRecordHandsItsExtrasOnCancelCloses() {
        Intent prompt = new Intent(Device.app(), PopUpActivity.class).putExtra("callState", 2).putExtra("phoneNumber", "0699").putExtra("callType", 1);
        PopUpActivity popUp = Robolectric.buildActivity(PopUpActivity.class, prompt).setup().get();
        // OK forwards the prompt's extras to the service as a start command and closes the prompt.
        popUp.findViewById(R.id.btnOk).performClick();
        assertCommand(2, "0699", 1, nextService());
        assertTrue(popUp.isFinishing());

        popUp = Robolectric.buildActivity(PopUpActivity.class, prompt).setup().get();
        // A fresh prompt is built because the first one is already finishing.
        popUp.findViewById(R.id.btnCancel).performClick();
        assertTrue(popUp.isFinishing());
        assertNull(nextService());
    }

    /** A phone whose recorder cannot start from any audio source. */
    @Implements(MediaRecorder.class)
    public static class BrokenMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("no audio source");
        }
    }
}
