/*
 * Dialog button handler that cancels the dialog it belongs to when clicked and does nothing else.
 */
package com.ads;

import android.content.DialogInterface;

import ma.wanam.easycallrecorder.MainActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
