/*
 * Holds a row's file name, display name and list position, captured when the row view is built,
 * and hands all three to the adapter on a long press.
 */
package com.ads;

import android.view.View;

/**
 * A listener that calls the owner's {@link RecordsAdapter#showOptions} method.
 */
class RecordLongClickListener implements View.OnLongClickListener {

    final RecordsAdapter owner;

    private final String fileName;
    private final String displayName;
    private final int position;

    RecordLongClickListener(
            final RecordsAdapter owner,
            final String fileName,
            final String displayName,
            final int position) {
        this.owner = owner;
        this.fileName = fileName;
        this.displayName = displayName;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showOptions(fileName, displayName, position);
        // Returning false leaves the long press unconsumed, so the view may still run its default
        // long-click handling.
        return false;
    }
}
