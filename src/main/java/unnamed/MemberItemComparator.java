/*
 * Orders member entries so that members waiting on sign-up come first. The rest are grouped by the
 * invite type on their waiting-user record: no type first, then email invites, then all others
 * sorted by formatted local name. Equal groups return 0, so a stable sort keeps their input order.
 */
package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.io.Serializable;
import java.util.Comparator;

public class MemberItemComparator implements Comparator<MemberItem>, Serializable {

    @Override
    public int compare(MemberItem leftObject, MemberItem rightObject){
        // Sign-up waiting status outranks every other rule, and two waiting members compare equal
        // with no name order.
        if (leftObject.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING) {
            return rightObject.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING ? 0 : -1;
        } else if (rightObject.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING) {
            return 1;
        } else if (Boolean.compare(leftObject.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING,
                rightObject.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING) == 0) {
            // Reached only when neither side is waiting, so getInviteWaitingUser() must be
            // non-null on both. For example, an inviteType of "EMAIL" against "sms" returns -1
            // because the email check ignores case, while the name comparison uses case-sensitive
            // String.compareTo.
            if (leftObject.getInviteWaitingUser().inviteType == null) return rightObject.getInviteWaitingUser().inviteType == null ? 0 : -1;
            else if (rightObject.getInviteWaitingUser().inviteType == null) return 1;
            else if(leftObject.getInviteWaitingUser().inviteType.equalsIgnoreCase("email")) return rightObject.getInviteWaitingUser().inviteType.equalsIgnoreCase("email") ? 0 : -1;
            else if(rightObject.getInviteWaitingUser().inviteType.equalsIgnoreCase("email")) return 1;
            else return ContactNameFormatter.formatLocalName(leftObject.getLocalName(), leftObject.getGlobalName())
                    .compareTo((ContactNameFormatter.formatLocalName(rightObject.getLocalName(), rightObject.getGlobalName())));
        }

        int emailResult = Boolean.compare(leftObject.getEmailFallback(), rightObject.getEmailFallback());

        if (emailResult == 0)
            return ContactNameFormatter.formatLocalName(leftObject.getLocalName(),leftObject.getGlobalName())
                    .compareTo((ContactNameFormatter.formatLocalName(rightObject.getLocalName(), rightObject.getGlobalName())));
        return emailResult;
    }
}
