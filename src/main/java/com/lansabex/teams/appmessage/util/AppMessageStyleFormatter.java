/*
 * Turns marked-up message text into Android spans, or strips the markers for plain text.
 * replaceStyle first rewrites '_' and '~' inside ESCAPE_PATTERN matches as %5F and %7E so they are
 * not read as markers, runs replace, then decodes them again. replace converts DATE_PATTERN
 * timestamps to local time, then repeatedly matches STYLE_PATTERN. On each match it swaps the
 * whole marker for its inner text, attaches a span and builds a new matcher over the changed
 * buffer. removePattern follows the same path without adding spans. Every step depends on the
 * group numbers of the patterns in StringUtils.
 */
package com.lansabex.teams.appmessage.util;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * Converts inline style markers (ex. * bold *, _ italic _, ~ strike through ~, ` inline code `) and
 * block style markers (ex. > quote, >>> block quote, ``` code block ```) into spans.
 */
public class AppMessageStyleFormatter {

    private static final String TAG = "AppMessageStyleFormatter";

    /**
     * find(0) resets the matcher and searches from the start each time, and a new matcher is built
     * after each pass. The loop ends only once a pass leaves no DATE_PATTERN match in the text.
     */
    private static SpannableStringBuilder convertDate(SpannableStringBuilder origin) {
        Pattern pattern = StringUtils.DATE_PATTERN;
        Matcher matcher = pattern.matcher(origin);
        while (matcher.find(0)) {
            try {
                String group = matcher.group();
                convertDateToLocal(origin, group, matcher);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            matcher = pattern.matcher(origin.toString());
        }
        return origin;
    }

    /**
     * Parses an ISO-8601 timestamp with milliseconds and an offset such as "Z" or "+09:00". It
     * rewrites the timestamp as "yyyy-MM-dd HH:mm" in the device's default zone and locale.
     * matcher must describe origin's current contents, because its start and end are used directly
     * as replace bounds.
     */
    public static SpannableStringBuilder convertDateToLocal(SpannableStringBuilder origin, String dateString, Matcher matcher) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        Date converted = sdf.parse(dateString.toString());
        SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String localStr = sdfLocal.format(converted);
        origin.replace(matcher.start(), matcher.end(), localStr);
        return origin;
    }

    /**
     * Decodes %5F back to '_' and %7E back to '~'. The whole match is replaced by group 1 only, so
     * anything the pattern matched outside group 1 is dropped. After a change the scan restarts on
     * a fresh matcher; matches without codes are skipped and the current matcher continues.
     */
    private static SpannableStringBuilder convertEscapeToString(SpannableStringBuilder origin) {
        Pattern pattern = StringUtils.ESCAPE_PATTERN;
        Matcher matcher = pattern.matcher(origin);
        while (matcher.find()) {
            if (matcher.group(1).contains("%5F") || matcher.group(1).contains("%7E")) {
                origin.replace(matcher.start(),
                        matcher.end(),
                        matcher.group(1)
                                .replace("%5F", "_")
                                .replace("%7E", "~")
                );
            } else {
                continue;
            }
            matcher = pattern.matcher(origin.toString());
        }
        return origin;
    }

    /**
     * The inverse of convertEscapeToString: '_' and '~' in group 1 become %5F and %7E, and the
     * whole match is replaced by that group.
     */
    private static SpannableStringBuilder convertStringToEscape(SpannableStringBuilder origin) {
        Pattern pattern = StringUtils.ESCAPE_PATTERN;
        Matcher matcher = pattern.matcher(origin);
        while (matcher.find()) {
            if (matcher.group(1).contains("_") || matcher.group(1).contains("~")) {
                origin = origin.replace(matcher.start(), matcher.end(),
                        matcher.group(1)
                                .replace("_", "%5F")
                                .replace("~", "%7E")
                );
            } else {
                continue;
            }
            matcher = pattern.matcher(origin.toString());
        }
        return origin;
    }

    /**
     * Checks the marker groups in a fixed order and returns the first one that is not empty. It
     * returns "" when none is set, and neither caller's switch handles that value, so the text is
     * left as it was.
     */
    private static String getMatchedFontType(Matcher matcher) {
        if (!TextUtils.isEmpty(matcher.group(1))) {
            return matcher.group(1);
        } else if (!TextUtils.isEmpty(matcher.group(3))) {
            return matcher.group(3);
        } else if (!TextUtils.isEmpty(matcher.group(8))) {
            return matcher.group(8);
        } else if (!TextUtils.isEmpty(matcher.group(11))) {
            return matcher.group(11);
        } else if (!TextUtils.isEmpty(matcher.group(12))) {
            return matcher.group(12);
        } else if (!TextUtils.isEmpty(matcher.group(14))) {
            return matcher.group(14);
        } else if (!TextUtils.isEmpty(matcher.group(16))) {
            return matcher.group(16);
        }
        return "";
    }

    /**
     * Adds up the leading margins of every LeadingMarginSpan that fully covers the code block, so
     * nested quotes stack. For example, two enclosing quotes with a 4px stripe and an 8px gap each
     * give 2 × (4 + 8) = 24.
     */
    private static int getQuoteLeftMargin(SpannableStringBuilder ssb, int codeBlockStart, int codeBlockEnd) {
        int left = 0;
        LeadingMarginSpan[] quoteSpans = ssb.getSpans(0, ssb.length(), LeadingMarginSpan.class);
        if (quoteSpans != null && quoteSpans.length > 0) {
            for (LeadingMarginSpan quoteSpan : quoteSpans) {
                int start = ssb.getSpanStart(quoteSpan);
                int end = ssb.getSpanEnd(quoteSpan);
                if (start <= codeBlockStart && end >= codeBlockEnd) {
                    left += quoteSpan.getLeadingMargin(true);
                }
            }
        }
        return left;
    }

    /**
     * The margin is the stripe width plus the gap, and the stripe fills only the first
     * quoteStripeWidth pixels of it. The line starting at the matched start index is inset 5px at
     * the top. It is inset 5px at the bottom only if that same line also ends at the matched end
     * index. The paint's colour is saved and restored so text drawn afterwards keeps its own
     * colour.
     */
    private static LeadingMarginSpan leadingMarginSpan(int matchedStartIndex, int machedEndIndex) {
        int quoteStripeWidth = CommonApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_message_quote_stripe_width);
        int quoteStripeMargin = CommonApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_message_quote_stripe_margin);
        int stripMargin = quoteStripeWidth + quoteStripeMargin;

        LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(stripMargin) {
            @Override
            public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
                int paintColor = p.getColor();
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.parseColor("#87a3dd"));
                if (start == matchedStartIndex) {
                    top += 5;
                    if (end == machedEndIndex) {
                        bottom -= 5;
                    }
                }
                c.drawRect(x, top, x + quoteStripeWidth, bottom, p);
                p.setColor(paintColor);
            }
        };
        return leadingMarginSpan;
    }

    /**
     * Strips every marker and keeps its inner text, for example "*hi* there" becomes "hi there".
     * Each pass rescans from the start, so nested markers are peeled one layer at a time.
     */
    public static String removePattern(String source) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        ssb = convertStringToEscape(ssb);

        Pattern pattern = StringUtils.STYLE_REMOVE_PATTERN;
        Matcher matcher = pattern.matcher(ssb);
        // buffer and ssb are the same object, so each replace changes the text the next matcher
        // reads.
        SpannableStringBuilder buffer = ssb;
        while (matcher.find()) {
            String matchedPattern = getMatchedFontType(matcher).toLowerCase();

            switch (matchedPattern) {
                case "*":
                case "_":
                case "~":
                case "`":
                    // style
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(4));
                    break;
                case "```":
                    // block style : code block
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(2));
                    break;
                case ">":
                    // block style : quote
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(15));
                    break;
                case ">>>":
                    // block style : block quote
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(13));
                    break;
                case "{size}":
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(10));
                    break;
                case "{c}":
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(7));
                    break;
                case "@@@hl@@@":
                    buffer.replace(matcher.start(), matcher.end(), matcher.group(17));
                    break;
            }
            matcher = pattern.matcher(buffer.toString());
        }
        // Escaping is undone only after all markers are gone, so escaped '_' and '~' survive as
        // literal characters.
        ssb = convertEscapeToString(buffer);

        return ssb.toString();
    }

    /**
     * Replaces each style marker with its text and applies the matching span.
     * The scan restarts after each replacement; only code styles move its start index.
     */
    private static SpannableStringBuilder replace(SpannableStringBuilder origin, float defaultFontSize, int fontColor) {
        // Timestamps are converted before styling, so later spans are placed on the final
        // local-time text.
        origin = convertDate(origin);

        Pattern pattern = StringUtils.STYLE_PATTERN;
        Matcher matcher = pattern.matcher(origin);
        int scanStartIndex = 0;
        SpannableStringBuilder buffer = origin;
        // A single state set that is empty matches every view state, so code text is always drawn
        // in the light colour.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[0]},
                new int[]{Color.parseColor("#f0f9ff")});
        int codeblockFontSize = CommonApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_message_code_block_font_size);
        // find(int) resets the matcher and searches from scanStartIndex, so text before that index
        // is never restyled.
        while (matcher.find(scanStartIndex)) {

            String matchedPattern = getMatchedFontType(matcher);
            String groupText = matcher.group(4);

            // Most cases keep the old start index, so markers inside the text just inserted can
            // match on the next pass. For example, with "*_a_*" the bold pass leaves "_a_", and
            // the next pass italicises it.
            int defaultStartIndex = scanStartIndex;

            switch (matchedPattern.toLowerCase()) {

                case "*":
                    buffer.replace(matcher.start(), matcher.end(), groupText);
                    buffer.setSpan(new StyleSpan(Typeface.BOLD),
                            matcher.start(),
                            matcher.start() + groupText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case "_":
                    buffer.replace(matcher.start(), matcher.end(), groupText);
                    buffer.setSpan(new StyleSpan(Typeface.ITALIC),
                            matcher.start(),
                            matcher.start() + groupText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case "~":
                    buffer.replace(matcher.start(), matcher.end(), groupText);
                    buffer.setSpan(new StrikethroughSpan(),
                            matcher.start(),
                            matcher.start() + groupText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case "`":
                    buffer.replace(matcher.start(), matcher.end(), groupText);
                    buffer.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL,
                                    codeblockFontSize, colorStateList, null),
                            matcher.start(),
                            matcher.start() + groupText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    buffer.setSpan(new BackgroundColorSpan(Color.parseColor("#0f1929")),
                            matcher.start(),
                            matcher.start() + groupText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // When the match is the text plus one backtick on each side, end minus 2 is
                    // where the inserted text now ends. The scan resumes there, so markers inside
                    // inline code stay literal. For example, "`*x*`" gives match end 5, the
                    // replacement "*x*", and a resume at index 3.
                    defaultStartIndex = matcher.end() - 2;
                    break;

                case "```":
                    int codeBlockStart = matcher.start();
                    int codeBlockEnd = matcher.end();
                    // The quote margin is measured before the replace, while span positions still
                    // line up with the match bounds.
                    int quoteLeftMargin = getQuoteLeftMargin(buffer, codeBlockStart, codeBlockEnd);
                    String group = matcher.group(2);
                    buffer.replace(codeBlockStart, codeBlockEnd, group);

                    buffer.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL,
                                    codeblockFontSize, colorStateList, null),
                            codeBlockStart,
                            codeBlockStart + group.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    LineBackgroundSpan codeBackgroundSpan = new LineBackgroundSpan() {

                        @Override
                        public void drawBackground(Canvas c, Paint p,
                                                   int left, int right, int top, int baseline, int bottom,
                                                   CharSequence text, int start, int end, int lnum) {
                            int paintColor = p.getColor();
                            p.setColor(Color.parseColor("#0f1929"));
                            // The background starts after any enclosing quote margins so quote
                            // stripes stay visible beside the block.
                            c.drawRect(new Rect(left + quoteLeftMargin, top, right, bottom), p);
                            p.setColor(paintColor);
                        }
                    };

                    buffer.setSpan(codeBackgroundSpan, codeBlockStart, codeBlockStart + group.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Two newlines always go before the block. Two more go after it only when text
                    // follows the block.
                    buffer.insert(buffer.getSpanStart(codeBackgroundSpan), "\n\n");
                    if (buffer.getSpanEnd(codeBackgroundSpan) != buffer.length()) {
                        buffer.insert(buffer.getSpanEnd(codeBackgroundSpan), "\n\n");
                    }
                    // The scan resumes after the block, so its contents are never styled.
                    defaultStartIndex = buffer.getSpanEnd(codeBackgroundSpan);
                    break;

                case ">>>":
                    group = matcher.group(13);
                    buffer.replace(matcher.start(), matcher.end(), group);
                    // The indices are positions from before the replace: the old start, and the
                    // old end minus 3. drawLeadingMargin compares line bounds against them to
                    // inset the stripe.
                    buffer.setSpan(leadingMarginSpan(matcher.start(), matcher.end() - 3),
                            matcher.start(),
                            matcher.start() + group.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case ">":
                    group = matcher.group(15);
                    buffer.replace(matcher.start(), matcher.end(), group);
                    // The same as the block quote, except the end passed in is the old end minus
                    // 1.
                    buffer.setSpan(leadingMarginSpan(matcher.start(), matcher.end() - 1),
                            matcher.start(),
                            matcher.start() + group.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;


                case "{size}":
                    /**
                     * "small" and "large" shift the default font size by 2dp
                     */
                    String size = matcher.group(9);
                    group = matcher.group(10);
                    buffer.replace(matcher.start(), matcher.end(), group);

                    // Sizes other than "small" or "large" leave the font size unchanged but still
                    // get a size span. defaultFontSize is a local that persists across passes, so
                    // the shifts add up. For example, a base of 42px on a density-3 screen gives
                    // 2dp = 6px, so "small" makes 36, and a later "large" returns to 42.
                    size = size.toLowerCase();
                    float covertDpToPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, CommonApplication.getAppContext().getResources().getDisplayMetrics());
                    if ("small".equals(size)) {
                        defaultFontSize -= covertDpToPixel;
                    } else if ("large".equals(size)) {
                        defaultFontSize += covertDpToPixel;
                    }

                    // The int cast drops any fraction, so 40.5px becomes 40.
                    buffer.setSpan(new AbsoluteSizeSpan((int) defaultFontSize),
                            matcher.start(),
                            matcher.start() + group.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;


                case "{c}":
                    /**
                     * color text is whatever Color.parseColor accepts
                     */
                    String colorText = "";
                    // The colour comes from group 5, or from group 6 when group 5 is empty. If
                    // Color.parseColor rejects the text, the markers are still removed and the
                    // text stays uncoloured.
                    if (!TextUtils.isEmpty(matcher.group(5))) {
                        colorText = matcher.group(5);
                    } else {
                        colorText = matcher.group(6);
                    }

                    group = matcher.group(7);
                    buffer.replace(matcher.start(), matcher.end(), group);
                    try {
                        buffer.setSpan(new ForegroundColorSpan(Color.parseColor(colorText)),
                                matcher.start(),
                                (matcher.start() + group.length()),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        Logger2.logError("IllegalArgumentException", AppMessageStyleFormatter.class.getName());
                    }
                    break;

                case "@@@hl@@@":
                    group = matcher.group(17);
                    buffer.replace(matcher.start(), matcher.end(), group);
                    // Highlight markers are drawn as bold text.
                    buffer.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), (matcher.start() + group.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

            }

            scanStartIndex = defaultStartIndex;
            // Each pass builds a matcher over a String snapshot of the changed buffer, because the
            // old matcher's indices no longer fit.
            matcher = pattern.matcher(buffer.toString());
        }
        return buffer;
    }

    public static SpannableStringBuilder replaceStyle(String origin, float defaultFontSize) {
        return replaceStyle(new SpannableStringBuilder(origin), defaultFontSize);
    }

    /**
     * Escaping first keeps '_' and '~' inside ESCAPE_PATTERN matches from being read as italic or
     * strikethrough. They are decoded again after the spans are placed.
     */
    public static SpannableStringBuilder replaceStyle(SpannableStringBuilder origin, float defaultFontSize) {
        return convertEscapeToString(replace(convertStringToEscape(origin), defaultFontSize, -1));
    }

    public static SpannableStringBuilder replaceStyle(String origin, float defaultFontSize, int fontColor) {
        return replaceStyle(new SpannableStringBuilder(origin), defaultFontSize, fontColor);
    }

    public static SpannableStringBuilder replaceStyle(SpannableStringBuilder origin, float defaultFontSize, int fontColor) {
        // The same path as the two-argument form, with the given fontColor passed on to replace.
        return convertEscapeToString(replace(convertStringToEscape(origin), defaultFontSize, fontColor));
    }

}
