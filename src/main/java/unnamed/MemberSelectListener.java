/*
 * Callback that receives a team search member entry once it is selected.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;

public interface MemberSelectListener {
    void onMemberSelected(TeamsSearchMemberEntry member);
}
