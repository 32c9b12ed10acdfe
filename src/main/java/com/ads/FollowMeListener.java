/*
 * Handles a dialog click by resolving a string resource to a URI and starting a VIEW intent for it
 * through the held activity.
 */
package com.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ma.wanam.easycallrecorder.MainActivity;
import ma.wanam.easycallrecorder.R;

/**
 * Opens the author's page from the About dialog.
 */
public class FollowMeListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public FollowMeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked dialog and button index are ignored, so every click opens the same page.
        Uri uri = Uri.parse(activity.getString(R.string.follow_me_url));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
