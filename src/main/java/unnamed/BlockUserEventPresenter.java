/*
 * Turns blocked-member events from the shared MessagingEvents bus into popups on the chatroom
 * view. onBlockedUserEvent reads the event type, builds the message text with one of the helpers,
 * wraps it in a PopupMessage and hands it to showPopup. The payload's type depends on the event
 * type: a LinkedHashMap of members keyed by id for invite and bot-invite events, a List for
 * partial chatroom creation, and nothing for the other cases. Bus registration follows the preview
 * lifecycle, so events are only received while the presenter is registered. Every step stops early
 * once getView() returns null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.squaremessenger.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BlockUserEventPresenter extends BasePresenter implements PreviewLifecycleListener
{

    public BlockUserEventPresenter(ChatroomView chatroomView) {
        super(chatroomView);
    }

    /**
     * Names only the first blocked member and counts the rest. For example, a map holding three
     * members in insertion order A, B, C gives the "_n" string formatted with "A" and 2. A single
     * member uses the plain string with just the name. A null or empty map yields "".
     */
    public final String buildInviteFailMessage(Context hostActivity, LinkedHashMap<Long, ChatroomMemberEntity> blockedMembers) {
        String firstBlockUser = "";
        if(blockedMembers != null && blockedMembers.size() > 0)
        {
            // A LinkedHashMap iterates in insertion order, so the loop breaks after reading the
            // first inserted member.
            for (Map.Entry<Long, ChatroomMemberEntity> itr : blockedMembers.entrySet())
            {
                firstBlockUser = itr.getValue().getUserName();
                break;
            }

            if (blockedMembers.size() == 1)
                return hostActivity.getString(R.string.blocked_user_popup_contents_invite_fail, firstBlockUser);
            else
                return String.format(hostActivity.getString(R.string.blocked_user_popup_contents_invite_fail_n), firstBlockUser, blockedMembers.size() - 1);
        } else
            return "";
    }

    /**
     * Uses the chatroom's member list, not the event payload. The loop overwrites botName on each
     * pass, so the result is the last member's name. A null or empty list returns ";".
     */
    public final String buildChatbotBlockedMessage()
    {
        String botName  = ";";
        List<ChatroomMemberEntity> chatroomMemberEntityList = getView().getChatroomMemberInfoManager().getMembers();

        if (chatroomMemberEntityList != null && chatroomMemberEntityList.size() > 0)
        {
            for (ChatroomMemberEntity itr : chatroomMemberEntityList)
                botName  = itr.getUserName();
        }
        return botName;
    }

    /**
     * The payload must be a LinkedHashMap of members, or the cast fails. Each member whose role
     * code ContactUtils.isBot accepts replaces the previous one, so the last such bot in insertion
     * order wins. ";" is returned when there is no bot.
     */
    public final String getBlockedBotName(MessagingEvents.BlockedUserEvent event)
    {
        LinkedHashMap<Long, ChatroomMemberEntity> blockedMembers = (LinkedHashMap<Long, ChatroomMemberEntity>) event.getPayload();

        String firstBlockBot = ";";
        if(blockedMembers != null && blockedMembers.size() > 0)
        {
            for (Map.Entry<Long, ChatroomMemberEntity> itr : blockedMembers.entrySet())
                if (ContactUtils.isBot(itr.getValue().getRoleCode())) firstBlockBot = itr.getValue().getUserName();
        }
        return firstBlockBot;
    }

    /**
     * Builds the same two message forms as buildInviteFailMessage. The first name is looked up by
     * user id through the chatroom's member info manager rather than read from the entity. The
     * list must not be null, because size() is called on it before any check.
     */
    public final String buildPartialBlockedMessage(ChatroomView chatroomView, Context hostActivity, List<ChatroomMemberEntity> blockedMemberList) {
       String firstBlockUser = "";
        if(blockedMemberList.size() > 0)
        {
            for (ChatroomMemberEntity itr : blockedMemberList)
            {
                firstBlockUser = chatroomView.getChatroomMemberInfoManager().getUserName(itr.getUserId());
                break;
            }

            if (blockedMemberList.size() == 1)
                return hostActivity.getString(R.string.blocked_user_popup_contents_invite_fail, firstBlockUser);
            else
                return String.format(hostActivity.getString(R.string.blocked_user_popup_contents_invite_fail_n), firstBlockUser, blockedMemberList.size() - 1);
        } else
            return "";
    }

    /**
     * Does nothing when the view is gone, so popups raised after detach are dropped.
     */
    public final void showPopup(PopupMessage popup, boolean finishActivtiyOnClick)
    {
        ChatroomView chatroomView = getView();
        if (chatroomView == null) return;

        chatroomView.showInputMenu(popup, finishActivtiyOnClick);
    }

    /**
     * While a preview is running, the presenter is taken off the bus and receives no blocked-user
     * events.
     */
    @Override
    public void onPreviewStart() {
        Log.e("BlockUserEventBus", "detach");
        MessagingEvents.getSharedHelper().unregister(this);
    }

    /**
     * The presenter registers again when the preview stops, so events resume.
     */
    @Override
    public void onPreviewStop() {
        Log.e("BlockUserEventBus", "attach");
        MessagingEvents.getSharedHelper().register(this);
    }

    /**
     * Each case picks a title, builds a message and chooses the flag for showPopup. Creation
     * failures pass true, while invite failures and partial creation pass false. Event types not
     * listed in the switch produce no popup.
     */
    @MethodMarker
    public void onBlockedUserEvent(MessagingEvents.BlockedUserEvent evnet)
    {
        Log.e("BlockUserEventBus", "onBlockedUserEvent " + evnet.getType());
        MessagingEvents.BlockedUserEvent.BlockedUserType blockedUserType = evnet.getType();
        ChatroomView chatroomView = getView();
        if (chatroomView == null) return;

        String inviteFailMessage = "";
        String createFailMessage = "";

        Context hostActivity = chatroomView.getHostActivity();

        // A null type would throw here, because switching on a null enum throws.
        switch(blockedUserType)
        {
            // No name is shown when every user is blocked, so the text is a fixed string.
            case ALL_BLOCKED_USER_CREATE_CHATROOM:
                createFailMessage = hostActivity.getString(R.string.blocked_user_popup_contents_message_fail);
                PopupMessage allUserToChatModeFailDialogFragment = new PopupMessage(hostActivity.getString(R.string.blocked_user_popup_title_message_fail), createFailMessage, hostActivity.getString(com.lansabex.docviewer.R.string.dialog_ok));
                showPopup(allUserToChatModeFailDialogFragment, true);
            break;
            case PARTIAL_BLOCKED_USER_CREATE_CHATROOM:
                // Here the payload is a List, unlike the invite cases, which get a LinkedHashMap.
                inviteFailMessage = buildPartialBlockedMessage(chatroomView, hostActivity, (List<ChatroomMemberEntity>) evnet.getPayload());
                PopupMessage partialUserToChatModeFailDialogFragment = new PopupMessage(hostActivity.getString(R.string.blocked_user_popup_title_invite_fail), inviteFailMessage, hostActivity.getString(com.lansabex.docviewer.R.string.dialog_ok));
                showPopup(partialUserToChatModeFailDialogFragment, false);
            break;
            // Both invite types share one path. The "_n" string is chosen only by how many entries
            // the payload holds.
            case ALL_BLOCKED_USER_INVITE:
            case PARTIAL_BLOCKED_USER_INVITE:
                inviteFailMessage = buildInviteFailMessage(hostActivity, (LinkedHashMap<Long, ChatroomMemberEntity>) evnet.getPayload());
                PopupMessage documentShareFailDialogFragment = new PopupMessage(hostActivity.getString(R.string.blocked_user_popup_title_invite_fail), inviteFailMessage, hostActivity.getString(com.lansabex.docviewer.R.string.dialog_ok));
                showPopup(documentShareFailDialogFragment, false);
            break;
            case BLOCKED_CHATBOT_CREATE_CHATROOM:
                // The bot name comes from the chatroom member list, not the event payload.
                createFailMessage = String.format(hostActivity.getString(R.string.blocked_chatbot_popup_contents_message_fail), buildChatbotBlockedMessage());
                PopupMessage botToChatModeFailDialogFragment = new PopupMessage(hostActivity.getString(R.string.blocked_chatbot_popup_title_message_fail), createFailMessage, hostActivity.getString(R.string.menu_chat_close), false, false, false);
                showPopup(botToChatModeFailDialogFragment, true);
            break;
            case BLOCKED_CHATBOT_INVITE:
                // The bot name comes from the payload map, via getBlockedBotName.
                inviteFailMessage = String.format(hostActivity.getString(R.string.blocked_chatbot_popup_contents_message_fail), getBlockedBotName(evnet));
                PopupMessage botDocumentShareFailDialogFragment = new PopupMessage(hostActivity.getString(R.string.blocked_chatbot_popup_title_invite_fail), inviteFailMessage, hostActivity.getString(com.lansabex.docviewer.R.string.dialog_ok));
                showPopup(botDocumentShareFailDialogFragment, false);
            break;
            case BLOCKED_CHATBOT_CREEATE_IN_GROUP_CHATROOM:
                String blockedBotName = String.format(hostActivity.getString(R.string.bot_cannot_be_use_in_group_chat_room), buildChatbotBlockedMessage());

                PopupMessage botCreateFailDialogFragment = new PopupMessage(hostActivity.getString(R.string.blocked_chatbot_popup_title_message_fail), blockedBotName, hostActivity.getString(R.string.menu_chat_close), true, true, false);
                showPopup(botCreateFailDialogFragment, true);
            break;
        }
    }
}
