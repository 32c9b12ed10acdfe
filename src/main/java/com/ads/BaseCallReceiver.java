/*
 * Maps telephony broadcasts onto five overridable hooks: incoming call, outgoing call, the end of
 * each, and missed call. onReceive first keeps any dialled number. Otherwise it turns the state
 * string into a TelephonyManager constant and hands it to onCallStateChanged. That method compares
 * the state with the remembered one, fires at most one hook and then stores the new state. Because
 * the fields are static, broadcasts that reach separate instances still drive one shared state
 * machine. Subclasses override only the hooks they need, since the defaults do nothing.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the phone-state and new-outgoing-call broadcasts into one call of a hook per change of
 * call state. A manifest receiver is created anew for each broadcast, so the call's state is kept
 * in static fields.
 */
public abstract class BaseCallReceiver extends BroadcastReceiver {

    /**
     * Starts idle, so a first IDLE broadcast counts as a repeat and fires nothing.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The dialled number arrives before the line goes off hook.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Kept for the OFFHOOK that follows; a later RINGING overwrites it with the incoming
            // number.
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }

        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Any state string other than OFFHOOK or RINGING counts as IDLE, including a missing
        // extra.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        onCallStateChanged(context, state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    /**
     * RINGING starts an incoming call; OFFHOOK not after RINGING starts an outgoing one, while an
     * answered call goes on; IDLE after RINGING is a missed call, after OFFHOOK the end of the
     * call. A repeated state calls nothing.
     */
    private void onCallStateChanged(Context context, int state, String number) {
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                // The same start time is later passed to the missed or ended hook for this call.
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCall(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callStartTime = new Date();
                    // The number is whatever the last new-outgoing-call or RINGING broadcast left,
                    // and it can be null if neither arrived.
                    onOutgoingCall(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onCallMissed(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    // The end time is taken when IDLE arrives, and the start is the one stored
                    // when the call began.
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        lastState = state;
    }

    protected void onIncomingCall(Context context, String number, Date start) {
    }

    protected void onOutgoingCall(Context context, String number, Date start) {
    }

    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
    }

    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
    }

    protected void onCallMissed(Context context, String number, Date start) {
    }
}
