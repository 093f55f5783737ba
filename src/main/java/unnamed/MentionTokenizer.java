package unnamed;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Policy of the mention popup: a query is the text between a trigger character ('@') and the
 * cursor, with no whitespace in it, where the trigger starts the text or follows whitespace. While
 * the query is open a marker span covers it, so the text typed so far can be read and replaced.
 * Text that starts with the ignored text at the trigger (an inserted "all" mention) opens no query.
 */
public class MentionTokenizer implements SpanEditor {

    private static class QueryMarker {
    }

    public final char trigger;
    public String ignoredText;

    public MentionTokenizer(char trigger) {
        this.trigger = trigger;
    }

    public MentionTokenizer setIgnoredText(String ignoredText) {
        this.ignoredText = ignoredText;
        return this;
    }

    /**
     * Start (the character after the trigger) and end of the open query, or null when none is
     * open.
     */
    public static int[] findMentionRange(Spannable text) {
        QueryMarker[] markers = text.getSpans(0, text.length(), QueryMarker.class);
        if (markers == null || markers.length == 0) {
            return null;
        }
        return new int[]{text.getSpanStart(markers[0]), text.getSpanEnd(markers[0])};
    }

    /**
     * Index of the trigger that starts the query ending at cursor, or -1.
     */
    public final int findTrigger(Spannable text, int cursor) {
        if (cursor <= 0 || cursor > text.length()) {
            return -1;
        }
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == trigger) {
                if (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) {
                    return -1;
                }
                if (ignoredText != null && !ignoredText.isEmpty()
                        && text.toString().startsWith(ignoredText, i)) {
                    return -1;
                }
                return i;
            }
            if (Character.isWhitespace(c)) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public CharSequence getSpanText(Spannable spannable) {
        int[] range = findMentionRange(spannable);
        return range == null ? "" : spannable.subSequence(range[0], range[1]);
    }

    /**
     * True when a query ends at the cursor; marks it.
     */
    @Override
    public boolean isSpanAtEnd(Spannable spannable, int index) {
        int start = findTrigger(spannable, index);
        if (start < 0) {
            return false;
        }
        clearSpans(spannable);
        spannable.setSpan(new QueryMarker(), start + 1, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return true;
    }

    /**
     * True when no query ends at the cursor any more.
     */
    @Override
    public boolean isSpanAtStart(Spannable spannable, int index) {
        return findTrigger(spannable, index) < 0;
    }

    @Override
    public void clearSpans(Spannable spannable) {
        for (QueryMarker marker : spannable.getSpans(0, spannable.length(), QueryMarker.class)) {
            spannable.removeSpan(marker);
        }
    }
}
