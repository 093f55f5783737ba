/*
 * Draws a circular progress ring over a ProgressBar while progress is between 1 and 99, and falls
 * back to the ProgressBar's own indeterminate drawing otherwise. setProgress clamps the value to
 * 0–100 and turns it into a target angle. onDraw grows sweepAngle toward that target by 7 degrees
 * per frame, re-posting itself until it gets there. onLayout fixes the square the arcs are drawn
 * in, and the loading icon is drawn over the ring while showIcon is false.
 */
package com.lansabex.knox.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.lansabex.docviewer.R;

import unnamed.ColorUtil;
import unnamed.UiUtils;

public class CircleProgressViewTeams extends ProgressBar {
    public final Rect clipBounds;
    public final  RectF strokeBounds;
    public final RectF arcBounds;
    public final float arcInset;
    public final Paint paint;
    public final float strokeWidth;
    public boolean showIcon;
    /**
     * Starts at -1, so the first setProgress never counts as a decrease and never resets the arc.
     */
    public int progress;
    public Drawable loadingIcon;
    public int progressColor;
    public float sweepAngle;
    public float targetSweep;
    public int trackColor;

    public CircleProgressViewTeams(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressViewTeams(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.sweepAngle = 0.0f;
        this.progress = -1;
        this.targetSweep = 0.0f;
        this.clipBounds = new Rect();
        this.strokeBounds = new RectF();
        this.arcBounds = new RectF();
        this.trackColor = R.color.color_eaeaea_5a5a5a;
        this.progressColor = R.color.color_111111_eaeaea;
        this.strokeWidth = UiUtils.dpToPxRounded(context, 2.0f);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        // Overwritten in onDraw with the track and progress colors before any arc is drawn.
        this.paint.setColor(Color.MAGENTA);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.arcInset = this.strokeWidth / 1.0f;
        // Indeterminate mode is what super.onDraw shows whenever progress is 0, 100 or not yet
        // set.
        setIndeterminate(true);
        this.loadingIcon = ColorUtil.getDrawable(context, com.lansabex.squaremessenger.R.drawable.ic_icn_loading_cancel);
    }

    /**
     * trackColor and progressColor hold color resource ids, like the defaults set in the
     * constructor. onDraw resolves them through ColorUtil.getColor, so this method takes ids too.
     */
    public void setColors(int trackColor, int progressColor) {
        this.trackColor = trackColor;
        this.progressColor = progressColor;
    }

    @Override
    public int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.getClipBounds(this.clipBounds);
        // Example: progress 0 or 100 skips this block and draws the indeterminate spinner instead
        // of an empty or full ring.
        if (this.progress > 0 && 100 > this.progress) {
            if (!(this.sweepAngle < 0.0f) && !(this.sweepAngle >= 360.0f)) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(ColorUtil.getColor(getContext(), this.trackColor));
                canvas.drawArc(this.arcBounds, -90.0f, 360.0f, false, this.paint);
                this.paint.setColor(ColorUtil.getColor(getContext(), this.progressColor));
                canvas.drawArc(this.arcBounds, -90.0f, this.sweepAngle, false, this.paint);
                // Animate the arc towards the target sweep in steps
                if (this.sweepAngle < this.targetSweep) {
                    this.sweepAngle += 7.0f;
                    if (this.sweepAngle > 360.0f) {
                        this.sweepAngle = 360.0f;
                    }
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                if (!this.showIcon) {
                    this.loadingIcon.setColorFilter(ColorUtil.getColor(getContext(), this.progressColor), PorterDuff.Mode.SRC_IN);
                    // The icon fills a square as wide as the clip bounds, anchored at the top-left
                    // corner.
                    this.loadingIcon.setBounds(0, 0, this.clipBounds.width(), this.clipBounds.width());
                    this.loadingIcon.draw(canvas);
                }
            }
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int width = right - left;
            int height = Math.min(width, bottom - top);
            this.strokeBounds.set(this.strokeWidth, this.strokeWidth, ((float) height) - this.strokeWidth, ((float) height) - this.strokeWidth);
            // The arcs sit in a square of side min(width, height) inset by arcInset; for example,
            // a 40×48 view with a 2 px stroke gets arc bounds (2, 2, 38, 38).
            this.arcBounds.set(this.arcInset, this.arcInset, ((float) height) - this.arcInset, ((float) height) - this.arcInset);
            height = width / 2;
        }
    }

    @Override
    public void setProgress(int progress) {
        // A decrease restarts the arc from the top (0 degrees), so it grows again to the new,
        // smaller target; an increase keeps animating from the current angle.
        if (progress < this.progress) {
            this.sweepAngle = 0.0f;
        }
        this.progress = progress;
        if (progress < 0) {
            this.progress = 0;
        } else if (100 < progress) {
            this.progress = 100;
        }
        // Maps 0–100 onto 0–360 degrees; for example, 25 becomes 90.
        this.targetSweep = ((float) this.progress) * 3.6f;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
