/*
 * Drawable that renders a CharSequence as a StaticLayout sized to the text, or along a Path when
 * one is set. The constructor reads size, typeface, style and color from the theme's text
 * appearance style. Setters change the paint and call updateLayout, which rebuilds the layout,
 * resets the intrinsic bounds and invalidates. The text color follows the drawable state through a
 * ColorStateList.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    /**
     * Single theme attribute read to find a text appearance style resource.
     */
    public static final int[] TEXT_APPEARANCE_ATTRS = {16842804};
    /**
     * Attributes read from that style; the constructor treats positions 0 to 3 as size, typeface
     * index, style and color.
     */
    public static final int[] TEXT_ATTRS = {16842901, 16842902, 16842903, 16842904};
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public Rect bounds;
    public StaticLayout layout;
    public TextPaint paint;
    public Resources resources;
    public CharSequence text = "";
    public ColorStateList textColor;
    public Path textPath;

    public TextDrawable(Context context) {
        this.resources = context.getResources();
        this.bounds = new Rect();
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint.density = this.resources.getDisplayMetrics().density;
        this.paint.setDither(true);
        int typefaceIndex = -1;
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        // -1 means the theme names no style; the defaults then stay at 15 px, no typeface, no
        // style and black.
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        obtainStyledAttributes.recycle();
        Typeface typeface = null;
        if (resourceId != -1) {
            obtainStyledAttributes = context.obtainStyledAttributes(resourceId, TEXT_ATTRS);
        } else {
            obtainStyledAttributes = null;
        }
        ColorStateList colorStateList = null;
        int textSizePx = 15;
        int textStyle = -1;
        if (obtainStyledAttributes != null) {
            // getIndex visits only the attributes the style actually defines, in any order.
            for (int attrIndex = 0; attrIndex < obtainStyledAttributes.getIndexCount(); attrIndex++) {
                int index = obtainStyledAttributes.getIndex(attrIndex);
                if (index == 0) {
                    textSizePx = obtainStyledAttributes.getDimensionPixelSize(index, textSizePx);
                } else if (index == 1) {
                    typefaceIndex = obtainStyledAttributes.getInt(index, typefaceIndex);
                } else if (index == 2) {
                    textStyle = obtainStyledAttributes.getInt(index, textStyle);
                } else if (index == 3) {
                    colorStateList = obtainStyledAttributes.getColorStateList(index);
                }
            }
            obtainStyledAttributes.recycle();
        }
        if (colorStateList == null) {
            colorStateList = ColorStateList.valueOf(Color.BLACK);
        }
        setTextColorStateList(colorStateList);
        setTextSizePx(textSizePx);
        // Typeface indexes 1 to 3 pick a family; any other value leaves null, which
        // setTextAppearance treats as the default.
        if (typefaceIndex == 1) {
            typeface = Typeface.SANS_SERIF;
        } else if (typefaceIndex == 2) {
            typeface = Typeface.SERIF;
        } else if (typefaceIndex == 3) {
            typeface = Typeface.MONOSPACE;
        }
        setTextAppearance(typeface, textStyle);
    }

    public final void updateLayout() {
        Path path = this.textPath;
        if (path != null) {
            // With a path there is no layout and the bounds are empty, so both intrinsic sizes
            // report -1.
            this.layout = null;
            this.bounds.setEmpty();
        } else {
            // The width is the text's desired width rounded up, e.g. 42.3 gives 43, so unwrapped
            // lines fit; the bounds then take the layout's size.
            this.layout = new StaticLayout(this.text, this.paint, (int) Math.ceil((double) Layout.getDesiredWidth(this.text, this.paint)), this.alignment, 1.0f, 0.0f, false);
            this.bounds.set(0, 0, this.layout.getWidth(), this.layout.getHeight());
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds2 = getBounds();
        // The save and restore keep the translation to the bounds origin from leaking into the
        // caller's canvas.
        int save = canvas.save();
        canvas.translate((float) bounds2.left, (float) bounds2.top);
        if (this.textPath == null) {
            this.layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(this.text.toString(), this.textPath, 0.0f, 0.0f, this.paint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 tells callers the drawable has no intrinsic size.
        if (this.bounds.isEmpty()) {
            return -1;
        }
        return this.bounds.bottom - this.bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.bounds.isEmpty()) {
            return -1;
        }
        return this.bounds.right - this.bounds.left;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return this.textColor.isStateful();
    }

    public final boolean updateTextColor(int[] state) {
        int colorForState = this.textColor.getColorForState(state, -1);
        // Returns true only when the color really changes; onStateChange passes that on as the
        // need to redraw.
        if (this.paint.getColor() == colorForState) {
            return false;
        }
        this.paint.setColor(colorForState);
        return true;
    }

    @Override
    public boolean onStateChange(int[] iArr) {
        return updateTextColor(iArr);
    }

    @Override
    public void onBoundsChange(Rect rect) {
        // Overwrites the stored bounds, so the intrinsic sizes report the assigned rect until the
        // next updateLayout.
        this.bounds.set(rect);
    }

    public void setAlignment(Layout.Alignment alignment2) {
        if (this.alignment != alignment2) {
            this.alignment = alignment2;
            updateLayout();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.paint.getColorFilter() != colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }
    }

    public void setFakeBold(boolean fakeBold) {
        this.paint.setFakeBoldText(fakeBold);
        updateLayout();
    }

    public void setText(CharSequence charSequence) {
        if (charSequence == null) {
            // Null is stored as an empty string.
            charSequence = "";
        }
        this.text = charSequence;
        updateLayout();
    }

    public void setTextColor(int color) {
        setTextColorStateList(ColorStateList.valueOf(color));
    }

    public void setTextColorStateList(ColorStateList colorStateList) {
        this.textColor = colorStateList;
        // The new colors are applied at once for the current state.
        updateTextColor(getState());
    }

    public final void setTextSizePx(float f) {
        // The layout is rebuilt only when the size actually changes.
        if (f != this.paint.getTextSize()) {
            this.paint.setTextSize(f);
            updateLayout();
        }
    }

    public void setTextAppearance(Typeface typeface, int style) {
        // Example: BOLD|ITALIC requested with a typeface whose style is BOLD gives 3 & ~1 = 2, so
        // no fake bold is added but a -0.25 skew is applied.
        if (style > 0) {
            if (typeface == null) {
                typeface = Typeface.defaultFromStyle(style);
            } else {
                typeface = Typeface.create(typeface, style);
            }
            setTypeface(typeface);
            // Style bits the typeface cannot render are simulated on the paint.
            style &= (typeface != null ? typeface.getStyle() : 0) ^ -1;
            this.paint.setFakeBoldText((style & Typeface.BOLD) != 0);
            this.paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
            return;
        }
        this.paint.setFakeBoldText(false);
        this.paint.setTextSkewX(0.0f);
        setTypeface(typeface);
    }

    public void setTextSize(int unit, float size) {
        // Converts the unit through the display metrics, e.g. a size in sp becomes pixels for the
        // current density and font scale.
        setTextSizePx(TypedValue.applyDimension(unit, size, this.resources.getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        // Compared by reference; the layout is rebuilt only when a different object is set.
        if (this.paint.getTypeface() != typeface) {
            this.paint.setTypeface(typeface);
            updateLayout();
        }
    }
}
