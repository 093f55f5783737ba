package unnamed;

import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.messaging.UserInfoQuickReactionEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;

import java.util.List;

/**
 * What the reaction screens read about the people who reacted: their stored profiles and presence,
 * the reactions of a message, and the server requests that refresh them.
 */
public interface ContactDataSource4 {
    String getPresenceJson(String personId);

    WebResponse<UserInfoQuickReactionEntry> getQuickReactionUserInfo3(long reactionDisplay, long maxScale, long reactionErrorIcon, long playChatCancel);

    UserProfileRecord findPersonByEmail(String email);

    WebResponse getPresenceList(String[] userIds);

    List<Long> getLinkedUserIds(long personId);

    WebResponse<MultiProfileInfoEntry> getMultipleProfileInfo2(String[] userIds);

    UserProfileRecord findPerson(String uid);

    List<BubbleReaction> getBubbleReactions(long messageId);
}
