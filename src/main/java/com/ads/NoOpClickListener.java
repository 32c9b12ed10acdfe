/*
 * Dialog button handler whose onClick does nothing, so pressing its button runs no code of its
 * own.
 */
package com.ads;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final RecordsAdapter adapter;

    NoOpClickListener(RecordsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
