/*
 * Callback given a ListIterator over NamedTreeNode items to walk.
 */
package unnamed;

import java.util.ListIterator;

public interface ItemVisitor {
    void visit(ListIterator<NamedTreeNode> iterator);
}
