/*
 * Display contract for choosing groups: show a title and a loading state, list groups along with
 * the selected ids, and refresh.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public interface GroupSelectionView {
    void showTitle(String title);

    boolean isEmpty();

    void showLoading();

    void hideLoading();

    void showGroups(ArrayList<GroupEntry> groups, ArrayList<String> selectedIds);

    void refresh();
}
