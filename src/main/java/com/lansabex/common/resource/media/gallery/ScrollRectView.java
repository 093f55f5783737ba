package com.lansabex.common.resource.media.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lansabex.docviewer.util.GraphicUtil;

/**
 * Mini-map of a zoomed gallery page: the whole image scaled into a small box at the bottom left,
 * with the part that is on screen outlined. It sits higher while the tool bar is showing so the
 * bar does not cover it.
 */
public class ScrollRectView extends View {
    private static final int PADDING_LEFT = 15;
    private static final int PADDING_BOTTOM_MIN = 15;
    private static final int PADDING_BOTTOM_MAX = 55;
    private static final int RECT_MAX_SIZE = 100;
    private static final int INSIDE_RECT_COLOR = 0xffff6910;
    private static final int OUTSIDE_RECT_COLOR = 0xff2e3a57;

    private final Rect visibleRect = new Rect();
    private final Rect mapRect = new Rect();
    private final Rect currentRect = new Rect();
    private final Point pageSize = new Point();
    private final Paint rectPaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap pageBitmap;
    private boolean toolBarShowing = true;
    private int offsetLeft;
    private int offsetMin;
    private int offsetMax;
    private float rectMaxSize;

    public ScrollRectView(Context context) {
        super(context);
        init(context);
    }

    public ScrollRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(GraphicUtil.dpToPx(context, 1));
        offsetLeft = GraphicUtil.dpToPx(context, PADDING_LEFT);
        offsetMin = GraphicUtil.dpToPx(context, PADDING_BOTTOM_MIN);
        offsetMax = GraphicUtil.dpToPx(context, PADDING_BOTTOM_MAX);
        rectMaxSize = GraphicUtil.dpToPx(context, RECT_MAX_SIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the map only shows; touches go to the page below
        return false;
    }

    /**
     * @param size     size of the zoomed image
     * @param offset   top-left of the viewport in the zoomed image
     * @param viewport the part of the zoomed image on screen
     * @param bitmap   the page image drawn in the map (a white box when null)
     */
    public void showPage(Point size, Point offset, Rect viewport, Bitmap bitmap) {
        pageSize.set(size.x, size.y);
        visibleRect.set(viewport);
        if (visibleRect.isEmpty()) {
            visibleRect.offsetTo(offset.x, offset.y);
        }
        pageBitmap = bitmap;
        invalidate();
    }

    public void setIsToolBarShowing(boolean showing) {
        toolBarShowing = showing;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (pageSize.x <= 0 || pageSize.y <= 0) {
            return;
        }
        float scaleFactor = Math.max(pageSize.x, pageSize.y) / rectMaxSize;
        int bottom = toolBarShowing ? offsetMax : offsetMin;
        mapRect.set(0, 0, Math.round(pageSize.x / scaleFactor), Math.round(pageSize.y / scaleFactor));
        mapRect.offset(offsetLeft, getHeight() - bottom - mapRect.height());
        currentRect.set(Math.round(visibleRect.left / scaleFactor), Math.round(visibleRect.top / scaleFactor),
                Math.round(visibleRect.right / scaleFactor), Math.round(visibleRect.bottom / scaleFactor));
        currentRect.offset(mapRect.left, mapRect.top);

        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            canvas.drawBitmap(pageBitmap, null, mapRect, bitmapPaint);
        } else {
            rectPaint.setColor(Color.WHITE);
            rectPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mapRect, rectPaint);
            rectPaint.setStyle(Paint.Style.STROKE);
        }
        rectPaint.setColor(OUTSIDE_RECT_COLOR);
        canvas.drawRect(mapRect, rectPaint);
        rectPaint.setColor(INSIDE_RECT_COLOR);
        canvas.drawRect(currentRect, rectPaint);
    }
}
