/*
 * Receives text, submit, cancel and clear events from a search input.
 */
package unnamed;

public interface InputCallback {
    void onSearchText(String text);
    void onSubmit(String text);
    void onCancel();
    void onClear();
    boolean isEnabled();
}
