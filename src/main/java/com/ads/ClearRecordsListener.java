/*
 * Confirmation handler that deletes every file in both record folders, reloads the main record
 * list, then cancels the dialog.
 */
package com.ads;

import android.app.Activity;
import android.content.DialogInterface;

import ma.wanam.easycallrecorder.MainActivity;

public class ClearRecordsListener implements DialogInterface.OnClickListener {

    final MainActivity mainActivity;
    private final Activity activity;

    public ClearRecordsListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StorageUtils.deleteAllRecords(activity);
        // The refresh runs after the deletion so the reloaded list no longer shows the removed
        // files.
        MainActivity.refreshRecords(mainActivity);
        dialog.cancel();
    }
}
