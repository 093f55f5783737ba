/*
 * Drawable that paints two triangles in different colors: a full-size secondary triangle behind a
 * primary triangle pulled in by the inset. shape selects the direction, and both paths are rebuilt
 * from the bounds on every bounds change, or built on the first draw if they do not exist yet.
 * setColor and setColorFilter affect only the primary paint, and opacity is judged from the
 * primary paint alone.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public final class   ColorTrianglePair extends ColorDrawable {
    public final Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copies the primary paint as it is at this point, so it keeps anti-aliasing; its own color is
     * set in the constructor.
     */
    public final Paint secondaryPaint = new Paint(primaryPaint);
    // 1 draws an upward-pointing triangle, 2 a downward-pointing one
    public final int shape;
    /**
     * Pixels the primary triangle is pulled in from both sides and from the apex edge; its base
     * stays on the bounds edge, so the secondary color shows only along the other two sides.
     */
    public final int inset;
    public Path primaryPath;
    public Path secondaryPath;

    public ColorTrianglePair(int pShape, int pPrimaryColor, int pInset, int pSecondaryColor) {
        this.shape = pShape;
        this.inset = pInset;
        this.primaryPaint.setColor(pPrimaryColor);
        this.secondaryPaint.setColor(pSecondaryColor);
    }

    /**
     * Coordinates start at 0,0 and use only width and height, not bounds.left or top; a shape
     * other than 1 or 2 leaves an empty closed path, so nothing is drawn.
     */
    public final synchronized void buildPrimaryPath(Rect bounds) {
        this.primaryPath = new Path();
        switch (this.shape) {
            default:
                break;
            case 1:
                // Example for 100x50 bounds with inset 10: the points are (10,50), (50,10) and
                // (90,50), while the secondary path uses (0,50), (50,0) and (100,50).
                this.primaryPath.moveTo(this.inset, bounds.height());
                this.primaryPath.lineTo(bounds.width() / 2.0f, this.inset);
                this.primaryPath.lineTo(bounds.width() - this.inset, bounds.height());
                break;
            case 2:
                this.primaryPath.moveTo(this.inset, 0.0f);
                this.primaryPath.lineTo(bounds.width() / 2.0f, bounds.height() - this.inset);
                this.primaryPath.lineTo(bounds.width() - this.inset, 0.0f);
                break;
        }
        this.primaryPath.close();
    }

    /**
     * Same triangle as the primary path without the inset, so it spans the full width and height.
     */
    public final synchronized void buildSecondaryPath(Rect bounds) {
        this.secondaryPath = new Path();
        switch (this.shape) {
            default:
                break;
            case 1:
                this.secondaryPath.moveTo(0.0f, bounds.height());
                this.secondaryPath.lineTo(bounds.width() / 2.0f, 0.0f);
                this.secondaryPath.lineTo(bounds.width(), bounds.height());
                break;
            case 2:
                this.secondaryPath.moveTo(0.0f, 0.0f);
                this.secondaryPath.lineTo(bounds.width() / 2.0f, bounds.height());
                this.secondaryPath.lineTo(bounds.width(), 0.0f);
                break;
        }
        this.secondaryPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(0);
        // When onBoundsChange has not run, both paths are built here from the current bounds;
        // checking only primaryPath is enough because this class always builds the two paths as a
        // pair.
        if (this.primaryPath == null) {
            buildPrimaryPath(getBounds());
            buildSecondaryPath(getBounds());
        }
        // Secondary first, so the primary triangle is painted on top of it.
        canvas.drawPath(this.secondaryPath, this.secondaryPaint);
        canvas.drawPath(this.primaryPath, this.primaryPaint);
    }

    @Override
    public int getOpacity() {
        // The return values are PixelFormat constants: -3 TRANSLUCENT, -2 TRANSPARENT, -1 OPAQUE;
        // a color filter can alter alpha, so it always gives TRANSLUCENT.
        if (this.primaryPaint.getColorFilter() != null) {
            return -3;
        }
        // color >>> 24 is the alpha byte, 0 to 255; for example, 0x80FF0000 gives 128, which is
        // TRANSLUCENT, and the secondary paint's alpha is never checked.
        switch (this.primaryPaint.getColor() >>> 24) {
            case 0:
                return -2;
            case 255:
                return -1;
            default:
                return -3;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPrimaryPath(bounds);
        buildSecondaryPath(bounds);
    }

    /**
     * Only the primary triangle's color changes; the secondary keeps its constructor color.
     */
    @Override
    public void setColor(int pColor) {
        this.primaryPaint.setColor(pColor);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.primaryPaint.setColorFilter(colorFilter);
    }
}
