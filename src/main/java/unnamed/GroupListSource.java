/*
 * Exposes groups as GroupEntry objects, or as names chosen with an isSmsExcluded flag.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public interface GroupListSource {
    ArrayList<GroupEntry> getGroups();
    ArrayList<String> getGroupNames(boolean isSmsExcluded);
}
