/*
 * Checks that AppMessageStyleFormatter.replaceStyle drops the markers (*...*, ~...~, _..._,
 * {c:#rrggbb}...{c}) and leaves bold, strikethrough, italic and colour spans on the remaining
 * text. It also checks that removePattern drops markers, including backticks, and returns plain
 * text.
 */
package com.lansabex.teams.appmessage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.lansabex.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class AppMessageStyleFormatterTest {

    @Test
    public void markdownOfAnAppMessageBecomesStyledText() {
        SpannableStringBuilder text = AppMessageStyleFormatter.replaceStyle("*Build* ~failed~ in {c:#ff0000}prod{c}", 30f);

        assertEquals("Build failed in prod", text.toString());
        // Offsets count in the stripped text: "Build" is 0–5, "failed" 6–12 and "prod" 16–20.
        StyleSpan[] bold = text.getSpans(0, 5, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(1, text.getSpans(6, 12, StrikethroughSpan.class).length);
        ForegroundColorSpan[] red = text.getSpans(16, 20, ForegroundColorSpan.class);
        // The six-digit colour #ff0000 is expected back fully opaque, as 0xFFFF0000.
        assertEquals(0xFFFF0000, red[0].getForegroundColor());
    }

    @Test
    public void underscoresInsideLinksAreNotItalic() {
        SpannableStringBuilder text = AppMessageStyleFormatter.replaceStyle("see [http://host/a_b_c|doc] _now_", 30f);

        // The link's brackets and inner underscores stay literal; only the trailing _now_ loses
        // its markers.
        assertEquals("see [http://host/a_b_c|doc] now", text.toString());
        StyleSpan[] italic = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, italic.length);
        assertEquals(Typeface.ITALIC, italic[0].getStyle());
        // "now" is the last three characters, so the one italic span must start at length minus 3.
        assertEquals(text.length() - 3, text.getSpanStart(italic[0]));
    }

    @Test
    public void removePatternKeepsOnlyTheText() {
        assertEquals("Deploy done", AppMessageStyleFormatter.removePattern("*Deploy* `done`"));
        // Text with no markers must come back unchanged.
        assertTrue(AppMessageStyleFormatter.removePattern("plain text").equals("plain text"));
    }
}
