/*
 * Loads contact groups from ContactGroupRepository on a background executor, sorts them by name
 * ignoring case, and hands the result to the view. The view is held weakly and gets the list only
 * while it is still present and active. execute() schedules the work, and the view callback is
 * invoked on the executor thread, not posted to another one.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class GroupListPresenter2 extends BackgroundExecutorBase {

    public final WeakReference<ReorderViewContract> viewRef;
    public final GroupListProvider groupRepository;

    public GroupListPresenter2(ReorderViewContract view) {
        this.viewRef = new WeakReference<>(view);
        this.groupRepository = ContactGroupRepository.getInstance();
    }

    public void execute() {
        getExecutor().execute(createSortTask());
    }

    /**
     * Lowercases both names in the default locale before comparing, so "alpha" sorts before
     * "Beta"; a null groupName throws NullPointerException.
     */
    public static int compareByGroupName(GroupEntry lhs, GroupEntry rhs) {
        String lhsName = lhs.groupName.toLowerCase();
        String rhsName = rhs.groupName.toLowerCase();
        return lhsName.compareTo(rhsName);
    }

    private void sortAndDeliver() {
        // The list returned by the repository is sorted in place.
        ArrayList<GroupEntry> groupList = groupRepository.getGroupEntries();
        Collections.sort(groupList, (g1, g2) -> compareByGroupName(g1, g2));
        if (getAttachedView()!= null) {
            getAttachedView().onGroupsLoaded(groupList);  // <-  delivers sorted groupList
        }
    }

    public ArrayList<String> removeHeaders(ArrayList<String> daList) {
        return dropFirstTwo(daList);
    }

    /**
     * Copies elements from index 2 onward into a new list: [a, b, c, d] gives [c, d], two or fewer
     * elements give an empty list, and null gives null.
     */
    public final ArrayList<String> dropFirstTwo(ArrayList<String> daList) {
        if (daList == null) return null;

        ArrayList<String> tmpList = new ArrayList<>();
        for (int i = 2, size = daList.size() - 1; i <= size; i++) {
            tmpList.add(daList.get(i));
        }

        return tmpList;
    }

    /**
     * Null when the view has been collected or reports isActive() false.
     */
    public final ReorderViewContract getAttachedView() {
        ReorderViewContract v = viewRef.get();
        return v != null && v.isActive() ? v : null;
    }

    public final Runnable createSortTask() {
        return () -> sortAndDeliver();
    }
}
