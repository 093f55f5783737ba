/*
 * Lets an object report an integer view type to its caller.
 */
package unnamed;

public interface ViewTypeProvider {

    public int getViewType();
}
