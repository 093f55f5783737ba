/*
 * Callback for contact selection: one call per selection change, one on confirmation carrying
 * group entries with chosen and deleted user ids, and one on cancellation.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public interface SelectionListener2
{
    void onSelectionChanged(ContactItem2 contactItem, ArrayList<String> userIds);
    void onSelectionConfirmed(ContactItem2 contactItem,
                              ArrayList<GroupEntry> groupEntries, ArrayList<String> userIds, ArrayList<String> deletedUserIds);
    void onSelectionCancelled(ContactItem2 contactItem);
}
