/*
 * Records microphone audio into AAC files with ADTS framing at 16000 Hz through a MediaRecorder
 * held in one field. start builds and starts a fresh recorder for the given file, stop ends and
 * releases it, and getOutputFile can halt an active take by resetting the recorder, which leaves
 * the release to stop. The recorder field and the recording flag are the state all three read and
 * clear, so each start needs a matching stop.
 */
package com.jaldedex.ringtone.jfsued.math;

import android.media.MediaRecorder;

import com.jaldedex.ringtone.jfsued.App;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder recorder;
    private String fileName;
    public File outputFile;
    public boolean recording = false;

    /**
     * Uses the name last stored by generateFileName; start never reads it, so this path and
     * outputFile match only when the caller passes this path to start.
     */
    public String getFullPath() {
        return getDirPath() + "/" + fileName;
    }

    public String getDirPath() {
        return App.getInstance().getAudioPath();
    }

    public File getOutputFile() {
        if (recorder != null) {
            if (recording) {
                try {
                    recorder.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reset recorder is no longer recording, so stop() only releases it.
                recording = false;
            }
        }
        return outputFile;
    }

    public String generateFileName() {
        fileName = FileUtils.getTimestampName() + ".aac";
        return fileName;
    }

    public boolean start(File file) {
        outputFile = file;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000); //采样率越高，音质越好
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (IOException | RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            recording = false;
            e.printStackTrace();
        }
        return false;
    }

    public File stop() {
        if (recorder != null) {
            if (recording) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Released even when stop() threw or nothing was recording.
            recorder.release();
            recorder = null;
            recording = false;
        }
        return outputFile;
    }

}
