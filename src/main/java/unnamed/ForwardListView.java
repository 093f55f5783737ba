/*
 * View contract for a forward list: callers push selection, page, mode and channel or member
 * lists, and read the items back.
 */
package unnamed;

import java.util.List;

public interface ForwardListView {

    void setSelectedItems(List<ItemInfo> items);

    boolean isAttached();

    void setPageIndex(int pageIndex);

    void setMode(int mode);

    void setChannelList(List<MemoEntry> items);

    void setMemberList(List<CategoryItem> items);

    List<MemoEntry> getItems();

    void showEmptyView();
}
