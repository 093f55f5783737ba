/*
 * Callback that receives one string result through onResult.
 */
package unnamed;

public interface StringListener {
    void onResult(String text);
}
