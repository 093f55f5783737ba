/*
 * Draws three dots in a row and pulses them one after another as a waiting indicator. Dot radius
 * and spacing come from defaults that XML attributes may override. The alphas are plain view
 * fields that the inner DotAnimation changes on every step before requesting a redraw, and onDraw
 * only reads them. Each dot rises from alpha 70 to 170, holds, and falls back, and the next dot
 * starts once the previous one passes 140. After the right dot ends there is a short pause, then
 * the wave starts again from the left.
 */
package com.lansabex.mysinglesquare.main.call.widget.profileview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import unnamed.DisplayUtils;
import unnamed.StyleableAttrs;

public class ProgressView extends View {

    public Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha on the 0 to 255 scale; 70 is the resting level and 170 the peak used by DotAnimation.
     */
    public int leftAlpha = 70;
    public int centerAlpha = 70;
    public int rightAlpha = 70;
    public int dotRadius = 0;
    public int dotSpacing = 0;

    public ProgressView(Context context, AttributeSet attrs) {
        // initDefaults runs first; the attribute reads then set spacing and radius again, falling
        // back to the same 5dp and 2.5dp when an attribute is absent.
        super(context, attrs);

        // initialize
        initDefaults();

        // get styles
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ProgressView);

        // load settings: index 0 is the dot spacing, index 1 the dot radius
        this.dotSpacing = DisplayUtils.dpToPxRounded(getContext(), a.getFloat(0, 5.0f));
        this.dotRadius = DisplayUtils.dpToPxRounded(getContext(), a.getFloat(1, 2.5f));
        a.recycle();
    }

    // ..............................................................................................
    // Initialization
    // ..............................................................................................

    public final void initDefaults() {

        this.dotRadius = DisplayUtils.dpToPxRounded(getContext(), 2.5f);
        this.dotSpacing = DisplayUtils.dpToPxRounded(getContext(), 5.0f);
        this.leftPaint.setColor(0xFFFFFFFF);
        this.centerPaint.setColor(0xFFFFFFFF);
        this.rightPaint.setColor(0xFFFFFFFF);
    }

    // ..............................................................................................
    // Public methods
    // ..............................................................................................

    public void startSpinAnimation() {
        // A fresh DotAnimation after clearing restarts the wave from its initial state at the left
        // dot.
        this.clearAnimation();
        this.startAnimation(new DotAnimation());
    }

    // ..............................................................................................
    // View methods
    // ..............................................................................................

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the endless animation once the view leaves the window.
        this.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // draw left dot
        leftPaint.setAlpha(leftAlpha);
        // Dot centers are two radii plus the spacing apart, so the gap between neighbouring dot
        // edges equals dotSpacing; with radius 5 and spacing 10 the left dot is centered 20 px
        // left of the middle.
        canvas.drawCircle(canvas.getWidth() * 0.5f - dotSpacing - dotRadius - dotRadius, canvas.getHeight() * 0.5f, dotRadius, leftPaint);

        // draw center dot
        centerPaint.setAlpha(centerAlpha);
        canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, dotRadius, centerPaint);

        // draw right dot
        rightPaint.setAlpha(rightAlpha);
        canvas.drawCircle(canvas.getWidth() * 0.5f + dotSpacing + dotRadius + dotRadius, canvas.getHeight() * 0.5f, dotRadius, rightPaint);
    }

    // ..............................................................................................
    // DotAnimation class
    // ..............................................................................................

    public class DotAnimation extends Animation {

        // ..............................................................................................
        // Attributes
        // ..............................................................................................
        public boolean leftPhase = true;
        /**
         * A phase flag stays true while its dot rises, holds or falls; the animation idles only
         * when all three are false.
         */
        public boolean centerPhase = false;
        public boolean rightPhase = false;

        /**
         * Steps at peak: the count becomes 1 when the dot reaches 170, and the hold branch then
         * runs while it is 1 to 10, so each dot stays at 170 for 10 steps.
         */
        public int leftCount = 0;
        public int centerCount = 0;
        public int rightCount = 0;

        /**
         * Ramp direction; set back to true when a dot falls to 70, ready for the next wave.
         */
        public boolean leftGrowing = true;
        public boolean centerGrowing = true;
        public boolean rightGrowing = true;
        public int tick = 0;

        // ..............................................................................................
        // Ctor
        // ..............................................................................................
        public DotAnimation() {
            // A repeat count of -1 equals Animation.INFINITE, so applyTransformation keeps being
            // called until the animation is cleared.
            this.setRepeatCount(-1);
            this.setRepeatMode(-1);
        }

        // ..............................................................................................
        // Animation methods
        // ..............................................................................................
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            // Each call is one step. From 70 a dot gains 4 per step and reaches 170 after 25
            // steps, holds 10 steps, then loses 4 per step for 25 steps back to 70, where its
            // phase ends.
            if (leftPhase || centerPhase || rightPhase) {

                //
                // left
                //

                if (leftPhase) {

                    if (1 <= leftCount && leftCount <= 10) {
                        leftAlpha = 170;
                        leftCount++;
                    }
                    else {
                        leftAlpha += (leftGrowing ? +4 : -4);
                        if (leftAlpha >= 170) {
                            leftAlpha = 170;
                            leftGrowing = false;
                            leftCount++;
                        }
                        else if (leftAlpha <= 70) {
                            leftAlpha = 70;
                            leftGrowing = true;
                            leftPhase = false;
                        }

                        // Checked only on the ramps, not during the hold. The first value above
                        // 140 is 142, on the 18th rising step, and the center block below runs in
                        // that same call.
                        if (leftAlpha > 140) {
                            centerPhase = true;
                        }
                    }
                }

                //
                // center
                //

                if (centerPhase) {

                    if (1 <= centerCount && centerCount <= 10) {
                        centerAlpha = 170;
                        centerCount++;
                    }
                    else {
                        centerAlpha += (centerGrowing ? +4 : -4);
                        if (centerAlpha >= 170) {
                            centerAlpha = 170;
                            centerGrowing = false;
                            centerCount++;
                        }
                        else if (centerAlpha <= 70) {
                            centerAlpha = 70;
                            centerGrowing = true;
                            centerPhase = false;
                        }

                        // Same hand-off from the center dot to the right dot, 17 steps after the
                        // center dot started.
                        if (centerAlpha > 140) {
                            rightPhase = true;
                        }
                    }
                }

                //
                // right
                //

                if (rightPhase) {

                    if (1 <= rightCount && rightCount <= 10) {
                        rightAlpha = 170;
                        rightCount++;
                    }
                    else {
                        rightAlpha += (rightGrowing ? +4 : -4);
                        if (rightAlpha >= 170) {
                            rightAlpha = 170;
                            rightGrowing = false;
                            rightCount++;
                        }
                        else if (rightAlpha <= 70) {
                            // The right dot starts last and has no successor, so once it is back
                            // at 70 all phases are false and the idle branch runs.
                            rightAlpha = 70;
                            rightGrowing = true;
                            rightPhase = false;
                        }
                    }
                }
            }
            else {
                // Pause between waves: tick passes 40 on the 9th idle step (5, 10, ..., 45), then
                // every dot is reset to 70 with cleared counts and the left dot starts again.
                tick += 5;
                if (tick > 40) {
                    tick = 0;
                    leftPhase = true;
                    leftAlpha = centerAlpha = rightAlpha = 70;
                    leftCount = centerCount = rightCount = 0;
                }
            }

            // The alphas live in the view, so it must be redrawn on the next frame to show them.
            ViewCompat.postInvalidateOnAnimation(ProgressView.this);
        }
    }
}
