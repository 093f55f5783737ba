/*
 * Callback with no arguments and no result, run through perform.
 */
package unnamed;

public interface ActionCallback2 {
    void perform();
}
