package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

/**
 * View side of the contact group reorder screen: GroupListPresenter2 hands it the sorted groups
 * while it is still active.
 */
public interface ReorderViewContract {
    boolean isActive();

    void onGroupsLoaded(ArrayList<GroupEntry> groups);
}
