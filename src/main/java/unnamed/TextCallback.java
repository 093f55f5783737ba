/*
 * Receives one text message through onText.
 */
package unnamed;

public interface TextCallback {
    void onText(String message);
}
