/*
 * Callback contract that reports chosen groups, a cancellation, and whether any selection exists.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public interface GroupSelectionCallback {
    void onGroupsSelected(ArrayList<GroupEntry> selectedGroups);
    void onCancel();
    boolean hasSelection();
}
