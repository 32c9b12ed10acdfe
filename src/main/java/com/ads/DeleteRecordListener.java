/*
 * Confirmation handler that deletes one record file and removes its row from the adapter. It tries
 * the external EasyCallRecords folder first and falls back to the app's private folder of the same
 * name. If the file exists in neither folder, nothing changes.
 */
package com.ads;

import android.content.DialogInterface;

import java.io.File;

class DeleteRecordListener implements DialogInterface.OnClickListener {

    final RecordsAdapter adapter;
    private final String fileName;
    private final int position;

    DeleteRecordListener(RecordsAdapter adapter, String fileName, int position) {
        this.adapter = adapter;
        this.fileName = fileName;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String recordsDir = StorageUtils.getExternalStoragePath() + "/" + "EasyCallRecords";
        File recFileDel = new File(recordsDir, fileName);
        if (recFileDel.exists()) {
            recFileDel.delete();
            // position must still be the row's index in adapter.records, or a different row is
            // removed.
            adapter.records.remove(position);
            adapter.notifyDataSetChanged();
            // Returning here stops the private-folder lookup once the file has been found
            // externally.
            return;
        }

        recordsDir = adapter.context.getFilesDir().getAbsolutePath() + "/" + "EasyCallRecords";
        recFileDel = new File(recordsDir, fileName);
        if (recFileDel.exists()) {
            recFileDel.delete();
            adapter.records.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
