package com.lansabex.sdk.data.shape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lansabex.sdk.ScreenShareServiceImpl;
import com.synono.doc.vcmsg.model.DrawData;
import com.synono.doc.vcmsg.model.DrawPoint;
import com.synono.doc.vcmsg.model.SendDrawDataReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DrawObject;

/** A text shape that a screen-share participant sends, drawn on the shared screen (after the app's start). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDataTest {

    @Test
    public void aTextInABoxNarrowerThanOneLetterIsDrawnALetterALine() throws Exception {
        // "Hi" at size 40 in a box 10 px wide, from (10,10) to (20,200)
        DrawData sent = new DrawData();
        sent.setUserId("kim");
        sent.setObjectId(7);
        sent.setDataType(3);
        sent.setColor(0xFF000000);
        sent.setSize(40);
        sent.setSentence("Hi");
        List<DrawPoint> corners = new ArrayList<>();
        corners.add(point(10, 10));
        corners.add(point(20, 200));
        sent.setDrawPointList(corners);
        SendDrawDataReq req = new SendDrawDataReq();
        req.setDrawDataList(Collections.singletonList(sent));
        DrawObject text = ScreenShareServiceImpl.parseReqDrawData(req).get(0);

        Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        // drawn on a thread of its own, so a drawing that never ends fails the test instead of hanging it
        Thread drawing = new Thread(() -> text.drawing(new Canvas(screen), 1f));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(30000);
        assertFalse("the drawing ends", drawing.isAlive());

        // "H" on the first line (baseline 50), "i" on the next (baseline 50 + 2.4 * 40 = 146)
        assertTrue("the H is drawn", painted(screen, 20, 52));
        assertTrue("the i is drawn on the next line", painted(screen, 116, 148));
    }

    private static DrawPoint point(int x, int y) {
        DrawPoint p = new DrawPoint();
        p.setX(x);
        p.setY(y);
        return p;
    }

    /** Whether some pixel in rows top..bottom is not blank. */
    private static boolean painted(Bitmap screen, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
