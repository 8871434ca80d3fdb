package com.bralavio.teacher.Utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;

/**
 * Records the microphone to a file with MediaRecorder (AMR narrow band), reporting the level to an
 * AmplitudeListener every 100 ms while recording.
 */
public class VoiceRecorder {

    public interface AmplitudeListener {
        /**
         * Level in decibels relative to the smallest amplitude, 0 to about 90.
         */
        void onAmplitude(double db);
    }

    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private long stopTime;
    private AmplitudeListener amplitudeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            if (amplitudeListener != null) {
                amplitudeListener.onAmplitude(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
            }
            handler.postDelayed(this, 100);
        }
    };

    public void setAmplitudeListener(AmplitudeListener listener) {
        this.amplitudeListener = listener;
    }

    /**
     * Starts recording into path (its folders are made). Returns false, leaving nothing
     * recording, when the recorder can't start (no microphone or permission).
     */
    public boolean start(String path) {
        if (recorder != null) {
            stop(false);
        }
        this.path = path;
        new File(path).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.error("VoiceRecorder", "start failed: " + e);
            recorder.release();
            recorder = null;
            return false;
        }
        startTime = System.currentTimeMillis();
        handler.post(amplitudeTask);
        return true;
    }

    /**
     * Stops recording; without save the file is deleted.
     */
    public void stop(boolean save) {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(amplitudeTask);
        stopTime = System.currentTimeMillis();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start throws when no audio was captured; the file is then unusable.
            save = false;
        }
        recorder.release();
        recorder = null;
        if (!save) {
            new File(path).delete();
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Length of the last recording in whole seconds, rounded up (of the running one while recording).
     */
    public int getDuration() {
        long end = recorder != null ? System.currentTimeMillis() : stopTime;
        return (int) ((end - startTime + 999) / 1000);
    }
}
