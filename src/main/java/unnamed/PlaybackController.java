/*
 * Custom video controls for a VideoView that replace the default MediaController layout with a
 * MediaControllerView. setAnchorView builds that view, wires the rewind, forward, play and
 * seek-bar listeners, and starts a background thread that posts position and progress updates to
 * the UI every 100 ms. The duration field, set through setDuration, scales both the seek bar and
 * the seek step. setDuration should follow setAnchorView, because it writes to a view created
 * there. stopUpdates ends the polling through the shared running flag.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lansabex.squaremessenger.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlaybackController extends MediaController {
    public Context context;
    public VideoView videoView;
    public MediaControllerView controlView;
    public TextView positionText;
    public TextView durationText;
    public SeekBar seekBar;
    public ImageButton rewindButton;
    public ImageButton forwardButton;
    public ImageButton playButton;

    public int duration;
    public AtomicBoolean running = new AtomicBoolean(true);
    private volatile Thread updateThread;

    public PlaybackController(Context context, VideoView videoView) {
        super(context);

        this.context = context;
        this.videoView = videoView;
    }

    /**
     * Chooses a seek step from the clip length; for example, a 45_000 ms clip falls in the 20 s to
     * 1 min band and gets 5_000 ms.
     */
    public int getSeekStep() {
        int step = 1000;
        if(duration >= 60_000) {
            //1분 이상
            step = 10_000;
        } else if (duration >= 20_000) {
            //20초~1분
            step = 5_000;
        } else if (duration >= 10_000) {
            //10초~20초
            step = 2_500;
        } else {
            //10초 미만
            step = 1000;
        }
        return step;
    }

    public void resetPlayButton() {
        playButton.setImageResource(R.drawable.ic_talk_play_nor);
    }

    /**
     * Splits milliseconds into clock fields, leaving hours unwrapped and showing the hour field
     * only when it is non-zero; 3_725_000 ms is 3725 s and gives "01:02:05", while 65_000 ms gives
     * "01:05".
     */
    public String formatTime(int milliseconds) {
        int seconds = (milliseconds / 1000) % 60;
        int minutes = ((milliseconds / 1000) / 60) % 60;
        int hours = ((milliseconds / 1000) / 60) / 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds).toString();
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
    }

    public void stopUpdates() {
        running.set(false);
    }

    public View getControllerView() {
        return controlView;
    }

    /**
     * Left empty so that requests to hide the controller have no effect and the controls stay on
     * screen.
     */
    @Override
    public void hide() {
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        // Clears the views from any earlier call so that repeated anchoring does not stack
        // controller layouts.
        removeAllViews();

        controlView = new MediaControllerView(context);
        positionText = controlView.currentTimeView;
        durationText = controlView.wholeTimeView;
        seekBar = controlView.seekBar;

        rewindButton = controlView.backwardButton;
        forwardButton = controlView.forwardButton;
        playButton = controlView.playButton;

        playButton.setImageResource(R.drawable.ic_talk_play_nor);
        playButton.setVisibility(View.VISIBLE);

        rewindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = videoView.getCurrentPosition();
                videoView.seekTo(position - getSeekStep());
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = videoView.getCurrentPosition();
                videoView.seekTo(position + getSeekStep());
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the current playing state and swaps the icon to show the action the
                // next tap will take.
                if(videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.ic_talk_play_nor);
                }
                else {
                    videoView.start();
                    playButton.setImageResource(R.drawable.ic_talk_pause_nor);
                }

            }
        });

        // Uses a fixed range of 1000 steps, and positions are mapped to and from it in proportion
        // to duration.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Widened to long because progress times duration can exceed int range;
                    // progress 250 on an 80_000 ms clip gives 250 * 80_000 / 1000 = 20_000 ms.
                    int position = (int) ((long) progress * duration / seekBar.getMax());
                    videoView.seekTo(position);
                    positionText.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Polls the playback position every 100 ms until stopUpdates() is called
        Thread updateTimeStamp = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Each setAnchorView() call starts its own thread sharing this flag, and an
                    // older thread exits once a newer one replaces it. Once
                    // stopUpdates() has run, later threads exit at once because running is never
                    // set back to true.
                    while (running.get() && updateThread == Thread.currentThread()) {
                        Thread.sleep(100);

                        if (videoView != null && positionText != null && seekBar != null) {
                            // The loop runs off the main thread, so the view updates are posted to
                            // run on the UI thread.
                            positionText.post(new Runnable() {
                                @Override
                                public void run() {
                                    int position = videoView.getCurrentPosition();
                                    positionText.setText(formatTime(position));
                                }
                            });

                            seekBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    int position = videoView.getCurrentPosition();
                                    int total = duration;
                                    // Skipped while duration is still zero to avoid dividing by
                                    // it; a position of 20_000 ms in an 80_000 ms clip sets
                                    // progress 250.
                                    if (total > 0) {
                                        long progress = position * 1000L / total;
                                        seekBar.setProgress((int) progress);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) { Log.e("TAG HI", "ERROR", e); }
            }
        });

        // Assigned before start so that the new thread's first loop check finds itself as
        // updateThread instead of exiting at once.
        updateThread = updateTimeStamp;
        updateTimeStamp.start();

        addView(controlView);
    }

    /**
     * Requires setAnchorView to have run first, since durationText is created there.
     */
    public void setDuration(int duration) {
        durationText.setText(formatTime(duration));
        this.duration = duration;
    }
}
