/*
 * Loads typefaces from the app's assets under fonts/ and caches them at two levels: raw typefaces
 * by font name, and styled typefaces by family and style pair. getTypeface checks the styled cache
 * first; otherwise it loads the raw font and derives a bold or italic variant from the style
 * string. Assets come from the callback's context only when the callback is a View; otherwise
 * assets stays null.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {

    /**
     * Mutated on each lookup so cache hits allocate nothing. A separate key is built for insertion
     * so that later lookups don't change a stored key.
     */
    public final FontKey<String> fontKey = new FontKey();
    public final Map<FontKey<String>, Typeface> fontCache = new HashMap();
    public final Map<String, Typeface> typefaceCache = new HashMap();

    public final AssetManager assets;
    public String extension = ".ttf";

    public FontLoader(Drawable.Callback callback, e52 cacheRoot) {
        if (!(callback instanceof View)) {
            Logger2.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
        } else {
            Context context = ((View)callback).getContext();
            this.assets = context.getAssets();
        }
    }

    public final Typeface loadTypeface(String fontName) {

        Typeface tf = (Typeface)this.typefaceCache.get(fontName);
        if (tf != null) {
            return tf;
        }

        // Example: fontName "Roboto" with the default extension gives fonts/Roboto.ttf.
        String path = "fonts/" + fontName + this.extension;
        tf = Typeface.createFromAsset(this.assets, path);
        this.typefaceCache.put(fontName, tf);
        return tf;
    }

    public Typeface getTypeface(String fontFamily, String fontStyle) {

        fontKey.set(fontFamily, fontStyle);
        Typeface tf = (Typeface)this.fontCache.get(this.fontKey);
        if (tf != null) {
            return tf;
        }

        tf = this.loadTypeface(fontFamily);
        tf = this.applyStyle(tf, fontStyle);
        FontKey<String> key = new FontKey<String>();
        key.set(fontFamily, fontStyle);
        this.fontCache.put(key, tf);
        return tf;
    }

    public final Typeface applyStyle(Typeface typeface, String fontStyle) {

        // Matching is a case-sensitive substring test. "BoldItalic" gives 3, "SemiBold" gives 1,
        // and "bold" gives 0 (Typeface NORMAL, BOLD, ITALIC, BOLD_ITALIC).
        boolean isItalic = fontStyle.contains("Italic");
        boolean isBold = fontStyle.contains("Bold");

        int style = typeface.getStyle();

        int targetStyle;
        if (isItalic && isBold) {
            targetStyle = 3;
        } else if (isItalic) {
            targetStyle = 2;
        } else if (isBold) {
            targetStyle = 1;
        } else {
            targetStyle = 0;
        }

        // The loaded typeface is returned unchanged when its style already matches, so no derived
        // instance is created.
        return style == targetStyle ? typeface : Typeface.create(typeface, targetStyle);
    }

    public void setDelegate(e52 assetDelegate) {}
}
