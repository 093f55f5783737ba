/*
 * Callback that receives a single int value through onValue.
 */
package unnamed;

public interface ValueListener {

    void onValue(int value);

}
