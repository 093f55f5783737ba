/*
 * Static display helpers covering color scaling, sp and dp to pixel conversion, underline spans,
 * drawable-to-bitmap rendering, scroll-offset clamping math, an app bar collapse fraction, color
 * state list loading, a file header test and integer log2 rounding. Most methods stand alone.
 * createEmoticonSpan builds on createSelectorDrawable, which uses dpToPx and scaleColor, and
 * computeOffset dispatches to the three bounded-offset functions. Resources come from a passed
 * Context, the system resources or the CommonApplication instance, depending on the method. No
 * state is shared apart from the EMPTY_BITMAP constant.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.CommonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class DisplayUtils {
    /**
     * A single 1x1 alpha-only bitmap, created once at class load and handed to every caller that
     * reads it.
     */
    public static final Bitmap EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    /**
     * 색갈의 각 성분에 비률을 곱한다
     *
     * @param color    색갈
     * @param ratio    0-1이면 어둡게 한다
     * @return            조절된 색갈
     */
    public static int scaleColor(int color, float ratio) {
        // Alpha is kept as is. Each color channel is multiplied, rounded and capped at 255, so a
        // ratio above 1 brightens but saturates. Example: RGB (200, 100, 50) with 0.8 gives (160,
        // 80, 40); with 1.5, red becomes 300 and is capped to 255.
        int alpha = Color.alpha(color);
        int r = Math.round(Color.red(color) * ratio);
        int g = Math.round(Color.green(color) * ratio);
        int b = Math.round(Color.blue(color) * ratio);
        return Color.argb(alpha, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    public static int spToPx(Context context, float spVal) {
        // Converts using the display's scaled density, then the int cast truncates toward zero
        // rather than rounding.
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spVal,
            context.getResources().getDisplayMetrics());
    }

    /**
     * 문자렬 전체에 밑선    친다
     *
     * @param original 대상 문자렬
     * @return 밑선을 친 문자렬
     */
    public static CharSequence underline(CharSequence original) {
        // Null or empty input is returned unchanged, so a null argument comes back as null.
        if (TextUtils.isEmpty(original)) {
            return original;
        }
        return underlineRange(original, 0, original.length());
    }

    /**
     * 문자렬의 뜻정한 범위에 밑선    친다
     *
     * @param original 대상 문자렬
     * @param startIdx 밑선    치는 시작 위치
     * @param endIdx   밑선    치는 마감 위치
     * @return 밑선을 친 문자렬
     */
    public static CharSequence underlineRange(CharSequence original, int startIdx, int endIdx) {
        if (TextUtils.isEmpty(original)) {
            return original;
        }
        // The text is copied into a new SpannableString, leaving the input unmodified. startIdx
        // and endIdx must lie within 0..length with start not after end, or setSpan throws.
        SpannableString underlined = new SpannableString(original);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Exclusive on both ends: text later inserted at either edge of the range does not take
        // the underline.
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        underlined.setSpan(underlineSpan, startIdx, endIdx, flag);
        return underlined;
    }
    public static ImageSpan createEmoticonSpan(String colorCode, int rectHeight) {
        try {
            // Color.parseColor throws IllegalArgumentException on a malformed code, and that is
            // not caught here; only OutOfMemoryError is turned into a null return.
            Drawable d = DisplayUtils.createSelectorDrawable(Color.parseColor(colorCode));
            // The span image is a fixed 40 px wide and rectHeight px tall, overriding the
            // selector's own 10 dp size.
            d.setBounds(0, 0, 40, rectHeight);
            return  new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        } catch (OutOfMemoryError oom) {
            Logger2.logException(oom, "EmoticonStringBuilder");
            return null;
        }
    }
    public static float computeOffset(float beginOffset, float endOffset, float minOffset, float offsetDelta) {
        // Picks the limiting rule from where minOffset sits relative to [beginOffset, endOffset]
        // and the sign of the delta. Below the range and moving up, only endOffset caps; above it
        // and moving down, only beginOffset caps; strictly inside, both cap. Any other case,
        // including minOffset exactly on a bound, returns 0. Example: begin 0, end 100, minOffset
        // -20 and delta 50 take the first branch; -20 + 50 = 30 stays under 100, so 50 is
        // returned.
        if (minOffset < beginOffset && offsetDelta > 0) {
            return computeLowerOffset(endOffset, minOffset, offsetDelta);
        } else if (minOffset > endOffset && offsetDelta < 0) {
            return computeUpperOffset(beginOffset, minOffset, offsetDelta);
        } else if (minOffset > beginOffset && minOffset < endOffset){
            return computeBoundedOffset(beginOffset, endOffset, minOffset, offsetDelta);
        } else {
            return 0;
        }
    }


    public static float computeLowerOffset(final float endOffset, final float from, final float delta) {
        // Shrinks the delta so that from plus the result never passes endOffset. Example: from 90,
        // delta 20, end 100 gives dest 110 and returns 10.
        float dest = from + delta;
        if (dest > endOffset) {
            return endOffset - from;
        } else {
            return delta;
        }
    }

    public static float computeUpperOffset(final float beginOffset, final float from, final float delta) {
        // Mirror of computeLowerOffset for a downward move. Example: from 10, delta -30, begin 0
        // gives dest -20 and returns -10, landing on beginOffset.
        float dest = from + delta;
        if (dest < beginOffset) {
            return beginOffset - from;
        } else {
            return delta;
        }
    }

    public static float computeBoundedOffset(final float beginOffset, final float endOffset, final float from, final float delta) {
        // Applies both bounds. Example: from 50 with delta 70 and range [0, 100] returns 50,
        // landing exactly on endOffset.
        final float dest = from + delta;
        if (dest < beginOffset) {
            return beginOffset - from;
        } else if (dest > endOffset) {
            return endOffset - from;
        } else {
            return delta;
        }
    }

    public static float computeClampedDelta(float min, float max, float minValue, float deltaValue) {
        // A positive minValue acts as a floor for the result. When minValue is below min - max, a
        // delta above minValue + max is cut down to minValue + max. Example: min 0, max 100,
        // minValue -150 and delta 0 return -50. Otherwise the delta passes through.
        if (minValue > 0 && deltaValue < minValue) {
            return minValue;
        } else if (minValue < (min - max) && deltaValue > (minValue + max)) {
            return minValue + max;
        } else {
            return deltaValue;
        }
    }

    public static float computeCenterOffset(float clapsedValue, float viewVal, float offset) {
        // A positive clapsedValue centers: the result moves viewVal to half of it, so 200 and 30
        // give 70. Otherwise viewVal + offset is kept within [clapsedValue, 0]. Above 0 it returns
        // -viewVal, below clapsedValue it returns clapsedValue - viewVal, and in between it
        // returns offset unchanged.
        if (clapsedValue > 0) {
            return (clapsedValue / 2) - viewVal;
        } else if((viewVal + offset) > 0) {
            return -viewVal;
        } else if((viewVal + offset) < clapsedValue) {
            return clapsedValue - viewVal;
        }
        return offset;
    }

    public static Rect toRect(float top, float left, float bottom, float right) {
        // The parameters arrive as top, left, bottom, right, but Rect takes left, top, right,
        // bottom, so they are reordered here. Each edge is rounded to the nearest int.
        return new Rect(
            Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    public static int getAppDimensionPixelSize(int resId) {
        // Reads from the CommonApplication instance's resources rather than from a caller's
        // Context.
        return CommonApplication.getInstance().getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize2(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }


    public static int dpToPx(int _dp) {
        // Uses the system resources' density and truncates. Example: 3 dp at density 2.625 is
        // 7.875, which returns 7, whereas dpToPxRounded at the same density returns 8.
        return (int) (_dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPxRounded(Context context, float dip) {
        return Math.round(dpToPxFloat(context, dip));
    }

    public static float dpToPxFloat(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableRes) {
        Drawable drawable = ColorUtil.getDrawable(context, drawableRes);
        Bitmap bitmap;
        // Only a VectorDrawable is rasterized here, at its intrinsic size into an ARGB_8888
        // bitmap. Any other resource is decoded by BitmapFactory, which yields null for resources
        // it cannot decode, such as XML shapes.
        if (drawable instanceof VectorDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmapSize(Context context, int drawableRes, int size) {
        Drawable drawable = ColorUtil.getDrawable(context, drawableRes);
        Bitmap bitmap;
        // The size argument applies only to the vector branch, which draws into a size-by-size
        // square; the decoded branch keeps the resource's own dimensions.
        if (drawable instanceof VectorDrawable) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        }
        return bitmap;
    }

    public static Bitmap tintedDrawableToBitmap(Context context, int drawableRes, int size, int color) {
        Drawable drawable = ColorUtil.getDrawable(context, drawableRes);
        // LightingColorFilter multiplies each channel by color and then adds color. The filtered
        // drawable is drawn only in the vector branch; the other branch decodes the resource
        // directly.
        drawable.setColorFilter(new LightingColorFilter(color, color));
        Bitmap bitmap;
        if (drawable instanceof VectorDrawable) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        }
        return bitmap;
    }

    public static float getCollapseFraction(AppBarLayout abl, int newVal) {
        // The fraction stays 0 for the first half of the scroll range, then climbs to 1 at full
        // collapse in 0.01 steps because of the int truncation. newVal is the layout offset, 0
        // when expanded and -range when collapsed. Example: range 200 and newVal -150 leave
        // nowOffset 50 against a halfway mark of 100, giving (100 - 50) / 100 = 0.5. Any exception
        // leaves the result at 0.
        float fraction = 0;
        try {
            float finishRatio = abl.getTotalScrollRange() / 2f;
            float nowOffset = abl.getTotalScrollRange() + newVal;
            if (nowOffset < finishRatio) {
                fraction = (100 - (int) (nowOffset / finishRatio * 100)) / 100f;
            } else {
                fraction = 0;
            }
        } catch (Exception e) {
        }
       return fraction;
    }

    public static Drawable createSelectorDrawable(int selectedColor) {

        // Both states share 2 dp corners, the given fill and a 10 dp intrinsic size. Only the
        // checked state adds a 1 dp border at 80% of the color's brightness.
        int dpRadius = dpToPx(2);
        StateListDrawable stateListDrawable = new StateListDrawable();

        //Select State Drawable
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        // The eight values are four x/y radius pairs, one pair per corner.
        pressedDrawable.setCornerRadii(
            new float[]{dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius});
        pressedDrawable.setColor(selectedColor);
        pressedDrawable.mutate();
        pressedDrawable.setStroke(dpToPx(1), scaleColor(selectedColor, 0.8f));

        pressedDrawable.setSize(dpToPx(10), dpToPx(10));

        // Add pressed state into this state list
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);


        //UnSelect State Drawable
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadii(
            new float[]{dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius});
        normalDrawable.setColor(selectedColor);
        normalDrawable.mutate();

        normalDrawable.setSize(dpToPx(10), dpToPx(10));

        //Add UnChecked State Drawable
        stateListDrawable.addState(new int[]{}, normalDrawable);
        // StateListDrawable uses the first entry whose state set matches, and the empty set
        // matches every state. The default entry is therefore added after the checked one; adding
        // it first would hide the checked look.
        return stateListDrawable;
    }

    public static ColorStateList loadColorStateList(int xmlRes) {
        try {
            // Parses the XML resource through the application's resources. IO and parse errors are
            // printed and yield null, so callers must handle a null result.
            ColorStateList colorStateList = ColorStateList.createFromXml(CommonApplication.getInstance().getResources(),
                CommonApplication.getInstance().getResources().getXml(xmlRes));
            return colorStateList;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isGifFile(File f) {
        // Reads up to six bytes and compares them with a fixed header, allowing one of two values
        // for the fifth byte. A shorter file leaves zeros in the buffer, which match none of the
        // expected values, so it returns false. An unopenable file or a read error also returns
        // false.
        try (InputStream input = new FileInputStream(f)) {
            byte[] buffer = new byte[6];
            input.read(buffer, 0, 6);
            if (buffer[0] != 0x47 || buffer[1] != 0x49 || buffer[2] != 0x46) {
                return false;
            }
            if (buffer[3] != 0x38 || (buffer[4] != 0x37 && buffer[4] != 0x39)) {
                return false;
            }
            if (buffer[5] != 0x61) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isGifPath(String f) {
        // Runs the same header test as isGifFile, but opens the file from a path string.
        try (InputStream input = new FileInputStream(f)) {
            byte[] buffer = new byte[6];
            input.read(buffer, 0, 6);
            if (buffer[0] != 0x47 || buffer[1] != 0x49 || buffer[2] != 0x46) {
                return false;
            }
            if (buffer[3] != 0x38 || (buffer[4] != 0x37 && buffer[4] != 0x39)) {
                return false;
            }
            if (buffer[5] != 0x61) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    public static int clamp(int val, int min, int max) {
        // The upper bound is tested first, so if min exceeds max the result is max. Example:
        // clamp(5, 10, 0) returns 0.
        if (val > max) return max;
        if (val < min) return min;
        return val;
    }
    public static int ceilLog2(float value) {
        // Finds the smallest i with 2^i at least value, so 5 gives 3 and 8 gives 3. Values up to 1
        // give 0, and values above 2^30 end the loop at 31.
        int i = 0;
        for (i = 0; i < 31; i++) {
            if ((1 << i) >= value) break;
        }
        return i;
    }

    /**
     * 값의 2밑수 대수를 내림하여 구한다.
     * @param value 이 값
     * @return    구한 대수
     */
    public static int floorLog2(float value) {
        // Finds the first i with 2^i greater than value and steps back one. Example: 8 gives 3 and
        // 5 gives 2. Values below 1 give -1, and values of 2^30 or more give 30.
        int i = 0;
        for (i = 0; i < 31; i++) {
            if ((1 << i) > value) break;
        }
        return i - 1;
    }
}
