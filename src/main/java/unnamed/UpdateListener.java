/*
 * A single-method callback: implementers receive onUpdate, which has no arguments and no return
 * value.
 */
package unnamed;

public interface UpdateListener {
    public void onUpdate();
}
