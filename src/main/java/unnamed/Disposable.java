/*
 * Something that can be disposed and reports a count through getCount.
 */
package unnamed;

public interface Disposable {
    void dispose();

    int getCount();
}
