/*
 * Plays an animated splash image once and reports how much of a fixed 1600 ms display window is
 * left. playGif decodes the resource with ImageDecoder on a new thread, then posts to the main
 * handler from CallEventListener. There the drawable is set and started only if it is an
 * AnimatedImageDrawable. startTime both marks the window start for getLeftTime and blocks a second
 * playGif call.
 */
package com.lansabex.mysinglesquare.main.widget;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lansabex.mysinglesquare.main.call.CallEventListener;

import java.io.IOException;

import unnamed.Logger2;

public class AnimatedSplashImageView extends AppCompatImageView {

    public static final String logTag = AnimatedSplashImageView.class.getSimpleName();
    public long startTime = 0;
    public long duration = 1600;

    public AnimatedSplashImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static String getLogTag() {
        return logTag;
    }

    public long getLeftTime() {
        // The raw value is logged before clamping. For example, 1000 ms after playGif starts, 1600
        // - 1000 gives 600; after 2000 ms it gives -400, which is returned as 0.
        long leftTime = duration - (System.currentTimeMillis() - startTime);
        Logger2.logWarning("leftTime :: "+leftTime, logTag);
        leftTime = Math.max(leftTime, 0);
        return leftTime;
    }

    public void playGif(final int resId) {
        // A nonzero startTime means playGif already ran. It stays set even if decoding fails, so
        // the image is not retried on this view.
        if (startTime > 0) {
            Logger2.logError("AnimatedSplashImageView :: already showing", logTag);
            return;
        }
        startTime = System.currentTimeMillis();
        Thread animThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decoding runs off the UI thread; ImageDecoder needs API 28 or later.
                    Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
                    CallEventListener.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            if (drawable instanceof AnimatedImageDrawable) {
                                final AnimatedImageDrawable animatedDrawable = (AnimatedImageDrawable) drawable;
                                // A repeat count of 0 makes the animation play through once and
                                // stop on its last frame.
                                animatedDrawable.setRepeatCount(0);

                                AnimatedSplashImageView.this.setImageDrawable(drawable);
                                ((AnimatedImageDrawable) drawable).start();
                            }
                        }
                    });
                } catch (IOException ioe) {
                    // On a decode failure nothing is shown, but getLeftTime still counts down from
                    // startTime.
                    Logger2.logError("startGif exception --> " + ioe, getLogTag());
                }
            }
        });

        animThread.start();
    }
}
