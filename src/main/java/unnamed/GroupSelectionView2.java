/*
 * View contract for a group picker: show groups or an error, check rows, clear them and report
 * selected names.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public interface GroupSelectionView2 {
    void showGroups(ArrayList<GroupEntry> list);

    void clearSelection();

    void showError(String e);

    void setItemChecked(int position, boolean isChecked);

    boolean isSelectionEnabled();

    ArrayList<String> getSelectedNames();
}
