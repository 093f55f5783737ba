package com.lansabex.sdk.listener;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Touch events of the shared-screen surface: a drawing stroke's start, moves and end, a stroke
 * cut short (too long, multi-touch), and the visible area after the screen was moved or zoomed.
 */
public interface DrawingTouchEventListener {

    void onDrawStart(MotionEvent event);

    void onDraw(MotionEvent event);

    void onDrawEnd(MotionEvent event);

    void onDrawInterrupted(boolean endDrawing, String actor);

    void onMoveScreen(Point startPoint, Point endPoint, Rect lastBoundary, float lastZoom, int align, int marginNavigationBar);
}
