/*
 * Circular percentage indicator that shows the normal indeterminate ProgressBar until a progress
 * strictly between 0 and 100 is set. setProgress clamps the value and turns it into a target
 * angle. onDraw then grows the drawn sweep toward that target a few degrees per animation frame,
 * posting further frames until it arrives. onLayout sizes the rings and text from the shorter side
 * of the view. The percentage text follows the animated sweep rather than the stored progress.
 */
package com.lansabex.common.resource.media.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import unnamed.ColorResources;
import unnamed.ColorUtil;
import unnamed.UiUtils;

public class CircleProgressBar extends ProgressBar {

    public final float strokeWidth;
    public final Paint arcPaint;
    public final Paint textPaint;

    public int textX;
    public int textY;

    public float sweepAngle = 0f;
    /**
     * Starts at -1 so onDraw uses the parent's drawing until setProgress is called.
     */
    public int progress = -1;
    public float targetAngle = 0f;
    public final RectF backgroundOval = new RectF();
    public final RectF progressOval = new RectF();
    public final float halfStrokeWidth;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        strokeWidth = UiUtils.dpToPxRounded(context, 6f);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.MAGENTA);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(200);

        halfStrokeWidth = strokeWidth / 2f;

        setIndeterminate(true);
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {

        this.progress = progress;

        if (progress < 0) {
            this.progress = 0;
        }else if (100 < progress) {
            this.progress = 100;
        }

        // Converts percent to degrees: 25 gives 90 and 100 gives 360. The sweep snaps back only
        // when progress drops; increases animate upward in onDraw.
        this.targetAngle = this.progress * 3.6f;
        if (this.sweepAngle > this.targetAngle) {
            this.sweepAngle = this.targetAngle;
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // At exactly 0 or 100 the parent's indeterminate drawing shows instead of the ring.
        if (0 < progress && 100 > progress) {

            // nothing is drawn while the angle is outside [0, 360)
            if (0 <= sweepAngle && sweepAngle < 360) {

                /** background **/
                arcPaint.setStyle(Paint.Style.FILL);
                // setColor resets alpha, so each setAlpha follows its setColor. The shared paint
                // is restyled on every draw because the previous frame left it stroked and opaque.
                arcPaint.setColor(Color.BLACK);
                arcPaint.setAlpha(70);
                canvas.drawArc(backgroundOval, -90f, 360f, false, arcPaint);

                arcPaint.setStyle(Paint.Style.STROKE);

                arcPaint.setColor(ColorUtil.getColor(getContext(), ColorResources.color_009688));
                arcPaint.setAlpha(100);
                canvas.drawArc(progressOval, -90f, 360f, false, arcPaint);

                arcPaint.setAlpha(255);
                canvas.drawArc(progressOval, -90f, sweepAngle, false, arcPaint);

                if (sweepAngle < targetAngle) {
                    // The sweep grows 7 degrees per frame and can pass the target: with a target
                    // of 180 it stops at 182 after 26 frames.
                    sweepAngle += 7f;
                    if (360f < sweepAngle) {
                        sweepAngle = 360f;
                    }
                    ViewCompat.postInvalidateOnAnimation(this);
                }

                // Shadows the field and is derived from the sweep, so the text counts up with the
                // animation; 182 degrees shows 50%.
                int progress = (int) (sweepAngle / 3.6f);
                canvas.drawText(progress + "%", this.textX, this.textY, this.textPaint);
            }

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {

            final int W = right - left;
            final int H = bottom - top;

            final int length = Math.min(W, H);

            // Both rings sit in a square of the shorter side anchored at the top-left. The ring is
            // inset by half the stroke so its outer edge touches the bounds, while the disc stays
            // a full stroke in.
            backgroundOval.set(strokeWidth, strokeWidth, length - strokeWidth, length - strokeWidth);
            progressOval.set(halfStrokeWidth, halfStrokeWidth, length - halfStrokeWidth, length - halfStrokeWidth);

            // For example, a 200 px side gives 50 px text.
            textPaint.setTextSize(length / 4f);
            this.textX = W / 2;
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the glyphs vertically on H/2.
            this.textY = (int) ((H / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        }
    }
}
