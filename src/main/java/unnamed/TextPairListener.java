/*
 * Single callback that reports an old text value together with its replacement.
 */
package unnamed;

public interface TextPairListener {
    void onPairChanged(CharSequence old, CharSequence replacement);
}
