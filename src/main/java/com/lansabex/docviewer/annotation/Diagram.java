/*
 * A freehand annotation stroke that keeps its points in screen coordinates, its owner id, object
 * id, type and stored color. drawing rescales those points to the current viewport and starts the
 * shared path at the first point, and getColor converts the stored color into a paint color. Every
 * instance shares one static Paint and one static Path, so each call to drawing resets the path
 * and sets the paint's style and color. Diagrams sort by object id.
 */
package com.lansabex.docviewer.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Diagram implements Comparable<Diagram> {

    public final static String CLASSNAME = "[Diagram] ";

    public final static int ZERO = 0;
    public final static int ONE = 1;
    public final static int TWO = 2;

    /**
     * Static and shared by every diagram, so settings made by one drawing call carry over to the
     * next.
     */
    public static Paint pPaint = new Paint();
    static {
        pPaint.setAntiAlias(true);
        pPaint.setDither(true);
        pPaint.setStrokeJoin(Paint.Join.ROUND);
        pPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static Path pPath = new Path();

    public final ArrayList<PointF> drawPointList = new ArrayList<>();

    private final String userId;
    private final long objId;
    private final int drawType;
    public final int drawColor;
    public boolean undoSign = false;
    public float startX = 0, startY = 0;
    public float prevX, prevY, nowX, nowY, endX, endY;

    public int screenWidth = 0;
    public int screenHeight = 0;

    public float mScaleFactor = 1.F;


    public Diagram(String id, long o, int t, int color) {
        this.userId = id;
        this.objId = o;
        this.drawType = t;
        this.drawColor = color;
    }

    /**
     * With both sizes known, the factor is viewport width over recorded screen width: a viewport
     * of 1080 and a screen width of 540 give 2.0, so point (100, 50) starts the path at (200,
     * 100). Otherwise the viewport width is divided by the given scale.
     */
    public void drawing(Canvas canvas, int viewportWidth, int viewportHeight, float scale) {
        if(viewportWidth > 0 && viewportHeight > 0 && this.screenWidth > 0 && this.screenHeight > 0) {
            this.mScaleFactor = (float) viewportWidth / (float) this.screenWidth;
        }else {
            this.mScaleFactor = viewportWidth / scale;
        }
        pPath.reset();

        pPaint.setStyle(Paint.Style.STROKE);

        pPaint.setColor(getColor());

        if (!drawPointList.isEmpty()) {
            startX = drawPointList.get(0).x * mScaleFactor;
            startY = drawPointList.get(0).y * mScaleFactor;
            pPath.moveTo(startX, startY);
        }

    }


    // Swaps the red and blue bytes of the stored color and forces full alpha
    public int getColor() {
        // For stored 0x00112233, shifting gives 0x11223300, reversing gives 0x00332211 and the
        // alpha mask gives 0xff332211; the top byte of drawColor is lost in the shift.
        return (Integer.reverseBytes(drawColor<<8) | 0xff000000);
    }


    public int getDrawColor() {
        return drawColor;
    }
    public int getDrawType() {
        return drawType;
    }

    public long getObjId() {
        return objId;
    }

    public List<PointF> getPointList() {
        return drawPointList;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    public String getUserId() {
        return userId;
    }

    public boolean isUndo() {
        return undoSign;
    }

    @Override
    public int compareTo(Diagram another) {
        if(this.objId < another.getObjId()) {
            return -1;
        }
        if(this.objId > another.getObjId()) {
            return 1;
        }
        return 0;

    }



    /**
     * Sets the undo flag.
     */
    public void setUndo(boolean unDoSign) {
        this.undoSign = unDoSign;
    }

    /**
     * Adds the given points after any already held rather than replacing them.
     */
    public void setPointList(List<PointF> pointArray) {
        this.drawPointList.addAll(pointArray);
    }

}
