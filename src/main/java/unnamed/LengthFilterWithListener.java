/*
 * Length-limiting input filter that also tells an optional listener, with the limit, whenever an
 * edit was cut short or rejected for exceeding it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilterWithListener extends InputFilter.LengthFilter {
    public int maxLength;

    public LengthListener listener;

    public interface LengthListener {
        void onMaxLengthReached(int maxLength);
    }

    public LengthFilterWithListener(int max) {
        this(max, null);
    }

    public LengthFilterWithListener(int max, LengthListener listener) {
        super(max);
        this.maxLength = max;
        this.listener = listener;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setListener(LengthListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);

        // LengthFilter returns null when the change fits unchanged, so non-null means trimming:
        // with max 5, four characters present and "ab" typed, it returns "a" and the listener gets
        // 5.
        if (result != null && listener != null) {
            listener.onMaxLengthReached(maxLength);
        }

        return result;
    }
}
