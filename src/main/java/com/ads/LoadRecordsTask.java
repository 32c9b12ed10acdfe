/*
 * Loads the record list off the main thread. When external storage is mounted, it lists both
 * record folders, installs a new RecordsAdapter in MainActivity and sorts it newest first. On
 * completion it broadcasts STOP_PROGRESS, which ProgressBroadcastReceiver handles by attaching the
 * adapter and closing the progress dialog.
 */
package com.ads;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import java.util.List;

import ma.wanam.easycallrecorder.MainActivity;

public class LoadRecordsTask extends AsyncTask<Void, Void, Void> {

    final MainActivity activity;

    public LoadRecordsTask(MainActivity activity) {
        this.activity = activity;
    }

    protected Void loadRecords(Void... params) {
        String state = Environment.getExternalStorageState();

        // If storage is not mounted, the previous adapter is left in place.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            List recordsInfo = StorageUtils.listRecords(activity);
            MainActivity.setAdapter(new RecordsAdapter(activity, recordsInfo));
            // This second sort is needed because the two folders' lists are each sorted but simply
            // appended.
            MainActivity.getAdapter().sort(new RecordTimeComparator(this));
        }

        return null;
    }

    protected void notifyLoadFinished(Void result) {
        MainActivity.appContext.sendBroadcast(new Intent("easycallrecorder.intent.action.STOP_PROGRESS"));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadRecords(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyLoadFinished(result);

    }
}
