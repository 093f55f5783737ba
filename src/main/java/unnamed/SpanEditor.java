/*
 * Operations that read, locate by index and clear the spans on a Spannable.
 */
package unnamed;

import android.text.Spannable;

public interface SpanEditor {
    CharSequence getSpanText(Spannable spannable);

    boolean isSpanAtEnd(Spannable spannable, int index);

    boolean isSpanAtStart(Spannable spannable, int index);

    void clearSpans(Spannable spannable);
}
