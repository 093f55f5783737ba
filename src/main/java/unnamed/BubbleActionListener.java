/*
 * Gathers every callback a chat bubble view can raise into one interface, so a single room object
 * that implements it can serve every bubble type. Many calls pass the reporting BaseItemView
 * together with its BubbleItem, so the receiver can act on both the view and the message it shows.
 * Others pass only the message's ids, time or payload. No method has a default, so an implementer
 * must provide every one, including those a given bubble never raises.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

import org.json.JSONObject;

/**
 * What a chat bubble reports to the room: clicks on the bubble, its content, files, links,
 * contacts, polls, reactions and bot actions, and requests to resend, reply or delete.
 */
public interface BubbleActionListener {
    void onShowPollResultClick();

    void onVChatReserveDetail(String bodyJson);

    void onBubbleClick(BaseItemView vi, BubbleItem BubbleItem);

    /**
     * onFileSave and onFileShare take the same six values: message id, time, message type, user
     * id, file name and location. A bubble can therefore offer both actions from the same data.
     */
    void onFileSave(long id, long time, ChatMessageType mt, String uid, String name, String loc);

    void onDeleteQuickReaction(BaseItemView vi, BubbleItem item, BubbleReaction reaction);

    void onShowMessageInfo(ChatroomType ct, BaseItemView vi, BubbleItem data);

    void onPollCreateClick();

    void onChangeChatroomName();

    void onFileItemClick(BaseItemView vi, String name, long id, String mime);

    void onPollSubmit(String pollDataJson);

    void onFileShare(long id, long time, ChatMessageType mt, String uid, String name, String loc);

    void onShowBubbleMenu(BaseItemView vi, BubbleItem bubbleItem);

    void onImageClick(long id, long time);

    void onAddQuickReaction(BaseItemView vi, BubbleItem BubbleItem, BubbleReaction BubbleReaction);

    void onImageBodyClick(Context context, Object data, int viewId);

    void onOpenGraphClick(View v, long id, String url);

    void onContactsSelected(String[] userIds);

    void onAdaptiveCardSubmit(JSONObject jsonObj);

    void onDirectActionClick(String data, long vMsgId, long ncMsgId);

    void onFormSubmit(String data, String body);

    void onExcelView(String filePath);

    void onLinkClick(String link);

    void onJsonAction(JSONObject jsonObj);

    void onShowReactionMenu(BaseItemView vi, BubbleItem BubbleItem);

    void onShowPollResultClick2();

    void onPollVoteChanged(boolean isSelected, String pollId);

    void onVChatInterruptModeClick();

    void onReadStatusRequest(long id);

    void onContactClick(View v, String userId, CharSequence alias, String phoneNumber);

    void onGroupProfileImageClick();

    void onInviteMemberClick();

    void onReadCountClick(long id);

    void onAppMessageClick(String msg);

    /**
     * Besides the item, it carries the adapter position and whether the message is the user's own.
     */
    void onBubbleAction(BaseItemView vi, int position, boolean ownMessage, BubbleItem BubbleItem);

    void onResendClick(BubbleItem BubbleItem);

    void onNcustomInputClick(long msgId, String hint, String key, boolean isImmediatelySend, NcustomInputActionJsonEntry action, long messageId);

    void onPollClick(String pollId, boolean removed);

    void onReplyClick(BaseItemView vi, BubbleItem bubbleItem);

    void onCancelClick();

    void onLongClickContent(View vw, String key, String msgBody);

    void onClickFunctionButton(String entryEntry);
}
