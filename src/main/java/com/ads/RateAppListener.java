package com.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ma.wanam.easycallrecorder.MainActivity;

public class RateAppListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public RateAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + MainActivity.appContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                uri);
        // If no installed app handles market URIs, startActivity throws ActivityNotFoundException,
        // and this handler does not catch it.
        MainActivity.appContext.startActivity(goToMarket);
    }
}
