/*
 * Orders members for display: a member whose id equals currentUserId comes first. Otherwise
 * members are ordered by the email fallback flag, and ties are broken by comparing the names built
 * by formatLocalName. currentUserId must be non-null, since equals is called on it.
 */
package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.io.Serializable;
import java.util.Comparator;

public class MemberComparator implements Comparator<MemberItem>, Serializable {
    public final Long currentUserId;

    public MemberComparator(Long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public int compare(MemberItem memberItem, MemberItem memberItem2) {
        // The current user always comes first
        if (this.currentUserId.equals(memberItem.getUserId())) {
            return -1;
        }
        if (this.currentUserId.equals(memberItem2.getUserId())) {
            return 1;
        }
        // Boolean.compare puts false before true, so members without the fallback flag come first.
        int extracted = Boolean.compare(memberItem.getEmailFallback(), memberItem2.getEmailFallback());
        if (extracted == 0) {
            return ContactNameFormatter.formatLocalName(memberItem.getLocalName(), memberItem.getGlobalName()).compareTo(ContactNameFormatter.formatLocalName(memberItem2.getLocalName(), memberItem2.getGlobalName()));
        }
        return extracted;
    }
}
