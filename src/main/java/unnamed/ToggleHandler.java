/*
 * Passes a toggle value straight to the callback; clearToggle is a no-op.
 */
package unnamed;

public class ToggleHandler {
    public void clearToggle(BooleanCallback booleanCallback) {
    }

    public void applyToggle(BooleanCallback booleanCallback, boolean value) {
        booleanCallback.onValueChanged(value);
    }
}
