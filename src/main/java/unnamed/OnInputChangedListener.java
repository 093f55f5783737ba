/*
 * Callback interface whose single method receives the changed input text.
 */
package unnamed;

public interface OnInputChangedListener {
    void onInputChanged(String text);
}
