/*
 * A text span that draws and measures its text with a given Typeface object rather than only a
 * family name. Both span callbacks go through applyTypefaceStyle, which swaps the paint's typeface
 * and fakes any bold or italic that the old typeface had but the new one lacks.
 */
package com.lansabex.teams.main.widget.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressWarnings("deprecation")
public class CustomTypefaceSpan extends TypefaceSpan {

    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }

    public static void applyTypefaceStyle(Paint paint, Typeface tf) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
        // Styles the new typeface lacks are faked on the paint.
        int fake = oldStyle & ~tf.getStyle();
        // For example, an old bold-italic style (3) against a plain new typeface (0) gives fake 3,
        // so both fake bold and skew are set.
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants glyphs to the right, imitating italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
