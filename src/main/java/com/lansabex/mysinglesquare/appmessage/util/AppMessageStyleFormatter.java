/*
 * Applies a markdown-like syntax to chat text with Android spans, or strips it to plain text. Both
 * public paths first hide underscores and tildes inside ESCAPE_PATTERN matches as %5F and %7E, so
 * they aren't read as italic or strike markers. They then loop over MARKDOWN_PATTERN (styling) or
 * MARKDOWN_REMOVE_PATTERN (stripping), replacing each whole match with its inner text and
 * re-matching the edited builder. Finally they restore the hidden characters. The markers handled
 * are {c}, {size}, *, _, ~, `, >, >>> and ```.
 */
package com.lansabex.mysinglesquare.appmessage.util;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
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

import java.util.regex.Matcher;

import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * 마크다운 적용을 위한 helper
 */
public class AppMessageStyleFormatter {

	/**
	 * Reverses convertStringToEscape. The matcher is rebuilt after each edit because offsets
	 * shift. A rebuilt matcher starts over from the beginning, and matches holding neither code
	 * are skipped.
	 */
	private static SpannableStringBuilder convertEscapeToString(SpannableStringBuilder sb) {
		Matcher matcher = StringUtils.ESCAPE_PATTERN.matcher(sb);
		while (matcher.find()) {
			if (matcher.group(1).contains("%5F") || matcher.group(1).contains("%7E")) {
				sb.replace(matcher.start(), matcher.end(), matcher.group(1).replace("%5F", "_").replace("%7E", "~"));
				matcher = StringUtils.ESCAPE_PATTERN.matcher(sb.toString());
			}
		}
		return sb;
	}

	/**
	 * Replaces each whole ESCAPE_PATTERN match with its group 1, with _ and ~ percent-encoded as
	 * %5F and %7E, so the markdown patterns cannot take them as markers.
	 * SpannableStringBuilder.replace returns the same builder, so this edits the caller's builder
	 * in place. The matcher is rebuilt after every edit because offsets shift.
	 */
	private static SpannableStringBuilder convertStringToEscape(SpannableStringBuilder sb) {
		Matcher matcher = StringUtils.ESCAPE_PATTERN.matcher(sb);
		while (matcher.find()) {
			if (matcher.group(1).contains("_") || matcher.group(1).contains("~")) {
				sb = sb.replace(matcher.start(), matcher.end(), matcher.group(1).replace("_", "%5F").replace("~", "%7E"));
				matcher = StringUtils.ESCAPE_PATTERN.matcher(sb.toString());
			}
		}
		return sb;
	}

	/**
	 * Returns the first non-empty group among 1, 3, 8, 11, 12 and 14, which is the marker that
	 * matched; callers switch on it lowercased. Returns an empty string when none of them is set.
	 */
	private static String getMatchedFontType(Matcher matcher) {
		if (!TextUtils.isEmpty(matcher.group(1))) {
			return matcher.group(1);
		}
		if (!TextUtils.isEmpty(matcher.group(3))) {
			return matcher.group(3);
		}
		if (!TextUtils.isEmpty(matcher.group(8))) {
			return matcher.group(8);
		}
		if (!TextUtils.isEmpty(matcher.group(11))) {
			return matcher.group(11);
		}
		if (!TextUtils.isEmpty(matcher.group(12))) {
			return matcher.group(12);
		}
		if (!TextUtils.isEmpty(matcher.group(14))) {
			return matcher.group(14);
		}
		return "";
	}

	/**
	 * Sums the margins of every LeadingMarginSpan that covers the whole range from startIndex to
	 * endIndex. A code block inside quotes can then start its background to the right of every
	 * enclosing stripe; for example, two nested quotes with margin 20 each give 40.
	 */
	private static int getQuoteLeftMargin(SpannableStringBuilder sb, int startIndex, int endIndex) {
		int result = 0;
		LeadingMarginSpan[] spans = sb.getSpans(0, sb.length(), LeadingMarginSpan.class);
		if (spans != null && spans.length > 0) {
			for (LeadingMarginSpan span : spans) {
				int spanStartIndex = sb.getSpanStart(span);
				int spanEndIndex = sb.getSpanEnd(span);
				if (spanStartIndex <= startIndex && spanEndIndex >= endIndex) {
					result += span.getLeadingMargin(true);
				}
			}
		}
		return result;
	}

	/**
	 * Builds the quote indent: the margin is the stripe width plus the gap, and only the stripe
	 * width is filled. start and end are offsets recorded when the span is made. The line
	 * beginning at start gets its stripe inset 5 px at the top, and also 5 px at the bottom when
	 * that line ends at end.
	 */
	private static LeadingMarginSpan leadingMarginSpan(final int start, final int end) {
		final int quoteStripeWidth = CommonApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_message_quote_stripe_width);
		final int quoteStripeMargin = CommonApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_message_quote_stripe_margin);
		return new LeadingMarginSpan.Standard(quoteStripeWidth + quoteStripeMargin) {

			@SuppressWarnings("deprecation")
			@Override
			public void drawLeadingMargin(Canvas c, Paint p, int left, int dir, int top, int baseline, int bottom, CharSequence text, int spanstart, int spanend, boolean first, Layout spannedLayout) {
                // The shared Paint's color is saved and restored so text drawn afterwards keeps
                // its own color.
                int save = p.getColor();
                p.setStyle(Paint.Style.FILL);
                int opacity = Color.parseColor("#87a3dd");
                p.setColor(opacity);
				if (spanstart == start) {
					top += 5;
					if (spanend == end) {
						bottom -= 5;
					}
				}
                c.drawRect((float)left, (float)top, (float)(left + quoteStripeWidth), (float)bottom, p);
                p.setColor(save);
            }
        };
    }

    /**
     * Strips the markers and keeps only the inner text, using the same escape round trip as
     * replaceStyle. Each pass rebuilds the matcher and searches again from the beginning, so
     * markers exposed by an earlier removal are found on a later pass.
     */
    public static String removePattern(String originalMessage) {
        SpannableStringBuilder sb = new SpannableStringBuilder(originalMessage);
        sb = convertStringToEscape(sb);
        for (Matcher matcher = StringUtils.MARKDOWN_REMOVE_PATTERN.matcher(sb); matcher.find(); matcher = StringUtils.MARKDOWN_REMOVE_PATTERN.matcher(sb)) {
            String matchedFontType = getMatchedFontType(matcher).toLowerCase();
            switch (matchedFontType) {
                case "{c}":
                    sb.replace(matcher.start(), matcher.end(), matcher.group(7));
                    break;
                case "{size}":
                    sb.replace(matcher.start(), matcher.end(), matcher.group(10));
                    break;
                case "*":
                case "_":
                case "~":
                case "`":
                    sb.replace(matcher.start(), matcher.end(), matcher.group(4));
                    break;
                case ">":
                    sb.replace(matcher.start(), matcher.end(), matcher.group(15));
                    break;
                case ">>>":
                    sb.replace(matcher.start(), matcher.end(), matcher.group(13));
                    break;
                case "```":
                    sb.replace(matcher.start(), matcher.end(), matcher.group(2));
                    break;
                default:
                    break;
            }
        }
        sb = convertEscapeToString(sb);
        return sb.toString();
    }

	/**
	 * Core styling loop. Each whole match is replaced by its inner text, which then begins at
	 * matcher.start(), and a span is set from there to matcher.start() plus the content length.
	 * The matcher's offsets still describe the text before the edit. start is the search origin:
	 * most cases leave it unchanged, while code spans and code blocks move it past their content.
	 */
	private static SpannableStringBuilder replace(SpannableStringBuilder sb, float currentTextSize) {
		Matcher matcher = StringUtils.MARKDOWN_PATTERN.matcher(sb);
		int start = 0;
		// A single-state list whose empty state set matches every state; it gives the code text
		// color for both code spans and code blocks.
		ColorStateList codeBlockColorStateList = new ColorStateList(new int[][] {
			new int[0]
		}, new int[] { Color.parseColor("#f0f9ff") });
		int codeBlockFontSize = CommonApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_message_code_block_font_size);
		while (matcher.find(start)) {
			String matchedFontType = getMatchedFontType(matcher);
			String content = matcher.group(4);
			switch (matchedFontType.toLowerCase()) {
				case "{c}":
					String color = "";
					// The color comes from group 5, or from group 6 when group 5 is empty.
					if (!TextUtils.isEmpty(matcher.group(5))) {
						color = matcher.group(5);
					}
					else {
						color = matcher.group(6);
					}
					content = matcher.group(7);
					sb.replace(matcher.start(), matcher.end(), content);
					try {
						// Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either
						// edge is not styled. If the color can't be parsed, the error is logged
						// and the text stays uncolored, with its markers already removed.
						sb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), matcher.start(), matcher.start() + content.length(), 33);
					}
					catch (IllegalArgumentException e) {
						Logger2.logError("IllegalArgumentException", AppMessageStyleFormatter.class.getName());
					}
					break;
				case "{size}":
					String sizePrefix = matcher.group(9).toLowerCase();
					content = matcher.group(10);
					sb.replace(matcher.start(), matcher.end(), content);
					// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 2 dp in pixels. With
					// density 3 and currentTextSize 42 px, small gives 36, large gives 48, and any
					// other prefix keeps 42.
					float size = TypedValue.applyDimension(1, 2.0F, CommonApplication.getAppContext().getResources().getDisplayMetrics());
					if ("small".equals(sizePrefix)) {
						size = currentTextSize - size;
					}
					else if ("large".equals(sizePrefix)) {
						size = currentTextSize + size;
					}
					else {
						size = currentTextSize;
					}
					sb.setSpan(new AbsoluteSizeSpan((int) size), matcher.start(), matcher.start() + content.length(), 33);
					break;
				case "*":
					sb.replace(matcher.start(), matcher.end(), content);
					// StyleSpan style 1 is Typeface.BOLD; the underscore case below uses 2, which
					// is Typeface.ITALIC.
					sb.setSpan(new StyleSpan(1), matcher.start(), matcher.start() + content.length(), 33);
					break;
				case "_":
					sb.replace(matcher.start(), matcher.end(), content);
					sb.setSpan(new StyleSpan(2), matcher.start(), matcher.start() + content.length(), 33);
					break;
				case "~":
					sb.replace(matcher.start(), matcher.end(), content);
					sb.setSpan(new StrikethroughSpan(), matcher.start(), matcher.start() + content.length(), 33);
					break;
				case "`":
					sb.replace(matcher.start(), matcher.end(), content);
					sb.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL, codeBlockFontSize, codeBlockColorStateList, null), matcher.start(), matcher.start() + content.length(), 33);
					sb.setSpan(new BackgroundColorSpan(Color.parseColor("#0f1929")), matcher.start(), matcher.start() + content.length(), 33);
					// The next search begins at the old match end minus 2. When the match is the
					// content wrapped in one backtick on each side, this is where the content now
					// ends, so markers inside the code stay literal.
					start = matcher.end() - 2;
					break;
				case ">":
					content = matcher.group(15);
					sb.replace(matcher.start(), matcher.end(), content);
					// These offsets decide which line of the quote gets the top and bottom stripe
					// insets. The end is the pre-edit match end minus the marker length: 1 here,
					// and 3 for >>>.
					sb.setSpan(leadingMarginSpan(matcher.start(), matcher.end() - 1), matcher.start(), matcher.start() + content.length(), 33);
					break;
				case ">>>":
					content = matcher.group(13);
					sb.replace(matcher.start(), matcher.end(), content);
					sb.setSpan(leadingMarginSpan(matcher.start(), matcher.end() - 3), matcher.start(), matcher.start() + content.length(), 33);
					break;
				case "```":
					final int startIndex = matcher.start();
					final int endIndex = matcher.end();
					// Measured before the replacement, on the original offsets, so the quote spans
					// around the block are found.
					final int leadingLeftMargin = getQuoteLeftMargin(sb, startIndex, endIndex);
					content = matcher.group(2);
					sb.replace(startIndex, endIndex, content);
					TextAppearanceSpan textStyleSpan = new TextAppearanceSpan("monospace", Typeface.NORMAL, codeBlockFontSize, codeBlockColorStateList, null);
					// Flag 34 is SPAN_EXCLUSIVE_INCLUSIVE, so the monospace style also grows over
					// text inserted at its end, such as the newlines added below.
					sb.setSpan(textStyleSpan, startIndex, startIndex + content.length(), 34);

					LineBackgroundSpan lineBackgroundSpan = new LineBackgroundSpan() {
						@Override
						public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
							int color = Color.parseColor("#0f1929");
							int paintColor = p.getColor();
							p.setColor(color);
							Rect rect = new Rect(left + leadingLeftMargin, top, right, bottom);
							c.drawRect(rect, p);
							p.setColor(paintColor);
						}
					};
					sb.setSpan(lineBackgroundSpan, startIndex, startIndex + content.length(), 33);
					// The background span is exclusive at both ends, so the two newlines inserted
					// at its start go before it and push it forward, putting the block on its own
					// lines. The trailing pair is skipped when the block already ends the text.
					sb.insert(sb.getSpanStart(lineBackgroundSpan), "\n\n");
					if (sb.getSpanEnd(lineBackgroundSpan) != sb.length()) {
						sb.insert(sb.getSpanEnd(lineBackgroundSpan), "\n\n");
					}
					// Searching resumes after the block, so its content is not styled as markdown.
					start = sb.getSpanEnd(lineBackgroundSpan);
					break;
			}
			// Rebuilt over a String snapshot of the edited builder, because the previous matcher's
			// offsets refer to the text before this pass's edits.
			matcher = StringUtils.MARKDOWN_PATTERN.matcher(sb.toString());
		}
		return sb;
	}

	/**
	 * Wraps the plain string in a new builder. textSize is the base for {size} changes and is
	 * treated as pixels, since AbsoluteSizeSpan takes pixels.
	 */
	public static SpannableStringBuilder replaceStyle(String message, float textSize) {
		return replaceStyle(new SpannableStringBuilder(message), textSize);
	}

	/**
	 * Escape, style and unescape all work on the caller's builder, because each step edits it in
	 * place and returns it.
	 */
	public static SpannableStringBuilder replaceStyle(SpannableStringBuilder sb, float textSize) {
		SpannableStringBuilder spannableStringBuilder = convertStringToEscape(sb);
		spannableStringBuilder = replace(spannableStringBuilder, textSize);
		return convertEscapeToString(spannableStringBuilder);
	}
}
