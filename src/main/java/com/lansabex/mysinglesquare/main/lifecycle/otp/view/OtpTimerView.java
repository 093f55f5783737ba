/*
 * Text view that shows a one-second MM:SS countdown. startTimer loads the values stored by
 * setInitialTime and schedules a java.util.Timer task whose ticks are posted to the main thread,
 * where the counters are decremented and shown. When both counters reach zero, the timer is
 * cancelled and the OnTimeOverListener is called. stopTimer ends the countdown early, shows
 * "00:00" and switches to a second text color. setInitialTime must be called before startTimer,
 * and a listener must be set before time runs out.
 */
package com.lansabex.mysinglesquare.main.lifecycle.otp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lansabex.docviewer.R;

import java.util.Timer;
import java.util.TimerTask;

public class OtpTimerView extends AppCompatTextView {

    /**
     * The Timer thread only posts to this main-thread handler, so the text and counters change
     * only on the UI thread.
     */
    public Handler mainHandler;
    public Timer timer;
    public boolean running;
    public String defaultText;
    public String timeFormat;
    public int initialMinutes;
    public int initialSeconds;
    public int displayMinutes;
    public int remainingSeconds;
    public int remainingMinutes;
    public OnTimeOverListener timeOverListener;
    public Context context;

    public OtpTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.defaultText = "00:00";
        this.timeFormat = "%02d";
        this.context = context;
    }

    /**
     * Boxes the flag into a Boolean; it is false before the first start.
     */
    public Boolean isRunning() {
        return running;
    }

    public void setInitialTime(int initialMinutes, int initialSeconds) {
        this.initialMinutes = initialMinutes;
        this.initialSeconds = initialSeconds;
        // displayMinutes receives the seconds value, and seconds wrap to 59. With
        // setInitialTime(1, 60), the display runs 01:59 down to 00:00 over 120 ticks.
        this.displayMinutes = initialSeconds;
    }

    public void startTimer() {
        running = true;
        remainingMinutes = initialMinutes;
        remainingSeconds = displayMinutes = initialSeconds;
        timer = new Timer();
        timer.schedule(createTickTask(), 0, 1000);
        setTextColor(context.getResources().getColor(R.color.color_2a82f0_7eb4f6));
    }

    public void stopTimer() {
        running = false;
        // startTimer must have run first, since timer is null until then.
        timer.cancel();
        setText(defaultText);
        setTextColor(context.getResources().getColor(R.color.color_e82b2b_f18475));
    }

    public void setOnTimeOverListener(OnTimeOverListener timeOverListener) {
        this.timeOverListener = timeOverListener;
    }

    /**
     * Called from a tick on the main thread; the same tick still renders "00:00" after this
     * returns.
     */
    public void handleTimeOver() {
        running = false;
        timer.cancel();
        setText(defaultText);
        timeOverListener.onTimeOver();
    }

    @SuppressLint("DefaultLocale")
    public TimerTask createTickTask() {
        return new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Seconds are decremented first and then borrow from minutes: at 01:00,
                        // the next tick shows 00:59.
                        remainingSeconds--;

                        if (remainingSeconds < 0) {
                            remainingSeconds = 59;
                            remainingMinutes--;
                        }

                        if (remainingMinutes == 0 && remainingSeconds == 0) {
                            handleTimeOver();
                        }

                        StringBuilder stringBuilder = new StringBuilder()
                                .append(String.format(timeFormat, remainingMinutes))
                                .append(":")
                                .append(String.format(timeFormat, remainingSeconds));
                        setText(stringBuilder);
                    }
                });
            }
        };
    }

    public interface OnTimeOverListener {
        void onTimeOver();
    }
}
