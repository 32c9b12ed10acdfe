/*
 * Shows and hides the record-loading progress dialog in response to two broadcast actions.
 * START_PROGRESS creates a non-cancelable dialog on MainActivity's context and stores it in
 * MainActivity. STOP_PROGRESS, sent by LoadRecordsTask when loading ends, attaches the loaded
 * adapter to the list, dismisses the dialog and shows a toast when there are no records.
 */
package com.ads;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ma.wanam.easycallrecorder.MainActivity;
import ma.wanam.easycallrecorder.R;

public class ProgressBroadcastReceiver extends BroadcastReceiver {

    public ProgressBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("easycallrecorder.intent.action.START_PROGRESS")) {
                MainActivity.setProgressDialog(new ProgressDialog(MainActivity.appContext));
                // Not cancelable, so the user cannot dismiss it before loading finishes.
                MainActivity.getProgressDialog().setCancelable(false);
                MainActivity.getProgressDialog().setMessage(MainActivity.appContext.getString(R.string.loading_call_records_));
                MainActivity.getProgressDialog().show();
            } else if (intent.getAction().equals("easycallrecorder.intent.action.STOP_PROGRESS")) {

                MainActivity.getRecordList().setAdapter(MainActivity.getAdapter());

                // The null check covers a STOP broadcast arriving without a prior START.
                if (MainActivity.getProgressDialog() != null)
                    MainActivity.getProgressDialog().dismiss();

                if (MainActivity.getAdapter() == null || MainActivity.getAdapter().getCount() == 0) {
                    Toast.makeText(MainActivity.appContext, R.string.there_are_no_recorded_calls_yet_, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Throwable e) {
            // Any failure here is only printed, including a broadcast with a null action.
            e.printStackTrace();
        }
    }
}
