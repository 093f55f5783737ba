/*
 * Holds one contact group for an expandable list: its identifiers, display name, member count,
 * fold state, order and child contacts. The child contacts are exposed to ExpandableItem4 through
 * getChildItemList. Instances come from fromSource, which copies a ContactGroupRow, or from the
 * constructors. The search-related fields (searchResultTitle, searchWord, recommendList,
 * secondName) and options are public and have no accessors.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactGroupItem implements ExpandableItem4, Serializable {
    public long groupId;

    /**
     * Starts as an empty list, so a new item never has null children unless setChildItems passes
     * null. Both getters return this same list, so changes made by callers change the item.
     */
    public ArrayList<ContactItem2> childItems = new ArrayList<>();
    /**
     * Set only by the constructors; fromSource fills groupId from the row's id and leaves this at
     * 0.
     */
    public int id;
    public String name;
    public int type;
    public int memberCount;
    /**
     * Has no setter and is never derived from memberCount, so it stays null unless assigned
     * directly.
     */
    public String memberCountText;
    public boolean folded;
    /**
     * Stays -1 when an item is built by a constructor that takes no order.
     */
    public int order = -1;

    public String searchResultTitle;

    public ArrayList<String> recommendList;
    public String secondName;

    public String searchWord;

    public ContactOptions options;

    public ArrayList<ContactItem2> getChildItems() {
        return childItems;
    }

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Returns true whatever folded holds, so the fold flag does not decide the initial
        // expansion.
        return true;
    }


    public long getGroupId() {
        return groupId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getMemberCountText() {
        return memberCountText;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public boolean isFolded() {
        return folded;
    }

    @Override
    public int getViewType() {
        // Every group item reports the same view type.
        return 700;
    }

    public void setChildItems(ArrayList<ContactItem2> childItems) {
        this.childItems = childItems;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Copies only id (into groupId), name, count, order and fold. Type, id, memberCountText,
     * children and the search fields keep their defaults.
     */
    public static ContactGroupItem fromSource(ContactGroupRow contactGroupRow) {
        ContactGroupItem contactGroupItem = new ContactGroupItem();
        contactGroupItem.setGroupId(contactGroupRow.getId());
        contactGroupItem.setName(contactGroupRow.getName());
        contactGroupItem.setMemberCount(contactGroupRow.getCount());
        contactGroupItem.setOrder(contactGroupRow.getOrder());
        contactGroupItem.setFolded(contactGroupRow.isFold());

        return contactGroupItem;
    }

    @Override
    public String toString() {
        // The labels isFold, memberCountString and rcdListName print folded, memberCountText and
        // recommendList. Child items are left out.
        return "ContactGroupItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", secondName='" + secondName + '\'' +
                ", type=" + type +
                ", isFold=" + folded +
                ", groupId=" + groupId +
                ", memberCount=" + memberCount +
                ", memberCountString='" + memberCountText + '\'' +
                ", order=" + order +
                ", options=" + options +
                ", searchResultTitle='" + searchResultTitle + '\'' +
                ", rcdListName=" + recommendList +
                ", searchWord='" + searchWord + '\'' +
                '}';
    }

    /**
     * groupId stays 0 and order stays -1 here.
     */
    public ContactGroupItem(int id, String name, int type, int memberCount, boolean folded) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.memberCount = memberCount;
        this.folded = folded;
    }

    public ContactGroupItem(int id, String name, int type, long groupId, int memberCount, boolean folded) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.groupId = groupId;
        this.memberCount = memberCount;
        this.folded = folded;
    }

    public ContactGroupItem(int id, String name, int type, long groupId, int memberCount, boolean folded, int order) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.groupId = groupId;
        this.memberCount = memberCount;
        this.folded = folded;
        this.order = order;
    }

    public ContactGroupItem() {
    }
}
