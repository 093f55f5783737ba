/*
 * Declares an abstract base whose only constructor takes an int layout id.
 */
package unnamed;

public abstract class ViewHolderBase {

    public ViewHolderBase(int layoutId) {
    }
}
