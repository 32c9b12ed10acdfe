package com.ads;

import android.media.MediaRecorder;

import ma.wanam.easycallrecorder.RecordingService;

public class RecordingErrorListenerB implements MediaRecorder.OnErrorListener {

    final RecordingService service;

    public RecordingErrorListenerB(RecordingService service) {
        this.service = service;
    }

    /**
     * Any recorder error, whatever its what and extra codes, ends the session through
     * cleanupService.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        RecordingService.cleanupService(service);
    }
}
