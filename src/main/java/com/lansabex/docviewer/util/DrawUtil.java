/*
 * Paints the whole canvas with bcolor, then outlines its full bounds with an fcolor stroke of
 * width thick. The stroke is centred on the edge, so with thick 4 only 2 pixels show inside.
 */
package com.lansabex.docviewer.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawUtil {
    public  static void drawRoundRect(Canvas canvas, int bcolor, int fcolor, float thick){
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bcolor);
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thick);
        paint.setColor(fcolor);
        canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
    }
}
