/*
 * Callback for a member list reporting changes in item count and a selected member with its
 * position.
 */
package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public interface MemberListListener2
{
    void onItemCountChanged(int count);
    void onMemberSelected(MemberItem item, int position);
}
