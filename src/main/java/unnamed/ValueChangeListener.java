/*
 * Callback that delivers one int action value to its implementer.
 */
package unnamed;

public interface ValueChangeListener {
    void onValueChanged(int drmAction);
}
