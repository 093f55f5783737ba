/*
 * Holds one drawn stroke, made of its author id, object id, type, color and list of points, and
 * replays it onto an Android Canvas as a smoothed path. Drawing takes two calls in order. First,
 * drawing resets the path, sets the stroke style and color, and moves to the first point scaled by
 * the given factor. Then drawPen adds quadratic curves through the remaining points and draws the
 * path, or draws a single dot when there is only one point. The Paint and Path are static, so
 * every instance shares them, and one stroke must finish drawPen before another stroke calls
 * drawing.
 */
package com.lansabex.sdk.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.DrawPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CPaasCore;
import unnamed.DrawObject;

public class DiagramImpl implements DrawObject
{
    public static final String CLASSNAME    = "[Diagram] ";
    
    /**
     * drawPen reuses these scratch coordinates while it walks the point list, and after a draw
     * they hold the last pair of points it used.
     */
    public int    prevX;
    public int    prevY;
    public int    nowX;
    public int    nowY;
    public int    drawSize    = 9;

    // 좌표 데이터
    public final List<DrawPoint> drawPointList = new ArrayList<DrawPoint>();

    /**
     * rawActorId is the id as it was passed in. decActorId is fixed at construction: it comes from
     * CPaasCore.getConfigString when the core is ready, and otherwise equals the raw id.
     */
    private final String         rawActorId;
    private final String         decActorId;
    private final long           objId;
    private final int            drawType;
    public final int drawColor;
    private int                  subType;

    /**
     * This flag is only stored and returned here; the drawing methods never read it.
     */
    public boolean               undoSign  = false;

    /**
     * Undo 입력 여부 확인
     * 
     * @return undo 입력 여부
     */
    public boolean isUndo()
    {
        return undoSign;
    }

    /**
     * Undo 입력 여부 설정
     * 
     * @param isUndo undo 입력 여부
     */
    @Override
    public void setUndo(boolean isUndo)
    {
        undoSign = isUndo;
    }

    /** 그리기와 관련된 변수 선언 부분 */
    public int  startX      = 0;
    /**
     * Together with startX, this holds the first point already multiplied by the scale factor.
     * drawing sets both and drawPoint uses them.
     */
    public int  startY      = 0;

    public int  endX;
    public int  endY;
    public int  screenWidth = 0;
    public int  screenHeight= 0;
    public float scaleXY     = 0.0f;
    /**
     * Each drawing call sets this value, and drawPen multiplies every coordinate by it. It starts
     * at 1.
     */
    public float        mScaleFactor = 1.f;
    public static Paint pPaint;

    public static Path  pPath;

    /**
     * Runs once when the class loads and sets up a single anti-aliased, dithered paint with round
     * joins and caps, which all instances share.
     */
    static
    {
        pPath = new Path();
        pPaint = new Paint();
        pPaint.setAntiAlias(true);
        pPaint.setDither(true);
        pPaint.setStrokeJoin(Paint.Join.ROUND);
        pPaint.setStrokeCap(Paint.Cap.ROUND);
        
    }
    public DiagramImpl(String actorId, long objId, int drawType, int drawColor)
    {
        this.rawActorId = actorId;
        this.objId = objId;
        this.drawType = drawType;
        this.drawColor = drawColor;

        // The actor id is resolved once here, but getActorId checks CPaasCore.isReady again each
        // time it is called.
        if (CPaasCore.isReady())
        {
            decActorId = CPaasCore.getConfigString(actorId);
        }
        else
        {
            decActorId = actorId;
        }
    }

    @Override
    public void addNewPoint(int x, int y)
    {
        DrawPoint point = new DrawPoint();
        point.setX(x);
        point.setY(y);
        getDrawPointList().add(point);
    }

    public void drawPen(Canvas canvas)
    {
        if (drawPointList.size() > 0)
        {
            drawPoint(pPaint, canvas, mScaleFactor);
            Iterator<DrawPoint> ite = drawPointList.iterator();
            if (ite.hasNext())
            {
                // With an even count, the first two points seed the curve; with an odd count, only
                // the first point is taken. Either way an even number of points is left, so the
                // loop below can take them two at a time without running out. For example, two
                // points (0,0) and (10,20) at scale 2 add quadTo(0,0,10,20) and then the closing
                // quadTo(20,40,20,40), after the moveTo(0,0) from drawing.
                if ((drawPointList.size() & 1) == 0)
                {
                    DrawPoint start = ite.next();
                    DrawPoint end = ite.next();

                    prevX = start.getX();
                    prevY = start.getY();
                    nowX = end.getX();
                    nowY = end.getY();
                    pPath.quadTo(mScaleFactor * prevX, mScaleFactor * prevY, mScaleFactor * (nowX + prevX) / 2, mScaleFactor * (nowY + prevY) / 2);

                }
                else
                {
                    DrawPoint start = ite.next();
                    nowX = start.getX();
                    nowY = start.getY();

                }
                while (ite.hasNext())
                {
                    // Each pass adds two curves. The first uses the current point as its control
                    // and ends halfway to the next point; the second uses that next point as its
                    // control and ends halfway to the one after. The path therefore runs through
                    // the midpoints between samples rather than through the samples themselves.
                    DrawPoint pointData = ite.next();
                    prevX = pointData.getX();
                    prevY = pointData.getY();
                    pPath.quadTo(mScaleFactor * nowX, mScaleFactor * nowY, mScaleFactor * (nowX + prevX) / 2, mScaleFactor * (nowY + prevY) / 2);
                    DrawPoint next = ite.next();
                    nowX = next.getX();
                    nowY = next.getY();
                    pPath.quadTo(mScaleFactor * prevX, mScaleFactor * prevY, mScaleFactor * (nowX + prevX) / 2, mScaleFactor * (nowY + prevY) / 2);

                }

                // A degenerate curve onto the last point closes the path, so the stroke reaches
                // that point instead of stopping at the last midpoint.
                pPath.quadTo(mScaleFactor * nowX, mScaleFactor * nowY, mScaleFactor * nowX, mScaleFactor * nowY);
            }

            canvas.drawPath(pPath, pPaint);
        }
    }

    /**
     * Draws a dot at the scaled first point when the list holds exactly one point, and draws
     * nothing here when the list has more.
     */
    public void drawPoint(Paint pPaint, Canvas mCanvas, float scale)
    {
        // "drawPointList" must have only one DrawPoint Data
        if (drawPointList.size() == 1)
        {
            if (screenWidth != 0 && screenHeight != 0)
            {
                mCanvas.drawPoint(startX, startY, pPaint);
            }
            else
            {
                mCanvas.drawPoint(startX, startY, pPaint);
            }

        }

    }

    @Override
    public void drawing(Canvas mCanvas, float scale)
    {
        mScaleFactor = scale;
        pPath.reset();
        pPaint.setStyle(Paint.Style.STROKE);
        pPaint.setColor(getColor());

        // When the list is empty, no moveTo is made and drawPen later draws nothing.
        if (!drawPointList.isEmpty())
        {
            startX = (int) (drawPointList.get(0).getX() * mScaleFactor);
            startY = (int) (drawPointList.get(0).getY() * mScaleFactor);
            pPath.moveTo(startX, startY);
        }
    }

    @Override
    public String getActorId()
    {
        // Returns the resolved id only while the core is ready and that id is neither null nor
        // empty; otherwise it falls back to the raw id.
        if(CPaasCore.isReady() && !TextUtils.isEmpty(decActorId))
        {
            return decActorId;
        }

        return rawActorId;
    }

    @Override
    public int getColor()
    {
        return drawColor;
    }

    /**
     * Returns the same value as getColor.
     */
    public int getDrawColor()
    {
        return drawColor;
    }

    @Override
    public List<DrawPoint> getDrawPointList()
    {
        return drawPointList;
    }

    @Override
    public int getDrawSize()
    {
        return drawSize;
    }

    @Override
    public int getDrawType()
    {
        return drawType;
    }

    @Override
    public long getObjId()
    {
        return objId;
    }

    @Override
    public String getRawActorId()
    {
        return rawActorId;
    }

    @Override
    public float getScaleXY()
    {
        return scaleXY;
    }

    @Override
    public int getScreenHeight()
    {
        return screenHeight;
    }

    @Override
    public int getScreenWidth()
    {
        return screenWidth;
    }

    @Override
    public int getSubType()
    {
        return subType;
    }

    @Override
    public void setDrawPointList(List<DrawPoint> pointList)
    {
        // Appends to the existing points rather than replacing them, because the list is final, so
        // calling this twice with the same list duplicates every point.
        drawPointList.addAll(pointList);

    }

    @Override
    public void setDrawSize(int drawSize)
    {
        this.drawSize = drawSize;
    }

    @Override
    public void setScaleXY(float scaleXY)
    {
        this.scaleXY = scaleXY;
    }

    @Override
    public void setScreenHeight(int screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    @Override
    public void setScreenWidth(int screenWidth)
    {
        this.screenWidth = screenWidth;
    }

    @Override
    public void setSubType(int subType)
    {
        this.subType = subType;
    }
}
