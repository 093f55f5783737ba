/*
 * Contract for an item that reports whether it is checked and an integer count.
 */
package unnamed;

public interface Checkable2 {

    boolean isChecked();

    int getCount();
}
