/*
 * Runs one voice recording as an AsyncTask. onPreExecute registers a storage receiver, resets the
 * tick count, takes audio focus and asks music players to pause. doInBackground configures and
 * starts MediaRecorder, counts timer ticks every 100 ms, and polls the stopped flag until a stop
 * or cancel, then releases the recorder and returns the file's duration. onPostExecute sends the
 * outcome to handler as a message code and deletes the file when the recording is too short or the
 * file is marked not to keep.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records microphone audio to filePath on a background thread and reports progress and results
 * through handler. Recording stops on user stop, cancellation, loss of audio focus, storage loss
 * or the recorder's duration or file-size limit.
 */
public class VoiceRecordTask extends AsyncTask<String, Integer, String> implements MediaRecorder.OnInfoListener {
    public static final String TAG = VoiceRecordTask.class.getSimpleName();
    /**
     * Volatile so writes made on other threads are seen by the polling loop in doInBackground.
     */
    public volatile boolean stopped;
    /**
     * Number of 100 ms timer ticks since resetElapsed; 13 ticks is about 1.3 seconds.
     */
    public int elapsed;
    public Handler handler;
    public Context context;
    public Timer timer;
    /**
     * When false, reaching a recorder limit reports code 3 instead of the normal code 2.
     */
    public boolean saveOnLimit;
    public String filePath;
    /**
     * Cleared only when storage becomes unavailable, which makes onPostExecute delete the file.
     */
    public boolean keepFile = true;
    public MediaRecorder recorder;

    public BroadcastReceiver mediaReceiver;
    public boolean maxSizeReached;

    public AudioManager audioManager;

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Transient and permanent focus loss both stop recording; other focus changes are
                // ignored.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopped = true;
                    break;
            }
        }
    };

    public VoiceRecordTask(Handler handler, Context context, boolean saveOnLimit, String filePath) {
        this.handler = handler;
        this.context = context;
        this.saveOnLimit = saveOnLimit;
        this.filePath = filePath;
    }

    public String doInBackground(String... params) {
        recorder = new MediaRecorder();
        recorder.setOnInfoListener(this);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // The listed model prefixes, and SDK levels below 16, get 3GPP with AMR-NB; all other
        // devices get MPEG-4 with AAC.
        if (Build.VERSION.SDK_INT >= 16) {
            if (DeviceUtil.getDeviceModel2() != null && (DeviceUtil.getDeviceModel2().startsWith("SM-N900")
                    || DeviceUtil.getDeviceModel2().startsWith("SM-N910")
                    || DeviceUtil.getDeviceModel2().startsWith("SM-N916")
                    || DeviceUtil.getDeviceModel2().startsWith("SHV-E330"))) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }

        // Set the output file, size and duration
        recorder.setOutputFile(filePath);

        // Above a 30 MB attachment limit allow one hour, otherwise about two minutes
        if (31457280L < AttachmentUtils.getMaxAttachSize()) {
            recorder.setMaxFileSize(AttachmentUtils.getMaxAttachSize());
            recorder.setMaxDuration(3600000);
        } else {
            // Here the caps are 31457280 bytes and 120500 ms, and onProgressUpdate clamps the
            // reported ticks at 1200.
            recorder.setMaxFileSize(31457280L);
            recorder.setMaxDuration(120500);
        }

        // Any failure while preparing or starting releases the recorder and returns null, which
        // onPostExecute receives as the result.
        try {
            recorder.prepare();
            recorder.start();
            MediaSessionManager2.getInstance().setRecording(true);
        } catch (IllegalStateException e) {
            Logger2.logException(e, TAG);
            releaseRecorder();
            return null;
        } catch (IOException e) {
            Logger2.logException(e, TAG);
            releaseRecorder();
            return null;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            releaseRecorder();
            return null;
        }

        // A daemon timer, so it does not keep the process alive; the first tick comes 100 ms after
        // start.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                elapsed++;
                Logger2.logWarning("milliseconds : " + elapsed + " apt: " + recorder.getMaxAmplitude(), TAG);
                publishProgress(elapsed);
            }
        }, 100, 100);

        // Polls every 100 ms. An interrupt is only logged and the loop goes on, so only the flags
        // or cancellation end it.
        while (!stopped && !isCancelled()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger2.logException(e, TAG);
            }
        }
        // Releasing first lets the recorder finish writing the file before its duration is read.
        releaseRecorder();

        return AttachmentUtils.getMediaDuration(filePath);
    }

    public final void stopOnStorageError() {
        // Sends code 5 and stops recording without keeping the file; does nothing while storage is
        // available.
        if (!MessengerStorage.isStorageAvailable()) {
            handler.sendEmptyMessage(5);
            stopped = true;
            keepFile = false;
        }
    }

    public void onPostExecute(String result) {
        unregisterMediaReceiver();
        Message message = handler.obtainMessage();
        // obj carries filePath even when the file has been deleted.
        message.obj = filePath;

        // Recordings shorter than 13 timer ticks are discarded
        if (elapsed >= 13) {
            if (result != null) {
                // result must be a decimal integer string; when it is null, arg1 keeps its default
                // of 0.
                message.arg1 = Integer.parseInt(result);
            }
        } else {
            deleteFile(filePath);
        }

        // Code 3 is sent when a limit was reached and saveOnLimit is false. Otherwise code 2 is
        // sent, but when keepFile is false the file is deleted first and a fresh message without
        // arg1 is sent.
        if (maxSizeReached && !saveOnLimit) {
            message.what = 3;
            handler.sendMessage(message);
        } else {
            if (keepFile) {
                message.what = 2;
                handler.sendMessage(message);
            } else {
                deleteFile(filePath);
                Message m = handler.obtainMessage();
                m.what = 2;
                m.obj = filePath;
                handler.sendMessage(m);
            }
        }
    }

    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Clamp to the maximum duration, counted in 100 ms ticks
        if (31457280L < AttachmentUtils.getMaxAttachSize()) {
            if (values[0] > 36000) {
                values[0] = 36000;
            }
        } else {
            if (values[0] > 1200) {
                values[0] = 1200;
            }
        }

        // Once stopped, no more code 4 progress messages are sent, so ticks arriving after a stop
        // are not reported.
        if (!stopped) {
            handler.sendMessage(handler.obtainMessage(4, values[0], 0));
        } else {
            Logger2.logWarning("onProgressUpdate() is stopped.", TAG);
        }
    }

    /**
     * Called from onPreExecute before the timer starts; it sends code 0.
     */
    public final void resetElapsed() {
        elapsed = 0;
        handler.sendEmptyMessage(0);
    }

    public final void pauseMusicPlayer() {
        // Pause currently playing media
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        intent.putExtra("KnoxMessage", true);
        CommonApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Set the stop flag.
     *
     * @param stopped True to stop the recording.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Cancelling deletes the recording whatever keepFile says. If releaseRecorder already ran in
     * doInBackground, the repeat call finds recorder null, but message 1 is sent again.
     */
    public void onCancelled() {
        super.onCancelled();
        releaseRecorder();
        unregisterMediaReceiver();
        deleteFile(filePath);
    }

    public void onInfo(MediaRecorder mr, int what, int extra) {
        // The duration and file size limits are handled. Both also set maxSizeReached, which
        // onPostExecute checks against saveOnLimit.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopped = true;
            maxSizeReached = true;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The receiver is registered before recording starts, and registerMediaReceiver also
        // checks storage once right away.
        registerMediaReceiver();
        resetElapsed();
        audioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on the music stream, and releaseRecorder abandons it through the same
        // listener.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        pauseMusicPlayer();
    }

    public final void registerMediaReceiver() {
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.logWarning("onReceive : " + intent.getAction(), TAG);
                stopOnStorageError();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry file URIs, so the filter needs this scheme to match them.
        filter.addDataScheme("file");

        context.registerReceiver(mediaReceiver, filter);
        // Checked once now, because the receiver only hears mount changes that happen later.
        stopOnStorageError();
    }

    public final void releaseRecorder() {
        try {
            if (timer != null) {
                // The timer is cancelled first so that no new tick reads the amplitude of a
                // released recorder.
                timer.cancel();
            }
            if (recorder != null) {
                try {
                    // stop() throws a RuntimeException when nothing valid was recorded; catching
                    // it lets release still run.
                    recorder.stop();
                } catch (RuntimeException e) {
                    Logger2.logException(e, TAG);
                }
                recorder.release();
            }

            // Set to null so a repeat call skips stop and release.
            recorder = null;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
            // An exception from stop() is only logged and cleanup carries on; message 1 is always
            // sent.
            MediaSessionManager2.getInstance().setRecording(false);
        } catch (IllegalStateException e) {
            Logger2.logException(e, TAG);
        }
        handler.sendEmptyMessage(1);
    }

    public final void unregisterMediaReceiver() {
        if (mediaReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws, so failures are logged.
                context.unregisterReceiver(mediaReceiver);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    public final void deleteFile(String path) {
        Logger2.logWarning("deleteFile : " + path, TAG);

        // Null or empty paths are skipped, and the result of delete is ignored.
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }
}
