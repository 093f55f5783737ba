/*
 * Turns invite-waiting user entries from a workspace response into MemberItem rows for a member
 * list. Each entry becomes one item with view type 414, its status and a localized waiting-state
 * label. Entries of members and of invitees are mapped differently: invitees get a zero user id,
 * email fallback, and a display name taken from the invitee id.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberMapper {
    /**
     * Created lazily in getInstance without locking.
     */
    public static InviteMemberMapper instance = null;

    public static InviteMemberMapper getInstance() {
        if (instance == null) {
            instance = new InviteMemberMapper();
        }
        return instance;
    }

    /**
     * A null response yields an empty list instead of null.
     */
    public List<MemberItem> getMemberItems(InviteWaitingUserResponseTeamsEntry memberListEntry) {
        List<MemberItem> memberItems = new ArrayList<>();

        if (memberListEntry == null) {
            return memberItems;
        }

        return buildMemberItems(memberListEntry.result);
    }

    public List<MemberItem> getInviteeItems(InviteWaitingUserResponseTeamsEntry memberListEntry) {
        List<MemberItem> memberItems = new ArrayList<>();

        if (memberListEntry == null) {
            return memberItems;
        }

        return buildInviteeItems(memberListEntry.result);
    }

    /**
     * Copies each entry's user id, names, email and status. The position label is set only for
     * approve-waiting, sign-up-waiting or status code 2; any other code leaves the position unset.
     */
    public final List<MemberItem> buildMemberItems(List<InviteWaitingUserResultTeamsEntry> entry) {
        List<MemberItem> memberItems = new ArrayList<>();

        for (int i = 0; i < entry.size(); i++) {
            MemberItem memberItem = new MemberItem();

            memberItem.setUserId(entry.get(i).userId);
            memberItem.setInviteWaitingUser(entry.get(i));
            memberItem.setLocalName(entry.get(i).localName);
            memberItem.setGlobalName(entry.get(i).globalName);
            memberItem.setEmail(entry.get(i).emailAddr);
            memberItem.setMemberStatus(MemberItem.MemberStatus.fromCode(entry.get(i).statusCode));
            if (entry.get(i).statusCode == MemberItem.MemberStatus.APPROVE_WAITING.getCode()) {
                memberItem.setPosition(CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_approval));
            } else if (entry.get(i).statusCode == MemberItem.MemberStatus.SIGN_UP_WAITING.getCode()) {
                memberItem.setPosition(CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_signup));
            } else if (entry.get(i).statusCode == 2) {
                memberItem.setPosition(CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_join));
            }
            memberItem.setViewType(414);
            memberItems.add(memberItem);
        }
        return memberItems;
    }


    /**
     * Invitees have no user account yet, so the user id is 0 and the item is flagged for email
     * fallback; every invitee item gets a channel count of 4.
     */
    public final List<MemberItem> buildInviteeItems(List<InviteWaitingUserResultTeamsEntry> entry) {
        List<MemberItem> memberItems = new ArrayList<>();

        for (int i = 0; i < entry.size(); i++) {
            MemberItem memberItem = new MemberItem();

            memberItem.setEmailFallback(true);

            memberItem.setChannelCount(4);
            memberItem.setInviteWaitingUser(entry.get(i));
            memberItem.setUserId(0L);
            memberItem.setMemberStatus(MemberItem.MemberStatus.fromCode(entry.get(i).statusCode));
            if (entry.get(i).statusCode == MemberItem.MemberStatus.APPROVE_WAITING.getCode()) {
                memberItem.setPosition(CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_approval));
            } else if (entry.get(i).statusCode == MemberItem.MemberStatus.SIGN_UP_WAITING.getCode()) {
                memberItem.setPosition(CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_signup));
            } else if (entry.get(i).statusCode == MemberItem.MemberStatus.JOIN_WAITING.getCode()) {
                memberItem.setPosition(CommonApplication.getAppContext().getResources().getString(R.string.waiting_for_join));
            }


            String name = null;
            name = entry.get(i).inviteeId;

            // phone invitees are stored as "<number>@<domain>"; show only the number part
            if (entry.get(i).inviteType != null && entry.get(i).inviteType.equalsIgnoreCase("phone")) {
                String[] split = null;
                split = entry.get(i).inviteeId.split("@");
                if (split.length > 1) {
                    name = split[0];
                }
            }

            memberItem.setLocalName(name);
            // The email field always receives the full invitee id, including any "@" part that was
            // stripped from the display name.
            memberItem.setEmail(entry.get(i).inviteeId);

            memberItem.setViewType(414);
            memberItems.add(memberItem);
        }
        return memberItems;
    }
}
