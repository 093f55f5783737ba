/*
 * Builds Typeface objects on API 29 and later with the platform Font and FontFamily builders. Both
 * family-based creators turn each entry into a Font and skip entries that fail with IOException.
 * They wrap the fonts that loaded in one FontFamily and return a Typeface whose requested style
 * comes from the Typeface.BOLD and Typeface.ITALIC bits. They return null if no font loaded or
 * anything else threw. The single-resource creator uses the font's own style, and the stream-based
 * and best-match methods throw.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of {@link TypefaceCreator} for API level 29 or higher.
 */
@RequiresApi(Build.VERSION_CODES.Q)
public class ApiTypefaceCreator extends TypefaceCreator {

    @Override
    public Typeface createFromFontFamilyFiles(Context context, @NonNull FontResourceParser.FontFileFamily family, Resources resources, int style) {
        try {
            // Stays null until the first font loads, because FontFamily.Builder needs an initial
            // font in its constructor; later fonts are added to it.
            FontFamily.Builder familyBuilder = null;
            for (FontResourceParser.FontFileEntry entry : family.getFonts()) {
                try {
                    // Weight, slant, TTC index and variation settings from each entry are set on
                    // the Font, so family members differ by style.
                    Font font = new Font.Builder(resources, entry.getResourceId())
                            .setWeight(entry.getWeight())
                            .setSlant(entry.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(entry.getTtcIndex())
                            .setFontVariationSettings(entry.getVariationSettings())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // ignore.
                }
            }
            // Null here means the list was empty or every entry failed with IOException, so no
            // Typeface can be made.
            if (familyBuilder == null) {
                return null;
            }

            // Bold maps to weight 700 and regular to 400; e.g. style BOLD_ITALIC (3) gives 700
            // italic, and NORMAL (0) gives 400 upright.
            int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
            boolean italic = (style & Typeface.ITALIC) != 0;
            FontStyle fontStyle = new FontStyle(weight,
                    italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
            // The Typeface is built from the whole family, with fontStyle as its requested style.
            return new Typeface.CustomFallbackBuilder(familyBuilder.build())
                    .setStyle(fontStyle).build();

        } catch (Exception e) {
            // Any other exception, such as a runtime exception from a builder, also yields null
            // rather than propagating.
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontProviderResult.FontFileEntry[] entries, int style) {
        // Fonts here are addressed by content URIs, so each one is opened through the app's
        // ContentResolver.
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontProviderResult.FontFileEntry entry : entries) {
                // try-with-resources closes each descriptor once its Font is built; the
                // cancellation signal can cancel a pending open.
                try (ParcelFileDescriptor pfd =
                             resolver.openFileDescriptor(entry.getUri(), "r", cancellationSignal)) {
                    // A null descriptor is skipped the same way as an entry that failed to open.
                    if (pfd == null) {
                        continue;
                    }
                    // Unlike the resource path, no font variation settings are applied here.
                    Font font = new Font.Builder(pfd)
                            .setWeight(entry.getWeight())
                            .setSlant(entry.isItalic()
                                    ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(entry.getTtcIndex()).build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // ignore.
                }
            }

            // The array was empty or every entry was skipped, so there is nothing to build.
            if (familyBuilder == null) {
                return null;
            }

            // Same style mapping as the resource-family path: the BOLD bit gives 700, otherwise
            // 400.
            int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
            boolean italic = (style & Typeface.ITALIC) != 0;
            FontStyle fontStyle = new FontStyle(weight,
                    italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
            return new Typeface.CustomFallbackBuilder(familyBuilder.build())
                    .setStyle(fontStyle).build();

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromInputStream(Context context, InputStream is) {
        // Throws unconditionally, so callers on this API level must use the Font-based creators.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources res, int id, String path, int style) {
        try {
            // Only res and id are used; path and style are ignored, and the Typeface takes the
            // style read from the font itself.
            final Font font = new Font.Builder(res, id).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            // Ignore failure.
        }
        // Reached only when building the Font, the family or the Typeface threw.
        return null;
    }

    @Override
    public FontProviderResult.FontFileEntry findBestInfo(FontProviderResult.FontFileEntry[] f, int v) {
        // Throws unconditionally, like createFromInputStream.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
