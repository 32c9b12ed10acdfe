/*
 * Click handler for a row's play button: it opens the row's recording through the owning adapter's
 * playRecording, then calls AdManager.show().
 */
package com.ads;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final RecordsAdapter owner;

    private final String fileName;

    PlayClickListener(final RecordsAdapter owner, final String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        owner.playRecording(fileName);
        AdManager.show();
    }
}
