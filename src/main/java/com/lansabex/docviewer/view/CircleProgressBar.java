/*
 * Draws a circular progress ring with a percentage in its centre, and uses ProgressBar's own
 * drawing when progress is at or below 0 or at or above 100. setProgress moves the drawn angle
 * straight to the new value. updateProgress moves only the target, and onDraw advances the current
 * angle 7 degrees per frame, asking for another frame until it reaches the target. onLayout
 * derives the circle bounds and the text position from the view size, so the ring and the text
 * depend on a layout having run.
 */
package com.lansabex.docviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.util.GraphicUtil;

import unnamed.ColorUtil;

public class CircleProgressBar extends ProgressBar {

    private final float mPad;

    private final float mStrokeWidth;

    private final Paint mPaint;

    private final Paint mTextPaint;

    private final RectF mInnerCircle = new RectF();

    private final RectF mOuterOval = new RectF();

    private float mCurrentAngle = 0;

    private float mTargetAngle = 0;

    /**
     * Starts at -1, so the parent's indeterminate drawing is used until progress is set to a value
     * from 1 to 99.
     */
    private int mProgress = -1;

    private int textXPos;
    private int textYPos;


    public CircleProgressBar(Context context) {
        this(context, null);
    }


    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Ring thickness in pixels; half of it becomes mPad, the inset of the outer oval.
        this.mStrokeWidth = GraphicUtil.dpToPx(context, 6);

        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(Color.MAGENTA);
        this.mPaint.setStrokeWidth(this.mStrokeWidth);
        this.mPaint.setStrokeCap(Cap.ROUND);

        this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mTextPaint.setStyle(Paint.Style.STROKE);
        this.mTextPaint.setColor(Color.WHITE);
        this.mTextPaint.setTextAlign(Align.CENTER);
        this.mTextPaint.setAlpha(200);

        // A stroke is centred on its path, so insetting the oval by half the stroke width keeps
        // the whole ring inside the view.
        this.mPad = this.mStrokeWidth / 2;

        setIndeterminate(true);
    }


    @Override
    public int getProgress() {
        return mProgress;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (mProgress <= 0 || 100 <= mProgress) {
            super.onDraw(canvas);
            return;
        }
        // Angles outside 0 to 359 skip drawing entirely.
        if (mCurrentAngle < 0 || mCurrentAngle >= 360) {
            return;
        }

        // Translucent black disc inside the ring, used as a backdrop for the percentage text.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(70);
        canvas.drawArc(mInnerCircle, -90, 360, false, mPaint);


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ColorUtil.getColor(getContext(), R.color.success_color));
        mPaint.setAlpha(100);
        // Faint full-circle track, then the opaque arc from the top (-90 degrees) sweeping
        // mCurrentAngle clockwise.
        canvas.drawArc(mOuterOval, -90, 360, false, mPaint);

        mPaint.setAlpha(255);
        canvas.drawArc(mOuterOval, -90, mCurrentAngle, false, mPaint);

        // if the current angle is behind the target angle, draw the progress bar to go towards the
        // desired progress
        if (mCurrentAngle < mTargetAngle) {
            // The step is not clamped to the target, so the arc can pass it by up to 6 degrees:
            // for a target of 90 (25%), 13 frames give 91.
            mCurrentAngle += 7;

            if (mCurrentAngle > 360) {
                mCurrentAngle = 360;
            }

            ViewCompat.postInvalidateOnAnimation(this);
        }
        // The percentage comes from the drawn angle, not mProgress, so it counts up with the
        // animation: 91 / 3.6 = 25.27, which truncates to 25%.
        canvas.drawText((int) (mCurrentAngle / 3.6f) + "%", textXPos, textYPos, mTextPaint);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int width = right - left;
            int height = bottom - top;
            // Both circles use the shorter side and are anchored at the top-left, while the text
            // is centred on the full width and height.
            int size = Math.min(width, height);

            this.mInnerCircle.set(mStrokeWidth, mStrokeWidth, size - mStrokeWidth, size
                                                                                   - mStrokeWidth);
            this.mOuterOval.set(mPad, mPad, size - mPad, size - mPad);

            // The text is a quarter of the side, for example 50 px for a 200 px view.
            mTextPaint.setTextSize(size / 4f);


            textXPos = width / 2;
            // Ascent is negative and descent positive, so subtracting half their sum from the
            // centre line places the baseline where the glyphs sit vertically centred.
            textYPos = (int) ((height / 2) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
        }
    }


    @Override
    public void setProgress(int progress) {
        this.mProgress = progress;

        // Clamped to 0..100; with 50, both angles become 180 degrees, so no animation runs.
        if (this.mProgress < 0) {
            this.mProgress = 0;
        } else if (100 < this.mProgress) {
            this.mProgress = 100;
        }
        mTargetAngle = mCurrentAngle = this.mProgress * 3.6f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void updateProgress(int progress) {
        this.mProgress = progress;

        if (this.mProgress < 0) {
            this.mProgress = 0;
        } else if (100 < this.mProgress) {
            this.mProgress = 100;
        }
        // Only the target moves; onDraw only advances mCurrentAngle, so a lower value leaves the
        // arc where it is.
        mTargetAngle =  this.mProgress * 3.6f;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
