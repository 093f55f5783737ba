/*
 * Holds a list of child widgets and keeps each child's parent link in step with that list. Adding
 * a child detaches it from its previous container, and removing one resets it. The container's own
 * reset and resetCache reach every child.
 */
package unnamed;

import java.util.ArrayList;

public class ContainerWidget extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    /**
     * The previous parent is cast to ContainerWidget, so a child whose parent is another kind of
     * widget throws ClassCastException.
     */
    public void addChild(ConstraintWidget widget) {
        children.add(widget);
        if (widget.getParent() != null) {
            ((ContainerWidget) widget.getParent()).removeChild(widget);
        }
        widget.setParent(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    public void updateChildren() {
        if (children == null) {
            return;
        }
        int mChildrenSize = children.size();
        // Recurses depth-first into nested containers only.
        for ( int j = 0; j < mChildrenSize; j++) {
            ConstraintWidget mConstraintWidget = children.get(j);
            if (mConstraintWidget instanceof ContainerWidget) {
                ((ContainerWidget) mConstraintWidget).updateChildren();
            }
        }

    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.reset();
    }

    /**
     * Unlike removeChild, this leaves the cleared children unreset and keeps their parent links.
     */
    public void clearChildren() {
        children.clear();
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public void resetCache(CacheHolder cache) {
        super.resetCache(cache);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.resetCache(cache);
        }
    }
}
