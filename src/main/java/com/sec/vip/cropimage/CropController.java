/*
 * ImageModifyView keeps a list of these. It calls draw from its onDraw, getHit on touch down and
 * handleMotion on each move. configure must run first, since until then the matrix is identity and
 * both rectangles are empty. cropRect and imageRect are in picture pixels; the stored matrix,
 * refreshed from the view by every invalidate, maps them to view pixels for drawing, hit tests and
 * handle placement. handleMotion changes cropRect in place, then calls invalidate to move the
 * handle views and redraw.
 */
package com.sec.vip.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop area on an ImageModifyView: kept in picture coordinates, drawn over the picture with
 * the outside dimmed, moved or resized by touch (optionally keeping its aspect ratio), and marked
 * by the eight handle views at its edges and corners.
 */
public class CropController {

    /**
     * These are bit flags. Edge values are ORed, so a corner is two of them, e.g. GROW_LEFT |
     * GROW_TOP = 5; MOVE stands alone and is never combined with an edge.
     */
    public static final int GROW_NONE = 0;
    public static final int GROW_LEFT = 1;
    public static final int GROW_RIGHT = 2;
    public static final int GROW_TOP = 4;
    public static final int GROW_BOTTOM = 8;
    public static final int MOVE = 16;

    /**
     * A touch must be this close to an edge, in view pixels, to grab it. The same margin widens
     * the band along that edge where a grab counts.
     */
    private static final float HYSTERESIS = 40F;

    private final ImageModifyView view;
    private final View[] handles;
    private Matrix matrix = new Matrix();
    private Rect imageRect = new Rect();
    private RectF cropRect = new RectF();
    private boolean circle;
    private int shape;
    private boolean fixedAspect;
    private float aspectRatio;
    private boolean active;
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public CropController(ImageModifyView view, View left, View right, View top, View bottom,
                          View leftTop, View rightTop, View leftBottom, View rightBottom) {
        this.view = view;
        this.handles = new View[]{left, right, top, bottom, leftTop, rightTop, leftBottom, rightBottom};
        outsidePaint.setColor(Color.argb(0x88, 0, 0, 0));
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
    }

    public void configure(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, int shape, boolean fixedAspect) {
        // The arguments are copied, so later changes by the caller don't move the crop area.
        this.matrix = new Matrix(matrix);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.circle = circle;
        this.shape = shape;
        this.fixedAspect = fixedAspect || circle;
        // The ratio is fixed from the starting crop, e.g. 400 by 300 gives 1.333; a zero height
        // falls back to 1.
        this.aspectRatio = cropRect.height() == 0 ? 1F : cropRect.width() / cropRect.height();
        // Places the handles and redraws. It also replaces the matrix just copied with the view's
        // current one.
        invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        for (View handle : handles) {
            if (handle != null) {
                handle.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            }
        }
        view.invalidate();
    }

    public void release() {
        setActive(false);
    }

    /** The crop area in picture pixels. */
    public Rect getCropBounds() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /** Re-reads the view's picture matrix and moves the handle views to the crop area. */
    public void invalidate() {
        matrix = new Matrix(view.getImageViewMatrix());
        RectF r = getDrawRect();
        float cx = r.centerX();
        float cy = r.centerY();
        // Same order as handles in the constructor: left, right, top, bottom, then the four
        // corners.
        float[][] points = {{r.left, cy}, {r.right, cy}, {cx, r.top}, {cx, r.bottom},
                {r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}};
        for (int i = 0; i < handles.length; i++) {
            View handle = handles[i];
            if (handle != null) {
                // Adding the view's left and top turns view coordinates into the parent's,
                // assuming the handles share that parent. Half the handle's size is subtracted to
                // centre it on the point.
                handle.setX(view.getLeft() + points[i][0] - handle.getWidth() / 2F);
                handle.setY(view.getTop() + points[i][1] - handle.getHeight() / 2F);
            }
        }
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        RectF r = getDrawRect();
        Path path = new Path();
        if (circle) {
            path.addCircle(r.centerX(), r.centerY(), r.width() / 2F, Path.Direction.CW);
        } else {
            path.addRect(r, Path.Direction.CW);
        }
        canvas.save();
        // DIFFERENCE clips to everything outside the crop shape, so only the surroundings get the
        // dimming fill. save and restore keep that clip off the outline drawn next.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), outsidePaint);
        canvas.restore();
        if (active) {
            canvas.drawPath(path, outlinePaint);
        }
    }

    /** Which edges a touch at (x, y) in view coordinates grabs, or MOVE inside the area. */
    public int getHit(float x, float y) {
        RectF r = getDrawRect();
        int edge = GROW_NONE;
        boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        // Example: with the area at (100, 100, 300, 200), a touch at (110, 105) grabs left and
        // top, giving 5. A touch at (200, 150) is at least 50 from every edge, so it becomes MOVE.
        // An area narrower than 80 can grab left and right at once.
        if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
            edge |= GROW_LEFT;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
            edge |= GROW_RIGHT;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
            edge |= GROW_TOP;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
            edge |= GROW_BOTTOM;
        }
        if (edge == GROW_NONE && r.contains(x, y)) {
            edge = MOVE;
        }
        return edge;
    }

    /** Applies a drag of (dx, dy) view pixels to the grabbed edges, or moves the area. */
    public void handleMotion(int edge, float dx, float dy) {
        float[] scale = new float[9];
        matrix.getValues(scale);
        // Converts the drag from view pixels to picture pixels by the inverse x scale: at scale 2,
        // a 30-pixel drag moves 15. A zero MSCALE_X leaves the drag unscaled.
        float factor = scale[Matrix.MSCALE_X] == 0 ? 1F : 1F / Math.abs(scale[Matrix.MSCALE_X]);
        dx *= factor;
        dy *= factor;
        if (edge == MOVE) {
            cropRect.offset(dx, dy);
            // After the offset, pushes the area back inside imageRect: this line corrects
            // overshoot at left or top, the next at right or bottom. Example: left 20 dragged by
            // -50 lands at -30 and is moved back by 30 to 0.
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else if (edge != GROW_NONE) {
            if ((edge & GROW_LEFT) != 0) {
                // Each edge stays inside imageRect and at least 10 picture pixels from its
                // opposite edge.
                cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - 10));
            }
            if ((edge & GROW_RIGHT) != 0) {
                cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + 10));
            }
            if ((edge & GROW_TOP) != 0) {
                cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - 10));
            }
            if ((edge & GROW_BOTTOM) != 0) {
                cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + 10));
            }
            // When only top or bottom is grabbed, the width follows the new height, capped at the
            // room to the image's right. The height is then recomputed from that width, anchored
            // at the bottom when the top moved. Example: ratio 2, height 150 and left 800 in a
            // 1000-wide image give width 200 and height 100.
            if (fixedAspect && (edge & (GROW_LEFT | GROW_RIGHT)) == 0) {
                float width = Math.min(cropRect.height() * aspectRatio, imageRect.right - cropRect.left);
                cropRect.right = cropRect.left + width;
                if ((edge & GROW_TOP) != 0) {
                    cropRect.top = cropRect.bottom - width / aspectRatio;
                } else {
                    cropRect.bottom = cropRect.top + width / aspectRatio;
                }
            } else if (fixedAspect) {
                // When left or right is grabbed, the height follows the width, anchored at the
                // top. If it would pass the image bottom, it is cut there and the width is shrunk
                // to match.
                float height = cropRect.width() / aspectRatio;
                if (cropRect.top + height > imageRect.bottom) {
                    height = imageRect.bottom - cropRect.top;
                    cropRect.right = cropRect.left + height * aspectRatio;
                }
                cropRect.bottom = cropRect.top + height;
            }
        }
        invalidate();
    }

    private RectF getDrawRect() {
        RectF r = new RectF(cropRect);
        // mapRect gives the bounding box of the mapped rectangle.
        matrix.mapRect(r);
        return r;
    }
}
