/*
 * Draws an image clipped to a rounded rectangle by the view outline, then strokes a faint border
 * over its edge in onDraw. As an ImageTarget3 it takes a bitmap or a resource id and keeps a key
 * string beside the image. setImageResId and setImageBitmap2 leave that key as it was, while
 * setImageResourceAndKey replaces both.
 */
package com.lansabex.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ImageTarget3;

/**
 * An image (file type icon or thumbnail) clipped to rounded corners with a thin border around it.
 */
public class RoundedBorderImageView extends AppCompatImageView implements ImageTarget3 {

    /**
     * Corner radius of 8 dp in pixels, shared by the outline clip and the border so both follow
     * the same curve.
     */
    public final float radius;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF borderRect = new RectF();
    public String imageKey;

    public RoundedBorderImageView(Context context) {
        this(context, null);
    }

    public RoundedBorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is at least 1 px wide: at density 0.75 it would otherwise be 0.75 px, and at
        // density 3 it is 3 px.
        borderPaint.setStrokeWidth(Math.max(1f, density));
        borderPaint.setColor(Color.argb(0x1f, 0, 0, 0));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Built from the view's size at the time the outline is computed, so the clip
                // matches the current bounds.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping the outline would only shape the shadow; with it the drawn image is cut
        // to the rounded rectangle.
        setClipToOutline(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the border lies on top of its edge.
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the view: a 3 px stroke is inset 1.5 px on each side.
        float inset = borderPaint.getStrokeWidth() / 2;
        borderRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    @Override
    public void setImageBitmap2(Bitmap image) {
        setImageBitmap(image);
    }

    @Override
    public void setImageResId(int id) {
        setImageResource(id);
    }

    @Override
    public Context getImageViewContext() {
        return getContext();
    }

    @Override
    public String getImageKey() {
        return imageKey;
    }

    @Override
    public void setImageKey(String key) {
        imageKey = key;
    }

    @Override
    public void setImageResourceAndKey(int id, String tag) {
        // Unlike setImageResId, this also replaces the key, so the key always matches the resource
        // just set.
        setImageResource(id);
        imageKey = tag;
    }
}
