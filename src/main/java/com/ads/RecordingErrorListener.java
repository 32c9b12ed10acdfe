/*
 * MediaRecorder error callback that tears down the recording service on any error, whatever its
 * codes.
 */
package com.ads;

import android.media.MediaRecorder;

import ma.wanam.easycallrecorder.RecordingService;

public class RecordingErrorListener implements MediaRecorder.OnErrorListener {

    final RecordingService service;

    public RecordingErrorListener(RecordingService service){
        this.service = service;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        RecordingService.cleanupService(service);
    }
}
