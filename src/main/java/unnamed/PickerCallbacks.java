/*
 * Lets a picker be given a value, text, enabled state, refreshed.
 */
package unnamed;

public interface PickerCallbacks {
    void setValue(int value);

    void setText(String str);

    void setEnabledState(boolean enabledState);

    boolean isAttached();

    void refresh();
}
