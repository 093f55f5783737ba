/*
 * Abstracts setters on a text view: plain strings, spannable buffers with a buffer type,
 * ellipsized text with a truncation point, and bounds with gravity.
 */
package unnamed;

import android.text.Spannable;
import android.text.TextUtils;
import android.widget.TextView;

public interface TextViewDelegate {

    void setPlainText(String text);
    void setSpannableText(Spannable buffer, TextView.BufferType type);
    void setEllipsizedText(CharSequence text, TextView.BufferType type, TextUtils.TruncateAt where);
    void setBounds(int left, int top, int right, int bottom, int gravity);
    void setSpannable(Spannable buffer);
}
