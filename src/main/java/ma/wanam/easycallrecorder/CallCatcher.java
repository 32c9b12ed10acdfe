/*
 * Turns call events into start and stop commands for RecordingService. For incoming and outgoing
 * calls it checks the recording switches and storage use in the app's preferences. It then either
 * prompts the user through PopUpActivity or starts RecordingService directly with the number and
 * call type. End and missed events always send their state to the service. The superclass handler
 * runs after each event, except when recording is switched off or storage is over the limit.
 */
package ma.wanam.easycallrecorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ads.BaseCallReceiver;
import com.ads.StorageUtils;

import java.util.Date;

public class CallCatcher extends BaseCallReceiver {

    /**
     * Loaded on first use and kept for this receiver instance; the name is the package name plus
     * "_preferences", the file PreferenceManager uses for default preferences.
     */
    private SharedPreferences preferences = null;

    // "callState" extra: 2 = call started, 3 = call ended, 4 = call missed.
    // "callType" extra: 1 = incoming, 2 = outgoing.

    @Override
    protected void onIncomingCall(Context context, String number, Date start) {

        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }

        Intent intent;
        // Both switches default to on, so a fresh install records incoming calls without any
        // settings change.
        if (preferences.getBoolean("enableRecording", true) && preferences.getBoolean("recordIncoming", true)) {
            // The comparison is strict: with the default limit of 99, a reading of exactly 99
            // still records, and only values above it block the call with a toast naming the
            // limit.
            if (StorageUtils.getUsedPercent() > preferences.getInt("stopRecordingAt", 99)) {
                Toast.makeText(context, context.getString(R.string.you_sdcard_reached_the_maximum) + preferences.getInt("stopRecordingAt", 99) + context.getString(R.string.percent), Toast.LENGTH_LONG).show();
            } else {
                // The low-space warning uses a fixed 95 threshold, separate from stopRecordingAt,
                // and does not stop recording.
                if (preferences.getBoolean("showSpaceNotifications", true) && StorageUtils.getUsedPercent() > 95)
                    Toast.makeText(context, context.getString(R.string.you_are_running_out_of_space), Toast.LENGTH_LONG).show();

                boolean showNotifs = preferences.getBoolean("showRecordNotifications", true);

                if (preferences.getBoolean("promptBeforeRecording", false)) {
                    intent = new Intent(context, PopUpActivity.class);
                    intent.putExtra("callState", 2);
                    intent.putExtra("showNotifs", showNotifs);
                    intent.putExtra("phoneNumber", number);
                    intent.putExtra("callType", 1);
                    // The flag is needed because the activity is started from a receiver context,
                    // not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Without the prompt, the service gets the same extras the popup would have
                    // received.
                    intent = new Intent(context, RecordingService.class);
                    intent.putExtra("callState", 2);
                    intent.putExtra("showNotifs", showNotifs);
                    intent.putExtra("phoneNumber", number);
                    intent.putExtra("callType", 1);
                    context.startService(intent);
                }

                // Reached only when a recording was started or prompted; in the switched-off and
                // full-storage branches the superclass handler is skipped.
                super.onIncomingCall(context, number, start);
            }
        }

    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        // Sent regardless of preferences, so the service gets an end signal even when no recording
        // was started for this call.
        Intent i = new Intent(context, RecordingService.class);
        i.putExtra("callState", 3);
        context.startService(i);

        super.onIncomingCallEnded(context, number, start, end);
    }

    @Override
    protected void onOutgoingCall(Context context, String number, Date start) {

        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }

        Intent intent;
        // Same flow as onIncomingCall, but gated by recordOutgoing and tagging the call as
        // outgoing.
        if (preferences.getBoolean("enableRecording", true) && preferences.getBoolean("recordOutgoing", true)) {
            if (StorageUtils.getUsedPercent() > preferences.getInt("stopRecordingAt", 99)) {
                Toast.makeText(context, context.getString(R.string.you_sdcard_reached_the_maximum) + preferences.getInt("stopRecordingAt", 99) + context.getString(R.string.percent), Toast.LENGTH_LONG).show();
            } else {
                if (preferences.getBoolean("showSpaceNotifications", true) && StorageUtils.getUsedPercent() > 95)
                    Toast.makeText(context, context.getString(R.string.you_are_running_out_of_space), Toast.LENGTH_LONG).show();

                boolean showNotifs = preferences.getBoolean("showRecordNotifications", true);

                if (preferences.getBoolean("promptBeforeRecording", false)) {
                    intent = new Intent(context, PopUpActivity.class);
                    intent.putExtra("callState", 2);
                    intent.putExtra("showNotifs", showNotifs);
                    intent.putExtra("phoneNumber", number);
                    intent.putExtra("callType", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, RecordingService.class);
                    intent.putExtra("callState", 2);
                    intent.putExtra("showNotifs", showNotifs);
                    intent.putExtra("phoneNumber", number);
                    intent.putExtra("callType", 2);
                    context.startService(intent);
                }

                super.onOutgoingCall(context, number, start);
            }
        }

    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        Intent i = new Intent(context, RecordingService.class);
        i.putExtra("callState", 3);
        context.startService(i);

        super.onOutgoingCallEnded(context, number, start, end);
    }

    @Override
    protected void onCallMissed(Context context, String number, Date start) {
        // A missed call sends state 4 rather than 3; like the end events, it is not gated by any
        // preference.
        Intent i = new Intent(context, RecordingService.class);
        i.putExtra("callState", 4);
        context.startService(i);

        super.onCallMissed(context, number, start);
    }
}
