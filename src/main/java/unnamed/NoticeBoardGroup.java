package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements group of the channel info list. Its children are the notices shown under the
 * header; expanded means the header is still loading (its progress bar shows), collapsed shows the
 * count.
 */
public class NoticeBoardGroup extends ExpandableTitleItem {
    public final ArrayList<Object> childItems = new ArrayList<>();
    public final boolean initiallyExpanded;

    public NoticeBoardGroup(String title, boolean expanded) {
        super(title, expanded);
        this.initiallyExpanded = expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getDepth() {
        return childItems.size();
    }

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return initiallyExpanded;
    }
}
