package unnamed;

import java.util.List;

public class TotalSearchItem implements ExpandableItem3 {
    public int index;

    public TotalSearchItem() {
        ForwardPurpose purpose = ForwardPurpose.PURPOSE_TOTAL_SEARCH;
    }

    public int getIndex() {
        return index;
    }

    public TotalSearchItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public TotalSearchItem setTitle(String title) { return this; }
    public TotalSearchItem setPurpose(ForwardPurpose messengerForwardPurpose) { return this;}
    @Override
    public List<?> getChildItemList() { return null; }
    @Override
    public boolean isInitiallyExpanded() { return false; }
    /**
     * Indicates whether this {@link ListItem} should always be collapsed.
     * A flag used to indicate if this group item should not always be expanded.
     *
     * @return True if the item should always be collapsed. False otherwise.
     */
    @Override
    public boolean alwaysKeepCollapsed() {
        // The collapsed state comes from FeatureFlags2 for this item, not from a field.
        return FeatureFlags2.isEnabled(this);
    }

    @Override
    public int getViewType() {
        // Every instance reports the same fixed view type.
        return 701;
    }
}
