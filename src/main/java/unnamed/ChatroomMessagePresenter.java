/*
 * Presenter for the chatroom screen that turns view requests into messaging, search, poll and
 * meeting calls. Most public entry points hand blocking work to getExecutor(), and results that
 * touch the UI go back through RunOnUiThread or through view methods. Because the view can be gone
 * by the time the work runs, background steps read getView() again and stop on null. The invite
 * path runs inviteMembers, then resolveAndInvite, which calls searchChatroomMember once per name,
 * then createChatForMembers. The participant paths match server lists against room members and the
 * read-status map before showParticipants opens a dialog.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.MeetingParticipantListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusListV2ResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatroomMessagePresenter extends BasePresenter implements ChatroomMessageContract {

    /**
     * Passed as the tag to every Logger2 and TestLog call in this class.
     */
    public static final String TAG = "tm0";
    /**
     * Shared repository used by both the JSON and the slash-command paths.
     */
    public final SlashCommandApi slashCommandService = SlashCommandRepositoryImpl.getInstance();

    public ChatroomMessagePresenter(ChatroomView view) {
        super(view);
    }

    @Override
    public void inviteMembers(final String[] params) {
        // When offline, a deduplicated toast is shown and no search is started.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.popup_no_network_connection);
            return;
        }
        getView().hideLoading();

        // searchContacts returns its WebResponse directly, so the lookups run on the executor and
        // not on the caller's thread.
        getExecutor().execute(() -> resolveAndInvite(params));
    }

    /**
     * Splits the names into found members and names with no match. It shows a failure toast when
     * nothing matched, and otherwise opens a chat.
     */
    private void resolveAndInvite(String[] params) {
        try {
            ArrayList<ChatroomMemberEntity> validMembers = new ArrayList<>();
            ArrayList<String> invalidMembers = new ArrayList<>();
            for (String param : params) {
                // With stripEmailDomain set, "user@host" is searched as "user", and that stripped
                // form is also what gets reported as invalid.
                if (param != null && !param.isEmpty() && param.contains("@") && AppVariant.stripEmailDomain) {
                    param = param.split("@")[0];
                }
                ChatroomMemberEntity validMember = searchChatroomMember(param);
                if (validMember != null) {
                    validMembers.add(validMember);
                } else {
                    invalidMembers.add(param);
                }
            }
            // When no name matched, only the failure toast appears, and the unmatched names are
            // not listed.
            if (validMembers.isEmpty()) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.blocked_chatbot_popup_title_message_fail);
            } else {
                RunOnUiThread.runOnUiThread(() -> createChatForMembers(invalidMembers, validMembers));
            }

        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            // The finally block dismisses the popup on a match, on no match and after a logged
            // exception alike.
            final ChatroomView view = getView();
            if (view != null) {
                view.dismissPopup();
            }
        }
    }

    /**
     * Looks up one name. The first contact-search hit wins. If there is none and
     * searchChatBotsByEmail is set, the code falls back to the bot list, where the email must
     * equal the name exactly (case-sensitive). Returns null when nothing matches or when anything
     * throws, including a non-numeric userID in Long.parseLong.
     */
    public static ChatroomMemberEntity searchChatroomMember(String memberName) {
        try {
            WebResponse<SearchResultListEntry> response = ChatroomRepositoryImpl.getInstance().searchContacts(memberName, 0, 10);
            SearchResultListEntry searchResultListEntry = response.getResponseBody();
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS && searchResultListEntry.userSearchResult != null && searchResultListEntry.userSearchResult.searchResultList != null && searchResultListEntry.userSearchResult.searchResultList.size() > 0) {
                SearchMemberEntry memberEntry = searchResultListEntry.userSearchResult.searchResultList.get(0);
                ChatroomMemberEntity newMember = ChatroomMemberEntity.create(Long.parseLong(memberEntry.userID));

                newMember.setUserName(memberEntry.localName);
                // Only the type codes "B" and "8" are copied as a role code, and any other type
                // leaves the role unset.
                if ("B".equalsIgnoreCase(memberEntry.userTypeCd) || "8".equalsIgnoreCase(memberEntry.userTypeCd)) {
                    newMember.setRoleCode(memberEntry.userTypeCd);
                }
                return newMember;
            }
            if (AppVariant.searchChatBotsByEmail) {
                WebResponse<ContactAndGroupEntry> contactResponse = ContactRepository2.getInstance().getChatBots();
                ContactAndGroupEntry chatbots = contactResponse.getResponseBody();
                if (contactResponse.getHttpResultCode() == HttpResultCode.SUCCESS && chatbots != null && chatbots.contactList != null && chatbots.contactList.size() > 0) {
                    for (ContactEntry bot : chatbots.contactList) {
                        // If the domain was stripped earlier, memberName holds only the local part
                        // here.
                        if (TextUtils.equals(memberName, bot.email)) {
                            ChatroomMemberEntity newMember = ChatroomMemberEntity.create(Long.parseLong(bot.userID));
                            newMember.setUserName(bot.localName);
                            if ("B".equalsIgnoreCase(bot.userTypeCd) || "8".equalsIgnoreCase(bot.userTypeCd)) {
                                newMember.setRoleCode(bot.userTypeCd);
                            }
                            return newMember;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return null;
    }

    /**
     * The toast lists each unmatched name followed by a space, so ["x","y"] shows "Not Member : x
     * y ". The chat screen opens only if an activity is resumed.
     */
    public static void createChatForMembers(ArrayList<String> invalidMembers, ArrayList<ChatroomMemberEntity> validMembers) {
        if (!invalidMembers.isEmpty()) {
            StringBuilder sb = new StringBuilder("Not Member : ");
            for (String invalidParam : invalidMembers) {
                sb.append(invalidParam).append(" ");
            }
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), sb.toString());
        }

        Activity activity = CommonApplication.getResumedActivity();
        if (activity == null) {
            return;
        }
        // Two or more valid members make a group chat, and a single member makes a one-to-one
        // chat.
        ChatroomType type = (1 < validMembers.size()) ? ChatroomType.GROUPCHAT : ChatroomType.ONETOONE;
        DeepLinkUtil.openCreateChat(activity, new CreateChatItem.Builder(type, validMembers).build());
    }


    @Override
    public void sendAppCommand(final String command) {
        getExecutor().execute(() -> sendCommandMessage(command));
    }

    /**
     * Reads the room id, timestamp and chat type from the view and passes them with the command to
     * messenger.sendReadReceipt. Nothing is sent if the view is gone.
     */
    private void sendCommandMessage(String command) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        long chatroomId = view.getChatroomId();
        long chatroomMessageId = view.getTimestamp();
        ChatroomType chatroomType = view.getChatType();
        messenger.sendReadReceipt(chatroomId, chatroomMessageId, chatroomType, command);
    }

    /**
     * Runs on the calling thread. A positive message id from the mention is used as the bot user
     * id, and otherwise the room's bot member id is used; for example, getMessageId() of 0 gives
     * getBotMemberId().
     */
    @Override
    public void sendComposedMessage(MentionRequest mentionRequest) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        ChatroomEntity chatRoom = view.getChatroomEntity();
        ChatroomMemberInfoManager memberInfoManager = view.getChatroomMemberInfoManager();
        List<Long> targetIds = memberInfoManager.getMemberIds(true);
        long messageId = mentionRequest.getMessageId() > 0 ? mentionRequest.getMessageId() : memberInfoManager.getBotMemberId();

        requestAllowChat(chatRoom);

        MessageEntity2 entity = new MessageEntity2(mentionRequest.getChatRoom(), mentionRequest.getText());
        entity.setBotUserId(messageId);

        // Id -1 marks a key with no existing message id; the entity rides along as its payload.
        MessageKey key = MessageKey.ofMessageId(-1).setPayload(entity);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatRoom, targetIds, key);
        // The input text is cleared only after the send request has been handed to the messaging
        // module.
        view.getInputStatusModel().setText("");
    }

    @Override
    public void sendText(final String text) {
        getExecutor().execute(() -> sendTextMessage(text));
    }

    /**
     * Same view lookups as sendCommandMessage, but the text goes to messenger.updateMessageText.
     */
    private void sendTextMessage(String text) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        long chatroomId = view.getChatroomId();
        long chatroomMessageId = view.getTimestamp();
        ChatroomType chatroomType = view.getChatType();

        messenger.updateMessageText(chatroomId, chatroomMessageId, chatroomType, text);
    }

    @Override
    public void sendJson(JSONObject jsonObject) {
        getExecutor().execute(() -> sendJsonCommand(jsonObject));
    }

    private void sendJsonCommand(JSONObject jsonObject) {
        slashCommandService.sendSlashCommandJson(jsonObject);
    }

    @Override
    public void sendSlashCommand(SlashCommandRequest request) {
        getExecutor().execute(() -> runSlashCommand(request));
    }

    private void runSlashCommand(SlashCommandRequest request) {
        slashCommandService.requestSlashCommand(request);
    }

    @Override
    public void showPollInfo(PollInfoDialog dialog, long chatId, String messageId) {
        Logger2.logWarning("startPollInfoFragment ", TAG);
        getExecutor().execute(() -> loadPollResult(chatId, messageId, dialog));
    }

    /**
     * On a network error, the error body picks the dialog callback: "CSI-10010" or "CSI-10011"
     * each have their own handler, and anything else sets the generic poll error on the view.
     * Otherwise the dialog shows the result for messageId, and the response body is not read.
     */
    private void loadPollResult(long chatId, String messageId, PollInfoDialog pollInfoDialog) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        WebResponse<GetPollResultEntry> response = ChatroomServiceFactory.getInstance().getPollSummary(String.valueOf(chatId), messageId);
        if (response.isNetworkError()) {
            String errorBody = response.getErrorResponseBody();
            Logger2.logError("poll error " + errorBody, TAG);
            if (!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10010")) {
                pollInfoDialog.onPollErrorCsi10010();
            } else if (!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10011")) {
                pollInfoDialog.onPollErrorCsi10011();
            } else {
                view.setInputMode(R.string.poll_service_error);
            }
        } else {
            pollInfoDialog.showPollResult(messageId);
        }

    }

    @Override
    public void loadParticipants(final String channelId) {
        getExecutor().execute(() -> loadMeetingParticipants(channelId));

    }

    @Override
    public void loadActorStatusList(final long chatroomId, final String meetingId) {
        getExecutor().execute(() -> loadActorStatus(chatroomId, meetingId));
    }

    /**
     * A network error shows the actor-list popup type on the view. Otherwise each participant is
     * matched to a room member by email, and the first match wins because of the break.
     * Participants with no matching member are left out, and the list is shown with isAudioMeeting
     * false.
     */
    private void loadMeetingParticipants(String meetingId) {
        WebResponse<MeetingParticipantListResponseEntry> response = VChatApi.getInstance().getMeetingParticipantList(meetingId);
        if (response.isNetworkError()) {
            if(getView() == null) return;
            getView().onAttachmentAdded(PopupType.AUDIO_CONF_ACTOR_LIST);
        } else {
            ChatroomView chatroomView = getView();
            if(chatroomView == null) return;
            List<ChatroomMemberEntity> chatroomMemberList = chatroomView.getChatroomMemberInfoManager().getFilteredMembers(false);

            MeetingParticipantListResponseEntry entity = response.getResponseBody();
            // Keys are user ids and values are presence values; both come from the attachments at
            // the view's timestamp.
            Map<Long, Integer> map = getReadStatusMap(chatroomView.getTimestamp());
            // The view is read again after the lists are built, and a null view stops the method
            // before any popup.
            if(getView() == null) return;

            if(entity.data.status == 30){ // status 30: the meeting has already ended
                Logger2.logError("Meeting is already ended", TAG);
                getView().onAttachmentAdded(PopupType.AUDIO_CONF_ACTOR_LIST);
                return;
            }
            List<ChannelMemberItem> members = new ArrayList<>();

            for(MeetingParticipantListResponseEntry.ParticipantListEntry participant : entity.data.participants){
                for(ChatroomMemberEntity chatroomMember : chatroomMemberList){
                    if(String.valueOf(chatroomMember.getEmailId()).equals(participant.email)){
                        String name = getDisplayName(chatroomMember);

                        StringBuilder builder = buildMemberDetail(chatroomMember);
                        int value = 0;
                        // A member missing from the read-status map gets 0.
                        if(map.get(chatroomMember.getUserId()) != null){
                           value = map.get(chatroomMember.getUserId());
                        }

                        ChannelMemberItem item = new ChannelMemberItem(
                                value,
                                participant.status,
                                String.valueOf(chatroomMember.getUserId()),
                                chatroomMember.getProfileUrl(),
                                name,
                                builder.toString());
                        members.add(item);
                        break;
                    }
                }
            }
            showParticipants(members, false);
        }
    }

    /**
     * The list is posted to the UI thread, and the dialog appears only if a view is still attached
     * when the post runs.
     */
    public final void showParticipants(List<ChannelMemberItem> members, boolean isAudioMeeting) {
        RunOnUiThread.runOnUiThread(() -> showParticipantList(members, isAudioMeeting));
    }

    private void showParticipantList(List<ChannelMemberItem> members, boolean isAudioMeeting) {
        if (getView() != null) {
            new ParticipantListView(getView().getHostActivity(),members,isAudioMeeting).showDialog();
        }
    }

    /**
     * Wraps loadVChatDetail so that loadVChatDetailAsync can submit it to the executor.
     */
    public Runnable vChatDetailTask(String id) {
        return () -> loadVChatDetail(id);
    }

    @Override
    public void loadVChatDetailAsync(String id) {
        getExecutor().execute(vChatDetailTask(id));
    }

    /**
     * The view is captured before the blocking getVChatDetail call. Loading is hidden before the
     * call and the popup dismissed after it, and then the reply goes to handleVChatDetail with
     * that same view.
     */
    private void loadVChatDetail(String id) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        view.hideLoading();
        WebResponse<VChatDetailInfoResponseEntry> response = VChatApi.getInstance().getVChatDetail(id);
        TestLog.logDebug("getVChatDetailInfoResponse", TAG);
        view.dismissPopup();
        handleVChatDetail(view, response);
    }

    /**
     * A detail dialog opens for the entity's channelId only on SUCCESS with a non-null body. A
     * network error, a null body, NO_CONTENT and every other code all set the same "unable to see"
     * text on the view. An error body is logged only in the last case, and only when it is
     * non-empty.
     */
    public final void handleVChatDetail(ChatroomView view, WebResponse<VChatDetailInfoResponseEntry> response) {
        if (response.isNetworkError()) {
            TestLog.logInfo("GET_VCHAT_DETAIL_INFO - FAIL", TAG);
            view.setInputMode(R.string.st_unable_to_see_previous_scheduled_meeting_detail);
        } else if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            VChatDetailInfoResponseEntry entity = response.getResponseBody();
            if (entity != null) {
                TestLog.logDebug("GET_VCHAT_DETAIL_INFO - SUCCESS    " + entity.toString(), TAG);
                view.showDialog(VChatDetailFragment.newInstance(entity.channelId));
            } else {
                view.setInputMode(R.string.st_unable_to_see_previous_scheduled_meeting_detail);
            }
        } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            TestLog.logDebug("GET_VCHAT_DETAIL_INFO - NO_CONTENT", TAG);
            view.setInputMode(R.string.st_unable_to_see_previous_scheduled_meeting_detail);
        } else {
            TestLog.logDebug("GET_VCHAT_DETAIL_INFO - ELSE", TAG);
            String errorBody = response.getErrorResponseBody();
            view.setInputMode(R.string.st_unable_to_see_previous_scheduled_meeting_detail);
            if (TextUtils.isEmpty(errorBody))
                return;
            TestLog.logInfo("GET_VCHAT_DETAIL_INFO error " + errorBody, TAG);
        }
    }

    /**
     * Mirrors loadMeetingParticipants, but members are matched by user id against actorId, there
     * is no meeting-ended check, and the list is shown with isAudioMeeting true.
     */
    private void loadActorStatus(long chatroomId, String meetingId) {
        WebResponse<VChatActorStatusListV2ResponseEntry> response = VChatApi.getInstance().getActorStatusList(chatroomId, meetingId);
        if (response.isNetworkError()) {
            ChatroomView view = getView();
            if(view == null) return;
            view.onAttachmentAdded(PopupType.AUDIO_CONF_ACTOR_LIST);
        } else {
            ChatroomView chatroomView = getView();
            if(chatroomView == null) return;
            List<ChatroomMemberEntity> chatroomMemberList = chatroomView.getChatroomMemberInfoManager().getFilteredMembers(false);
            VChatActorStatusListV2ResponseEntry entity = response.getResponseBody();
            Map<Long, Integer> map = getReadStatusMap(chatroomView.getTimestamp());
            List<ChannelMemberItem> members = new ArrayList<>();
            for(VChatActorStatusListV2ResponseEntry.ActorV2ListEntry participant : entity.actorList){
                for(ChatroomMemberEntity chatroomMember : chatroomMemberList){
                    if(String.valueOf(chatroomMember.getUserId()).equals(participant.actorId)){
                        String name = getDisplayName(chatroomMember);

                        StringBuilder builder = buildMemberDetail(chatroomMember);
                        int value = 0;
                        if(map.get(chatroomMember.getUserId()) != null){
                            value = map.get(chatroomMember.getUserId());
                        }

                        ChannelMemberItem item = new ChannelMemberItem(
                                value,
                                participant.status,
                                String.valueOf(chatroomMember.getUserId()),
                                chatroomMember.getProfileUrl(),
                                name,
                                builder.toString());
                        members.add(item);
                        break;
                    }
                }
            }
            showParticipants(members, true);
        }
    }

    @Override
    public void sendBotMessage(final MessageType messageType, final String message, final ChatroomEntity chatroomRequest, final long contactId) {
        Logger2.logWarning("sendAppMessageAction :: ", TAG);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The fixed header with the JSON command is prepended to the text, so the bot receives the
        // header followed by the message.
        String requestMessage = "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->" + message;
        Logger2.logWarning("sendAppMessageAction :: requestMessage :: " + requestMessage, TAG);
        MessageEntity2 entity = new MessageEntity2(messageType, requestMessage);
        Logger2.logWarning("sendAppMessageAction :: botUserId : " + contactId, TAG);
        AsyncTask<Object,Float,Long> task = new SendMessageTask(chatroomRequest, null) {
        };
        entity.setBotUserId(contactId);
        MessageKey key = MessageKey.ofMessageId(-1).setPayload(entity);
        // Runs on the AsyncTask thread pool, with id -1 and contactId as the bot user id.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
    }

    @Override
    public void sendMessage(long messageId, String replyId, MessageType message, MediaMessageExtra extra, ChatroomEntity chatroomRequest, ChatroomMemberInfoManager memberInfoManager) {
        // All three conditions must hold: the room has a positive server id, the network is up,
        // and no allowchat success has been recorded for that id. Only then is setMessageFavorite
        // called with false before sending.
        if (chatroomRequest.getServerChatroomId() > 0
                && DeviceUtils.isNetworkAvailable()
                && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroomRequest.getServerChatroomId())
        ) {
            ChatroomServiceImpl.getInstance().setMessageFavorite(chatroomRequest.getClientChatroomId(), chatroomRequest.getServerChatroomId(), chatroomRequest.getChatType(), false);
        }

        MessageEntity2 entity = new MessageEntity2(message, replyId);
        if(extra != null){
            entity.setExtras(extra);
        }

        List<Long> targetIds = null;
        // When the room has a positive server id, targetIds stays null; otherwise the member ids
        // are sent as targets.
        if (chatroomRequest.getServerChatroomId() <= 0) {
            targetIds = memberInfoManager.getMemberIds(true);
        }

        // The legacy bot id is used only in one-to-one rooms that have at least one legacy bot,
        // and every other case sends 0.
        entity.setBotUserId(memberInfoManager.getLegacyBotMembers().size() > 0 && chatroomRequest.getChatType() == ChatroomType.ONETOONE
                ? memberInfoManager.getLegacyBotMemberId() : 0L);

        MessageKey key = MessageKey.ofMessageId(messageId).setPayload(entity);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomRequest, targetIds, key);
    }

    /**
     * Each attachment's login id is parsed as a long key, so a non-numeric id throws
     * NumberFormatException to the caller. A repeated id keeps the last presence value.
     */
    public final Map<Long, Integer> getReadStatusMap(long timestamp) {
        Map<Long, Integer> map = new HashMap<>();
        for (ChatroomMemberInfo info : messenger.getAttachments(timestamp)) {
            map.put(Long.parseLong(info.getLoginId()), info.getPresenceValue());
        }
        return map;
    }

    /**
     * Joins position, division and company with " / ". A separator goes only between two
     * non-empty parts. For example, "Manager", "", "Acme" gives "Manager / Acme".
     */
    public final StringBuilder buildMemberDetail(ChatroomMemberEntity member){
        StringBuilder builder = new StringBuilder();

        builder.append(member.getPosition());
        if (!TextUtils.isEmpty(builder.toString()) && !TextUtils.isEmpty(member.getDivision())) {
            builder.append(" / ");
        }
        builder.append(member.getDivision());
        // This check sees position and division together, so "", "Sales", "Acme" gives "Sales /
        // Acme".
        if (!TextUtils.isEmpty(builder.toString()) && !TextUtils.isEmpty(member.getCompany())) {
            builder.append(" / ");
        }
        builder.append(member.getCompany());

        return builder;
    }

    /**
     * Policy value 0 shows the local name and 1 shows the global name. Any other value shows the
     * local name, followed directly by the global name with no separator when the global name is
     * non-empty; for example, "A" and "B" give "AB".
     */
    public final String getDisplayName(ChatroomMemberEntity member) {
        Integer displayMode = (Integer)
                PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        if(displayMode == 0){
            return member.getUserName();
        }else if(displayMode == 1){
            return member.getGlobalUserName();
        }else{
            if(TextUtils.isEmpty(member.getGlobalUserName())){
                return member.getUserName();
            }else{
                return member.getUserName() + member.getGlobalUserName();
            }
        }
    }

    /**
     * The request carries the room's server id, the message key and the emoji; the reply's task
     * stores the new reaction counts for the bubble.
     */
    @Override
    public void onBubbleItemClick(BubbleItem item, int reactionId) {
        ChatroomEntity chatroom = getView().getChatroomEntity();
        ModuleManager.getInstance().getMessagingModule().addQuickReaction(null, 0, item.getNumericId(),
                item.getLastViewedTime(), item.getTimestamp(), chatroom.getServerChatroomId(), reactionId);
    }

    @Override
    public void onBubbleItemLongClick(BubbleItem item, int reactionId) {
        // The long click sends removeQuickReaction with the same arguments that the click passes
        // to addQuickReaction.
        ChatroomEntity chatroom = getView().getChatroomEntity();
        ModuleManager.getInstance().getMessagingModule().removeQuickReaction(null, 0, item.getNumericId(),
                item.getLastViewedTime(), item.getTimestamp(), chatroom.getServerChatroomId(), reactionId);
    }
}
