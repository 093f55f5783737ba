/*
 * Declares the callbacks, keyed by message items, message ids and channel ids, that an implementer
 * receives for actions on chat bubbles. One member, isMessageEditable, is a query the implementer
 * answers. Every other member returns nothing, so implementers act only by side effect. The
 * interface holds no state and fixes no order of calls.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;

import org.json.JSONObject;

/**
 * Listener interface for chat message actions.
 */
public interface ChatMessageListener2 {

    void onTagsSelected(String[] items);

    void onAttachmentAction(Object result, int resId);

    /**
     * Overload of the two-argument form that also carries the channel id and message id, so an
     * implementer can tie the attachment result to one message.
     */
    void onAttachmentAction(Object result, int resId, long channelId, long messageId);

    void onMessageBubbleBound(ViewGroup parent, ChannelChatItem item);

    void onMessageDelete(ChannelChatItem messageItem);

    void onMessageEdit(ChannelChatItem messageItem);

    void onMessageReply(ChannelChatItem messageItem);

    void onMessageForward(ChannelChatItem messageItem);

    void onReactionAdded(String messageEmojiAndNotificationToken, long messageId, long channelId);

    void onReactionRemoved(String messageId, long senderId, long channelId);

    void onPayloadReceived(JSONObject messagePayload);

    void onChannelOpened(String channelLink, long channelId);

    void onSenderOpened(String userAccountId);

    void onTextCopied(String messageText);

    void onLinkOpened(String linkText, String deepLink);

    void onMentionClicked(String mentionedUserId);

    void onClickActionButton(ActionDialog actionDialog, int buttonStatus);

    void onCardAction(String payloadAsJson, String userId, long messageId);

    /**
     * Reports a recycled holder by message id and view type rather than by the view itself.
     */
    void onViewHolderRecycled(long messageId, int viewType);

    void onSmartAction(View smartActionInfo, long messageId, CharSequence actionListId, String buttonName, String buttonUrl);

    void onMessageBubbleLongPress(ChannelMessageView messageView, ChannelChatItem messageItem, boolean isLongPress);

    /**
     * The only member with a return value. The caller passes an account id, and the result is the
     * implementer's yes or no for that id.
     */
    boolean isMessageEditable(long userAccountId);

    void onReplyCountChanged(long messageId, int replyCount);

    void onAvatarClick(View view, long messageId, String fileData);

    /**
     * A poll bubble was tapped: open the poll (or say it was deleted).
     */
    void onPollClick(String pollId, boolean deleted, long serverChannelId);
}
