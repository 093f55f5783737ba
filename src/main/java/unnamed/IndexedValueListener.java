/*
 * Callback that receives a new value together with its index.
 */
package unnamed;

public interface IndexedValueListener {

    void onValueChanged(int index, int value);
}
