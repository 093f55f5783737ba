/*
 * Plays one audio file for the message bubble identified by bubbleId and reports progress as
 * events on the shared event helper. onPreExecute posts a start event. doInBackground then takes
 * audio focus, prepares and starts a MediaPlayer on filePath, broadcasts a pause command to the
 * music service, and starts a timer that publishes the playback position every 300 ms. It spins
 * until the task is cancelled or onCompletion clears isPlaying. onPostExecute and onCancelled both
 * release the timer, player and audio focus and post a stop event. The file path and focus
 * listener come from fields, not from the task parameters.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerTask extends AsyncTask<String, Integer, String> implements MediaPlayer.OnCompletionListener {
    public static final String TAG = MediaPlayerTask.class.getSimpleName();

    public Timer timer;
    public MediaPlayer mediaPlayer;

    public String filePath;
    public long bubbleId;
    /**
     * Written by the completion callback and read by the background loop and the timer thread, so
     * it is volatile to make each change visible across threads.
     */
    public volatile boolean isPlaying;

    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;


    @Override
    public String doInBackground(String... params) {
        audioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is taken before playback and given back in releasePlayer.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();

            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file:")) {
                filePath = Uri.parse(filePath).getPath();
            }

            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
            // The completion listener is set only after start succeeds; any failure before this
            // returns early without it.
            mediaPlayer.setOnCompletionListener(this);

        } catch (IllegalArgumentException e) {
            Logger2.logException(e, MediaPlayerTask.TAG);
            // Each failure returns the string "null", and onPostExecute still runs to release the
            // player and post the stop event.
            return "null";
        } catch (SecurityException e) {
            Logger2.logException(e, MediaPlayerTask.TAG);
            return "null";
        } catch (IllegalStateException e) {
            Logger2.logException(e, MediaPlayerTask.TAG);
            return "null";
        } catch (IOException e) {
            Logger2.logException(e, MediaPlayerTask.TAG);
            return "null";
        }
        pauseMusicService();

        // Duration is in milliseconds, so 125000 gives minute 2 and second 5.
        int minute =  (mediaPlayer.getDuration() / 1000 / 60);
        int second = (mediaPlayer.getDuration() / 1000 % 60);

        // The timer runs on a daemon thread; it is first run at once and then every 300 ms until
        // releasePlayer cancels it.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null && isPlaying) {
                        publishProgress(mediaPlayer.getCurrentPosition());
                        Logger2.logWarning("CurrentPosition : " + mediaPlayer.getCurrentPosition(), TAG);
                    }

                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
        }, 0, 300);

        // Busy-waits with no sleep until cancel() or the end of playback.
        while (!isCancelled() && isPlaying) {

        }

        // On natural completion the full duration is published so the bubble's progress reaches
        // the end, then the thread waits 200 ms before returning.
        if (!isPlaying) {
            publishProgress(mediaPlayer.getDuration());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger2.logException(e, MediaPlayerTask.class.getSimpleName());
            }
        }

        return filePath;
    }

    @Override
    public void onPostExecute(String filePath) {
        // Releases the player before posting the stop event, on both success and the "null"
        // failure result.
        releasePlayer();
        postStopBubble();
        super.onPostExecute(filePath);
    }

    /**
     * Called for Handling Event on UI Thread
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        // view ui update
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(bubbleId, MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_PLAY_PROGRESS_BUBBLE, values[0]));
        // values[0] is a playback position in milliseconds, from the timer or the final duration.
        super.onProgressUpdate(values);
    }

    public void registerBus() {
        MessagingEvents.getSharedHelper().register(this);
    }

    @Override
    public void onPreExecute() {
        postStartBubble();
        super.onPreExecute();
    }


    public final void postStartBubble() {
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(bubbleId, MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_PLAY_START_BUBBLE, 0));
    }

    public final void pauseMusicService() {
        Intent commandIntent = new Intent("com.android.music.musicservicecommand");
        commandIntent.putExtra("command", "pause");
        commandIntent.putExtra("KnoxMessage", true);
        CommonApplication.getAppContext().sendBroadcast(commandIntent);
    }

    public final void releasePlayer() {
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            // stop() is called only while still playing; after completion the player is only
            // released.
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        // Registers this task on the shared event helper as part of every release.
        registerBus();

        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    @Override
    public void onCancelled() {
        releasePlayer();
        postStopBubble();
        super.onCancelled();
    }

    public final void postStopBubble() {
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(bubbleId, MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_PLAY_STOP_BUBBLE, 0));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ends the busy loop in doInBackground and stops the timer from publishing further
        // positions.
        isPlaying = false;
    }


    public long getBubbleId() {
        return bubbleId;
    }
    public String getFilePath() { return  filePath; }
}
