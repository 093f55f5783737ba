/*
 * Reports the screen size in pixels and converts dp to pixels for the current device. Width and
 * height are read by API level. From API 17 they come from getRealSize, on 13 to 16 from
 * getRawWidth/getRawHeight called by reflection, and below that from the legacy Display getters.
 * getRealLCDSize serves both dimensions and picks the axis from the LCDWIDTH/LCDHEIGHT selector.
 */
package com.lansabex.docviewer.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

public class DisplayUtil
{
    private static final String TAG = "DisplayUtil";

    /**
     * @param context
     * @return 0.75 for low density screen
     * 1.0 for medium density
     * 1.5 for high density screen
     * 2.0 for extra density screen
     */
    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    public static Rect getLCDSize(Context context)
    {
        // The rectangle starts at 0,0, so its right and bottom edges equal the width and height.
        return new Rect(0, 0, getLCDWidth(context), getLCDHeight(context));
    }

    /**
     * Selectors for getRealLCDSize, choosing the x or y of the real size.
     */
    private static final int LCDWIDTH = 0;
    private static final int LCDHEIGHT = 1;

    @SuppressLint("ObsoleteSdkInt")
    public static int getLCDWidth(Context context)
    {
        // The default display is measured, not the size of any particular window.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int LCDWidth = 0;

        // From API 17 getRealSize reports the display without subtracting window decor such as
        // system bars.
        if (Build.VERSION.SDK_INT >= 17)
        {
            LCDWidth = getRealLCDSize(LCDWIDTH, display);
        }
        else if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT <= 16)
        {
            try
            {
                // getRawWidth is looked up by name at runtime; if the lookup or call fails, the
                // error is logged and the width stays 0.
                LCDWidth = (Integer)display.getClass().getMethod("getRawWidth").invoke(display);
            }
            catch (IllegalArgumentException e)
            {
                LogUtil.loge(TAG, "", e);
            }
            catch (IllegalAccessException e)
            {
                LogUtil.loge(TAG, "", e);
            }
            catch (NoSuchMethodException e)
            {
                LogUtil.loge(TAG, "", e);
            }
            catch (InvocationTargetException e)
            {
                LogUtil.loge(TAG, "", e);
            }
        }
        else if (Build.VERSION.SDK_INT >= 13)
        {
            LCDWidth = getWidth_SDK13(display);
        }
        else
        {
            // Below API 13 only the legacy getWidth is used.
            LCDWidth = display.getWidth();
        }

        return LCDWidth;
    }

    @TargetApi(13)
    private static int getWidth_SDK13(Display display)
    {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static int getLCDHeight(Context context)
    {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int LCDHeight = 0;

        if (Build.VERSION.SDK_INT >= 17)
        {
            LCDHeight = getRealLCDSize(LCDHEIGHT, display);
        }
        else if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT <= 16)
        {
            try
            {
                // As for the width, a failed reflective call is logged and leaves the height at 0.
                LCDHeight = (Integer)display.getClass().getMethod("getRawHeight").invoke(display);
            }
            catch (IllegalArgumentException e)
            {
                LogUtil.loge(TAG, "", e);
            }
            catch (IllegalAccessException e)
            {
                LogUtil.loge(TAG, "", e);
            }
            catch (NoSuchMethodException e)
            {
                LogUtil.loge(TAG, "", e);
            }
            catch (InvocationTargetException e)
            {
                LogUtil.loge(TAG, "", e);
            }
        }
        else if (Build.VERSION.SDK_INT >= 13)
        {
            LCDHeight = getHeight_SDK13(display);
        }
        else
        {
            LCDHeight = display.getHeight();
        }

        return LCDHeight;
    }

    @TargetApi(17)
    private static int getRealLCDSize(int size, Display display)
    {
        int LCDSize = 0;
        Point realSize = new Point();
        display.getRealSize(realSize);
        // Any selector other than LCDWIDTH or LCDHEIGHT matches no case and returns 0.
        switch (size)
        {
            case LCDWIDTH:
                LCDSize = realSize.x;
                break;
            case LCDHEIGHT:
                LCDSize = realSize.y;
                break;
        }
        return LCDSize;
    }

    @TargetApi(13)
    private static int getHeight_SDK13(Display display)
    {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * @param dp
     * @return dp 단위값을 해상도에 맞는 pixel 값으로 리턴
     */
    public static int getPixelByDP(Context context, float dp)
    {
        float density = getDensity(context);
        // With density 1.5, 3 dp gives 3 * 1.5 + 0.5 = 5.0, cast to 5, so positive values round to
        // the nearest pixel. At density exactly 1.0 the dp value is cast directly, which drops the
        // fraction: 2.7 dp gives 2.
        if (density != 1.0f)
        {
            return (int)(dp * density + 0.5);
        }
        else
        {
            return (int)dp;
        }
    }
}
