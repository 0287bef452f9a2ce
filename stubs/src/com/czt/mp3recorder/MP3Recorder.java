// Stand-in for MP3Recorder (LAME, the app's variant with preview/pause/restart): records the
// microphone through the platform's android.media.MediaRecorder into the file it was given, as
// an AAC (ADTS) stream rather than MP3. startPreview() prepares the recorder, start() begins
// recording (preparing first if needed), pause()/restart() pause and resume, stop() finishes the
// file. isRecording() stays true from start() to stop(), paused or not.
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File file;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean paused;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void startPreview() throws IOException {
        if (recorder != null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioSamplingRate(44100);
            r.setAudioEncodingBitRate(128000);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        recorder = r;
    }

    public void start() {
        if (recording) {
            return;
        }
        try {
            startPreview();
            recorder.start();
            recording = true;
            paused = false;
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void pause() {
        if (recording && !paused) {
            recorder.pause();
            paused = true;
        }
    }

    public void restart() {
        if (recording && paused) {
            recorder.resume();
            paused = false;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing was recorded: the file stays as it is.
            }
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recording = false;
        paused = false;
    }
}
