/*
 * Click handler for the popup's record button. It starts RecordingService, passing along every
 * extra the popup was launched with, then closes the popup.
 */
package com.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ma.wanam.easycallrecorder.PopUpActivity;
import ma.wanam.easycallrecorder.RecordingService;

public class PopUpRecordClickListener implements View.OnClickListener {

    final PopUpActivity activity;
    private final Context context;

    public PopUpRecordClickListener(PopUpActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent recIntent = new Intent(context,
                RecordingService.class);

        // Copying the launch extras hands the service the same data the popup itself received.
        recIntent.putExtras(activity.getIntent().getExtras());
        context.startService(recIntent);
        activity.finish();
    }
}
