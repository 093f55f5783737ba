/*
 * Image span that draws its drawable vertically centred on the font metrics of the text. When
 * built with a context, it places the image at a fixed distance from the screen's right edge
 * instead of at the text position. getSize and draw both use one weakly held copy of the drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
    public WeakReference<Drawable> drawableRef;
    public Context context;

    public CenteredImageSpan(Drawable image, int verticalAlignment) {
        super(image, verticalAlignment);
    }

    public final Drawable getCachedDrawable() {
        // The weak reference lets the drawable be collected; once it is gone, getDrawable is asked
        // again and the new instance is cached.
        Drawable d = (drawableRef != null) ? drawableRef.get() : null;
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        // Worked example: bottom 100, bounds bottom 40, height 40, ascent -30 and descent 8 give
        // 100 - 40 + (40 - 8 - 30) / 2 - 3 = 58.
        int imgH = drawable.getIntrinsicHeight();
        int fontAsent = paint.getFontMetricsInt().ascent;
        int fontDesent = paint.getFontMetricsInt().descent;
        // Center the image against the font metrics of the line
        int transY = bottom - drawable.getBounds().bottom + (imgH - fontDesent + fontAsent) / 2 - 3;
        // With a context, the image is placed 55dp left of the screen width
        canvas.translate(context != null ? (DeviceUtils.getScreenWidth()) - (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics()) : x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable  = getCachedDrawable();
        Rect rect = drawable.getBounds();
        // Copying the paint's metrics into fm makes the line height come from the text, so a tall
        // image does not enlarge the line.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        // The reported width is the drawable's right bound, so its bounds must be set before the
        // span is measured.
        return rect.right;
    }


    /**
     * Without a context, as with the other constructor, draw uses the x position supplied by the
     * layout.
     */
    public CenteredImageSpan(Context context, Drawable image, int verticalAlignment) {
        super(image, verticalAlignment);
        this.context = context;
    }
}
