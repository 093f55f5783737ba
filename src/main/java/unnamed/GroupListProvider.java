/*
 * Declares a source of the group entries available to callers.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public interface GroupListProvider {
    ArrayList<GroupEntry> getGroupEntries();
}
