/*
 * MediaRecorder info callback that tears down the recording service on every info event, whatever
 * its what code.
 */
package com.ads;

import android.media.MediaRecorder;

import ma.wanam.easycallrecorder.RecordingService;

public class RecordingInfoListener implements MediaRecorder.OnInfoListener {

    final RecordingService service;

    public RecordingInfoListener(RecordingService service) {
        this.service = service;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        RecordingService.cleanupService(service);
    }
}
