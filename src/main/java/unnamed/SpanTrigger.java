/*
 * Finds a query typed after a trigger character in a Spannable, marks it with a private
 * MarkerSpan, and reads or removes that mark. isSpanAtEnd marks the range that findQueryRange
 * finds. getSpanText and findSpanRange then read the first marker, and clearSpans removes all
 * markers. setPaused turns detection off.
 */
package unnamed;

import android.text.Spannable;
import android.text.Spanned;

import java.util.regex.Pattern;

public class SpanTrigger implements SpanEditor {
    public final char trigger;

    public boolean accepts = false;
    /**
     * findQueryRange returns this array and rewrites it on each call, so callers must copy it
     * before the next call.
     */
    public final int[] range = new int[2];
    public boolean requireWhitespaceBefore = true;

    public interface Listener {
        void onTriggered(Spannable query);
    }

    private static class MarkerSpan {}

    public SpanTrigger.Listener listener;

    public SpanTrigger(char trigger) {
        this.trigger = trigger;
    }

    public boolean isQueryChar(char c) {
        // Accepts every character; a subclass can override it so the backward scan in
        // findQueryRange rejects a query.
        return true;
    }

    @Override
    public boolean isSpanAtStart(Spannable query, int cursor) {
        int[] range = findQueryRange(query, cursor);
        return range == null;
    }

    public static int[] findSpanRange(Spannable query) {
        int spanStart, spanEnd;
        MarkerSpan marker = null;
        MarkerSpan[] spans = query.getSpans(1, query.length(), MarkerSpan.class);
        if (spans != null && spans.length != 0) {
            marker = spans[0];
            spanStart = query.getSpanStart(marker);
            spanEnd = query.getSpanEnd(marker);
            int[] range = new int[2];
            range[0] = spanStart;
            range[1] = spanEnd;
            return range;
        } else {
            return null;
        }
    }

    @Override
    public void clearSpans(Spannable query) {
        MarkerSpan[] spans = query.getSpans(0, query.length(), MarkerSpan.class);
        for (MarkerSpan span : spans) {
            query.removeSpan(span);
        }
    }

    @Override
    public boolean isSpanAtEnd(Spannable query, int cursor) {
        int[] range = findQueryRange(query, cursor);
        if (range != null) {
            // SPAN_INCLUSIVE_INCLUSIVE lets the marker grow as text is typed at either end;
            // earlier markers stay until clearSpans.
            query.setSpan(new MarkerSpan(), range[0], range[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return true;
        }
        return false;
    }

    @Override
    public CharSequence getSpanText(Spannable query) {
        MarkerSpan[] spans = query.getSpans(0, query.length(), MarkerSpan.class);
        CharSequence spanText = "";
        if (spans != null && spans.length != 0) {
            MarkerSpan marker = spans[0];
            spanText = query.subSequence(query.getSpanStart(marker), query.getSpanEnd(marker));
        }
        return spanText;
    }

    // Returns the range between the trigger character and the cursor, or null when there is no query.
    public final int[] findQueryRange(Spannable query, int cursor) {
        int position;
        int end;
        int localPosition;
        boolean hasSpace = false;
        char c = 'x';
        int position2 = cursor - 1;
        if (accepts) {
            return null;
        }
        if (query.length() > 0 && query.charAt(0) == ' ') {
            return null;
        }
        // Every surviving branch sets position to 1. A text is rejected here only if it contains a
        // newline and, with the newlines removed, still does not start with character code 47.
        if (query.toString().indexOf(47) != 0) {
            if (!query.toString().contains("\n")) {
                position = 1;
            } else if (query.toString().replaceAll("\n", "").indexOf(47) != 0) {
                return null;
            } else {
                position = 1;
            }
        } else {
            position = 1;
        }
        // A second occurrence of character code 47 rejects the text.
        if (query.toString().indexOf(47) != query.toString().lastIndexOf(47)) {
            return null;
        }
        if (query.toString().contains(" ")) {
            if (query.toString().indexOf(" ") != query.toString().lastIndexOf(" ")) {
                return null;
            }
            // split drops trailing empty strings, so one trailing space gives a single part. That
            // case notifies the listener and returns [1, cursor - 1], but only when a listener is
            // set and cursor - 1 exceeds 1.
            String[] split = query.toString().split(Pattern.quote(" "));
            if (split.length != 2) {
                if (listener == null || position2 <= 1) {
                    return null;
                }
                listener.onTriggered(query);
                range[0] = 1;
                range[1] = position2;
                return range;
            } else if (split[1].trim().length() > 0) {
                localPosition = 1;
            } else {
                localPosition = 0;
            }
        } else {
            localPosition = 0;
        }
        // Scans back from the character before the cursor until it reads the trigger. Because
        // position2 drops after each read, the trigger sits at position2 + 1, which position3
        // restores.
        while (position2 >= 0 && c != trigger) {
            char c2 = query.charAt(position2);
            c = c2;
            if (!isQueryChar(c2) && localPosition == 0) {
                return null;
            }
            position2--;
        }
        int position3 = position2 + position;
        // Reaching the start without meeting the trigger rejects the query; a trigger at index 0
        // is accepted.
        if (position3 == 0 && c != trigger) {
            return null;
        }
        if (position3 > 0 && requireWhitespaceBefore && !Character.isWhitespace(query.charAt(position3 - 1))) {
            return null;
        }
        // For example, a trigger at index 3 after whitespace and a cursor of 7 give range [4, 7],
        // the text after the trigger.
        range[0] = position3 + 1;
        range[1] = cursor;
        return range;
    }

    public void setPaused(boolean paused) {
        this.accepts = paused;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
