/*
 * Groups a list of member items under a title as one expandable row of view type 601 that starts
 * collapsed and never expands while the feature flag check for this item passes.
 */
package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public class MemberGroupItem implements ExpandableItem3 {

    public String title;
    public List<MemberItem> childItems;

    public String getTitle() {
        return title;
    }

    public void setChildItems(List<MemberItem> childItems) {
        this.childItems = childItems;
    }

    /**
     * Returns this so the title can be chained onto construction, unlike setChildItems, which
     * returns nothing.
     */
    public MemberGroupItem setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public int getViewType() {
        return 601;
    }

    @Override
    public boolean alwaysKeepCollapsed() {
        return FeatureFlags2.isEnabled(this);
    }
}
