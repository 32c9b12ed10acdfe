/*
 * View click handler that finishes the popup activity it was created with on any click.
 */
package com.ads;

import android.view.View;

import ma.wanam.easycallrecorder.PopUpActivity;

public class PopUpCloseListener implements View.OnClickListener {

    final PopUpActivity activity;

    public PopUpCloseListener(PopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
