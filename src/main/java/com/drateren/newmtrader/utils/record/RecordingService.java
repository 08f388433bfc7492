/*
 * Records microphone audio to a new AAC file each time the service receives a start command, and
 * when recording stops it saves the file path and the recorded duration to private shared
 * preferences. onStartCommand calls startRecording, which gets an unused path from
 * setFileNameAndPath, configures a fresh MediaRecorder and starts it. stopRecording is reached
 * from onDestroy or from a repeated start; it stops and releases the recorder and writes the
 * preferences. mRecorder is the shared state: it is non-null only between a successful start and
 * the next stop, and every stop path sets it back to null.
 */
package com.drateren.newmtrader.utils.record;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.dalverix.android.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * PackageName : com.drateren.newmtrader.utils.record
 *
 * service for audio recording
 */
public class RecordingService extends Service implements MediaRecorder.OnErrorListener {
    private static final String LOG_TAG = "RecordingService";
    /**
     * Name and full path of the current recording, both regenerated on every start; stopRecording
     * saves the path.
     */
    private String mFileName = null;
    private String mFilePath = null;

    private MediaRecorder mRecorder = null;

    /**
     * Set only after start() succeeds; stopRecording subtracts it from the stop time, e.g. started
     * at 1000 ms and stopped at 6000 ms gives 5000 ms elapsed.
     */
    private long mStartingTimeMillis = 0;
    private long mElapsedMillis = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startRecording();
        // With START_STICKY the system may recreate the service after killing it and call
        // onStartCommand again, which starts a new recording.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start and stop.
        return null;
    }

    @Override
    public void onDestroy() {
        // Saves any recording still in progress before the service goes away.
        if (mRecorder != null) {
            stopRecording();
        }

        super.onDestroy();
    }

    public void startRecording() {


        // An existing recorder is stopped and replaced, so the setters below always run on a fresh,
        // idle instance. MediaRecorder needs the source before the format, and the format before
        // the file and encoder.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        } else {
            stopRecording();
            mRecorder = null;
            mRecorder = new MediaRecorder();
        }
        setFileNameAndPath();

        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //使用器材上的麦克风
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);//录制通道
        // Mono, 8000 Hz sampling and 8000 bits per second, as passed to the recorder.
        mRecorder.setAudioSamplingRate(8000);//录制频率  8000 11025  16000 22050 44100
        mRecorder.setAudioEncodingBitRate(8000);

        // If prepare() fails, the recorder is released and nulled, so later stops skip it and no
        // start time is recorded.
        try {
            mRecorder.prepare();
            mRecorder.start();
            mStartingTimeMillis = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }

    }

    public void setFileNameAndPath() {
        File f;

        // Builds a name from the current milliseconds and retries with a later timestamp while a
        // regular file already has that path; a directory at the path also ends the loop.
        do {
            mFileName = "record_" + System.currentTimeMillis() + ".acc";
            mFilePath = FileUtils.createRootPath(this.getApplicationContext()) + "/SoundRecorder/" + mFileName;
            f = new File(mFilePath);
        } while (f.exists() && !f.isDirectory());
        // Creates the SoundRecorder folder under the root path so the recorder can write the file
        // there.
        f.getParentFile().mkdirs();
    }

    public void stopRecording() {
        if (null != mRecorder) {
            try {
                mRecorder.setOnErrorListener(null);
                mRecorder.setPreviewDisplay(null);
                mRecorder.stop();
                // Duration is taken after stop() returns.
                mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
                mRecorder.release();
                // The path goes under "audio_path" and the duration under "elpased"; apply()
                // writes them in the background.
                SharedPreferences sharedPreferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("audio_path", mFilePath);
                editor.putLong("elpased", mElapsedMillis);
                editor.apply();

                mRecorder = null;
            } catch (Exception e) {
                Log.e(LOG_TAG, "stop() failed", e);
                mRecorder.release();
                mRecorder = null;
            }

        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Resets the recorder that reported the error back to its idle state; exceptions from
        // reset are only logged.
        try {
            if (mr != null) {
                mr.reset();
            }
        } catch (Exception e) {
            Log.w("Yixia", "stopRecord", e);
        }
    }
}
