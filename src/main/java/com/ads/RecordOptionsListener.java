/*
 * Handles a choice in a record's option list by index: 0 plays the recording, 1 shares it and 2
 * asks to delete it. Any other index does nothing.
 */
package com.ads;

import android.content.DialogInterface;

class RecordOptionsListener implements DialogInterface.OnClickListener {

    final RecordsAdapter adapter;
    private final String fileName;
    private final int position;

    RecordOptionsListener(RecordsAdapter adapter, String fileName, int position) {
        this.adapter = adapter;
        this.fileName = fileName;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // These indexes must match the order of the items shown in the dialog.
        if (item == 0)
            adapter.playRecording(fileName);
        else if (item == 1)
            adapter.shareRecording(fileName);
        else if (item == 2)
            adapter.confirmDelete(fileName, position);
    }
}
