/*
 * Callback contract that delivers a single boolean whenever the observed value changes.
 */
package unnamed;

public interface BooleanCallback {
    void onValueChanged(final boolean value);
}
