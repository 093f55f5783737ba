/*
 * Declares one method, getViewType, that returns an int view type.
 */
package unnamed;

public interface ViewTypeProvider2 {
    int getViewType();
}
