/*
 * Declares the operations of an invite flow for external users. These cover closing the dialog and
 * setting the team, building an invite entry from the external users, channels, SSO flag and
 * sender details, submitting that entry with the chosen channels and email list, and looking up an
 * approver, either the default one or one for a given domain.
 */
package unnamed;

import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.ArrayList;

public interface InviteExternalUserContract {
    void dismissDialog();
    void setTeamId(long teamId);
    /**
     * The entry is expected to come from createInviteEntry, and the count of invited external
     * users is passed separately from the email list.
     */
    void submitInviteRequest(InviteExternalUserRequestTeamsEntry inviteEntry, ArrayList<String> channelAddList, int inviteExternalUserSize, ArrayList<String> inviteExternalEmailList, String domainType);
    /**
     * The team id is a String here, while setTeamId takes a long.
     */
    InviteExternalUserRequestTeamsEntry createInviteEntry(String teamId,
                                                          ArrayList<ExternalUserItem> externalUserItemList,
                                                          boolean isSsoEnable,
                                                          ArrayList<String> teamChannelIds,
                                                          String senderName,
                                                          String senderUserId,
                                                          String serverUrl,
                                                          String senderToken,
                                                          String title,
                                                          ArrayList<String> channelNameList);
    void getDefaultApprover();
    TimeRange2 getApproverInfo(String domain);
}
