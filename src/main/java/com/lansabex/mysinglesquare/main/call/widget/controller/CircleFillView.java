/*
 * Draws a round microphone button whose lower part is filled to a height that follows a level
 * value from 0 to 1000, with an optional background disc and an icon on top. onSizeChanged sets
 * the centre, radius, arc rectangle and icon bounds from the view size, then builds the fill path.
 * setValue clamps the value, recomputes the height-based layout and rebuilds the path.
 * setImageResource switches between ON and OFF state, and onDraw paints from the shared fields.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.UiUtils;

public class CircleFillView extends View
{
    public final PointF center;
    public int radius;
    /**
     * Bounding box of the circle of radius around center; the fill arc is cut from this oval, so
     * it must be set before updateArcPath runs.
     */
    public final RectF arcRect;
    public final Path arcPath;
    public final Paint strokePaint, fillPaint, circlePaint;

    public MicState state;
    public final Rect iconBounds;
    /**
     * Pixel heights recomputed from the view height by updateLayout: fillRange is the span the
     * value maps onto, and arcOffset is added to the fill height once the value gives at least 2
     * px.
     */
    public int fillRange, arcOffset;
    public Drawable icon;

    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    /**
     * Kept in 0..1000 by applyValue, where 1000 means the full fillRange.
     */
    public int value;

    public CircleFillView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        center = new PointF();
        arcRect = new RectF();
        arcPath = new Path();
        strokePaint = new Paint();
        fillPaint = new Paint();
        circlePaint = new Paint();
        state = MicState.OFF;
        iconBounds = new Rect();

        init(context);
    }

    private void init(Context context)
    {
        final int layoutBackgroundColor = ColorUtil.getColor(context, R.color.meeting_controller_mic_background);
        fillColor = Color.WHITE;
        strokeColor = Color.BLACK;
        strokeWidth = 1.0f;
        value = 0;
        icon = loadDrawable(R.drawable.ic_video_chat_control_voice_on);

        // The view has no size during construction, so getHeight() is 0 here and fillRange and
        // arcOffset stay 0 until a later applyValue call.
        applyValue(value);

        circlePaint.setColor(layoutBackgroundColor);
        circlePaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Recomputes the layout from the current height before clamping, so the value is mapped
     * against the current size; for example 1500 becomes 1000 and -3 becomes 0. The path is not
     * rebuilt here.
     */
    public final void applyValue(int value)
    {
        updateLayout();
        this.value = Math.min(1000, Math.max(0, value));
    }

    public final Drawable loadDrawable(int res)
    {
        return ColorUtil.getDrawable(getContext(), res);
    }

    public final void updateArcPath()
    {
        // With height 100, fillRange is 33: value 500 gives fillVal 16, so edgeY is 15 + 42 = 57
        // px above the circle bottom.
        final int fillVal = fillRange * value / 1000;
        float edgeY = (float)fillVal - 1;

        // The fill height follows the value; the path covers the circle segment below that height.
        if(edgeY < 1)
            edgeY = -1;
        else
            edgeY = edgeY + (arcOffset);

        // arcY is the chord line, edgeY pixels up from the circle bottom, and arcX is its left
        // crossing with the circle; radius 40 and edgeY 20 give arcY = cy + 20 and arcX = cx -
        // 34.64.
        float arcY = center.y + radius - edgeY;
        float arcX = center.x - (float)Math.sqrt(Math.pow(radius, 2) - Math.pow(arcY - center.y, 2));
        final float slope = (center.y - arcY) / (arcX - center.x);
        final float degree = (float)Math.toDegrees(Math.atan(slope));

        arcPath.rewind();
        // With that example the slope is 0.577 and degree is 30, so the arc starts at 150 and
        // sweeps -120 through 90 (the bottom) to 30. close() adds the chord, which leaves the
        // segment below the fill line.
        arcPath.addArc(arcRect, 180 - degree, degree * 2 - 180);
        arcPath.close();
    }

    public final void updateLayout()
    {
        // With height 100, arcOffset is 42 and extra is 25, which leaves fillRange 33.
        arcOffset = (int)Math.round(0.42 * getHeight());
        final int extra = Math.round(0.25f * getHeight());
        fillRange = getHeight() - arcOffset - extra;
    }

    public int getFillColor()
    {
        return fillColor;
    }

    public int getStrokeColor()
    {
        return strokeColor;
    }

    public float getStrokeWidth()
    {
        return strokeWidth;
    }

    public int getValue()
    {
        return value;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The background disc is drawn only in ON state; the fill and the icon are always drawn.
        if(state == MicState.ON)
            canvas.drawCircle(center.x, center.y, radius, circlePaint);

        canvas.drawPath(arcPath, fillPaint);

        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        center.x = getWidth() / 2f;
        center.y = getHeight() / 2f;

        // If width equals max at 150 px and 17 dp is 34 px, iconPadding is 34 and iconSize is
        // min(116, 150) = 116, so radius is 58 - 1 = 57.
        final int size = width;
        final int max = UiUtils.getDimensionPx(getContext(), R.dimen.vchat_mic_btn_size);

        // Icon padding scales with the view width relative to the standard button size
        final int percent = 17;
        final int iconPadding = (int)((float)width / (float)max * UiUtils.dpToPx(getContext(), percent));
        final int iconSize = Math.min(size - iconPadding, max);

        radius = (iconSize / 2) - (int)strokeWidth;

        final int left = (width - iconSize) / 2;
        final int top = (height - iconSize) / 2;
        iconBounds.set(left, top, (left + iconSize), (top + iconSize));

        arcRect.set((center.x - radius), (center.y - radius), (center.x + radius), (center.y + radius));
        updateArcPath();
    }

    public void setFillColor(int color)
    {
        fillColor = color;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setImageResource(int res)
    {
        // Only these two resource ids change the state. Any other id only triggers a redraw. A
        // disabled view still changes state but keeps its current icon.
        if(res == R.drawable.ic_video_chat_control_voice_on)
        {
            state = MicState.ON;
            if(isEnabled())
                icon = loadDrawable(R.drawable.ic_video_chat_control_voice_on);
        }
        else if(res == R.drawable.ic_video_chat_control_voice_off)
        {
            state = MicState.OFF;
            // Empties the fill so that nothing is filled while OFF; a later setValue rebuilds the
            // path whatever the state.
            arcPath.rewind();
            if(isEnabled())
                icon = loadDrawable(res);
        }

        invalidate();
    }

    public void setStrokeColor(int color)
    {
        strokeColor = color;
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float width)
    {
        strokeWidth = width;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setValue(int value)
    {
        // While disabled, level updates are dropped and the current fill stays.
        if(!isEnabled())
            return;

        applyValue(value);
        updateArcPath();
        invalidate();
    }

    public enum MicState
    {
        ON,
        OFF,
        INACTIVE
    }
}
