/*
 * Callbacks for user changes to a contact (added, selected, removed, updated, hidden) and to a
 * group, given as a key, a list of buddy ids and a count.
 */
package unnamed;

import java.util.ArrayList;

public interface UserActionListener {
    void onContactAdded(ContactItem2 contactItem);

    void onContactSelected(ContactItem2 contactItem);

    void onContactRemoved(ContactItem2 contactItem);

    void onGroupChanged(String key, ArrayList<String> buddies, int cnt);

    void onContactUpdated(ContactItem2 item);

    void onContactHidden(ContactItem2 item);
}
