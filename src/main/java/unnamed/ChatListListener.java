/*
 * Callbacks for lists of DeptItem: a full load, a change that passes two lists, updates keyed by a
 * string, and an integer status.
 */
package unnamed;

import java.util.ArrayList;

public interface ChatListListener {
    boolean isEmpty2();

    void onItemsUpdated(String str, ArrayList<DeptItem> arrayList);

    void onListChanged(ArrayList<DeptItem> arrayList, ArrayList<DeptItem> arrayList2);

    void onListLoaded(ArrayList<DeptItem> list);

    void onStatusChanged(int i);
}
