/*
 * Callback contract for marking an item as highlighted by its long id.
 */
package unnamed;

public interface HighlightTarget {
    void setIsHighLighted(long yatId);
}
