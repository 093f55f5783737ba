package com.lansabex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The rounded white panel of a popup bubble, with a soft shadow on the side that setShadowGravity
 * names (Gravity.TOP or Gravity.BOTTOM: the side facing away from the anchor).
 */
public class RoundLinerLayoutNormal extends LinearLayout {

    public final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF panelRect = new RectF();
    public final float radius;
    public final float shadow;
    public int shadowGravity = Gravity.BOTTOM;

    public RoundLinerLayoutNormal(Context context) {
        this(context, null);
    }

    public RoundLinerLayoutNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 12 * density;
        shadow = 3 * density;
        panelPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, panelPaint);
        applyShadow();
    }

    public void setShadowGravity(int gravity) {
        this.shadowGravity = gravity;
        applyShadow();
        invalidate();
    }

    private void applyShadow() {
        float dy = shadowGravity == Gravity.TOP ? -shadow / 2 : shadow / 2;
        panelPaint.setShadowLayer(shadow, 0, dy, Color.argb(0x40, 0, 0, 0));
        // keep room for the shadow inside the view on both vertical sides
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), (int) shadow * 2), getPaddingRight(),
                Math.max(getPaddingBottom(), (int) shadow * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        panelRect.set(shadow, shadow * 2, getWidth() - shadow, getHeight() - shadow * 2);
        canvas.drawRoundRect(panelRect, radius, radius, panelPaint);
        super.onDraw(canvas);
    }
}
