/*
 * Turns chatroom input callbacks (text, emoticon, image, custom mention text, reserved text and
 * slash commands) into queued send tasks. Each callback runs on the caller's thread, rejects a
 * null chatroom and, except for slash commands, calls ensureChatroomAllowed before queuing its
 * task on the shared executor. Each task rereads the view through getView and quits silently if it
 * is gone or inactive. It then builds a MessageEntity2, wraps it in a MessageKey with message id
 * -1L and passes it to the messaging module's requestSendMessage. Reserved texts check the
 * server's existing reservations against a policy limit first, and slash commands go through
 * commandClient, where the reply may open a confirm dialog.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatReserveMessageInfoEntry;
import com.lansabex.common.entry.messaging.ChatReserveMessageListEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.appmessage.component.ChatMsg;
import com.lansabex.mysinglesquare.appmessage.component.parser.AppMessageJsonDeserializer;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends chat messages and slash commands for a chatroom.
 * <p>
 * All sending work runs one task at a time on a single background thread.
 */
public class ChatroomMessageSender extends BackgroundExecutorBase implements MemberActionCallback {

    /**
     * Static, so every sender instance feeds one queue; being unbounded, it never makes the
     * executor reject a task.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Core and maximum size are both 1 and the queue is unbounded, so the pool never grows past
     * one thread and tasks run in submission order; the 60000 ms keep-alive only applies to
     * threads above the core size, so it has no effect here.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, taskQueue);
    /**
     * Held weakly so a queued task never keeps the view alive; getView yields null once it is
     * collected.
     */
    public final WeakReference<ProgressView> viewRef;
    /**
     * Log tag used by the reserved-message path.
     */
    public static final String TAG = "av5";

    public final SlashCommandApi commandClient;
    public final ChatroomService3 messageManager;

    public ChatroomMessageSender(ProgressView view) {
        super();
        viewRef = new WeakReference<>(view);
        messageManager = ChatroomServiceImpl.getInstance();
        commandClient = SlashCommandRepositoryImpl.getInstance();
    }

    @Override
    public void onReservationChanged(final long moduleClientId, final MessageItem appItem,
                                     final String message, final List<MessageItem> allItems, final long serverClientId) {

        // No view or chatroom check happens here; sendSlashCommand checks the view when the task
        // runs.
        executor.execute(createSlashCommandTask(moduleClientId, appItem, message, allItems, serverClientId));
    }

    @Override
    public void onMemberInvited(String selectedImgPath, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager) {
        // A null chatroom drops the request before anything is queued or any allowchat call is
        // made.
        if (chatroomEntity == null) {
            return;
        }

        final ChatroomEntity finalChatroom = chatroomEntity;
        final ChatroomMemberInfoManager finalManager = chatroomMemberInfoManager;

        // Runs on the calling thread, so any setMessageFavorite call is issued before the image
        // task is even queued.
        ensureChatroomAllowed(chatroomEntity);
        executor.execute(createImageSendTask(selectedImgPath, finalChatroom, finalManager));
    }

    /**
     * Only when the network is available and allowchat has not succeeded for this server chatroom
     * id does this call setMessageFavorite with false.
     */
    public final void ensureChatroomAllowed(ChatroomEntity chatroomEntity) {
        // Assumes a non-null chatroomEntity; every caller returns earlier when it is null.
        if (DeviceUtils.isNetworkAvailable() &&
                !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroomEntity.getServerChatroomId())) {

            ChatroomServiceImpl.getInstance().setMessageFavorite(chatroomEntity.getClientChatroomId(),
                    chatroomEntity.getServerChatroomId(), chatroomEntity.getChatType(), false);
        }
    }

    @Override
    public void onMemberSelected(MentionRequest mentionRequest, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager) {
        // A threadId of -1 or less means an immediate send, so the view is dismissed at once; for
        // a later threadId the dismissal waits for the server check in sendReservedTextMessage.
        if (mentionRequest.getThreadId() <= -1 && getView() != null) {
            getView().dismiss();
        }

        if (chatroomEntity == null) {
            return;
        }

        final ChatroomEntity finalChatroom = chatroomEntity;
        final ChatroomMemberInfoManager finalManager = chatroomMemberInfoManager;

        ensureChatroomAllowed(finalChatroom);

        executor.execute(createReservedSendTask(mentionRequest, finalChatroom, finalManager));
    }

    @Override
    public void onEmoticonSelected(EmoticonDetailItem emoticon, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager) {
        // The view is told before the null check, so this happens even when the chatroom is
        // missing and nothing is sent.
        if (getView() != null) {
            getView().showNoNetwork();
        }

        if (chatroomEntity == null) {
            return;
        }

        final ChatroomEntity finalChatroom = chatroomEntity;
        final ChatroomMemberInfoManager finalManager = chatroomMemberInfoManager;

        ensureChatroomAllowed(finalChatroom);

        executor.execute(createEmoticonSendTask(emoticon, finalChatroom, finalManager));
    }

    @Override
    public void onMemberMentioned(String content, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager) {
        if (getView() != null) {
            getView().showNoNetwork();
        }

        if (chatroomEntity == null) {
            return;
        }

        final ChatroomEntity finalChatroom = chatroomEntity;
        final ChatroomMemberInfoManager finalManager = chatroomMemberInfoManager;

        ensureChatroomAllowed(finalChatroom);

        executor.execute(createTextSendTask(content, finalChatroom, finalManager));
    }

    @Override
    public void onMentionSent(String content, ChatMessageItem chatMessageItem, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager, ArrayList<MentionMemberItem> mentionMembers) {
        // As in the other callbacks, the view is updated before the chatroom is checked.
        if (getView() != null) {
            getView().showDialog();
        }

        if (chatroomEntity == null) {
            return;
        }
        final ChatroomEntity finalChatroom = chatroomEntity;
        final ChatroomMemberInfoManager finalManager = chatroomMemberInfoManager;

        ensureChatroomAllowed(finalChatroom);

        executor.execute(createCustomSendTask(content, chatMessageItem, finalChatroom, finalManager, mentionMembers));
    }

    /**
     * Returns null both when the view has been collected and when isActive is false; the send
     * methods call it again after slow steps because the view can change state between them on the
     * worker thread.
     */
    public final ProgressView getView() {
        final ProgressView view = viewRef.get();
        return view == null || !view.isActive() ? null : view;
    }

    /**
     * Captures the arguments in a Runnable; nothing runs until the executor thread picks it up.
     */
    public Runnable createSlashCommandTask(final long moduleClientId, final MessageItem item, final String content,
                                          final List<MessageItem> allItems, final long serverClientId) {

        return () -> sendSlashCommand(content, moduleClientId, item, allItems, serverClientId);
    }

    public final Runnable createTextSendTask(final String content, final ChatroomEntity finalChatroom,
                                             final ChatroomMemberInfoManager finalManager) {
        return () -> sendTextMessage(finalChatroom, finalManager, content);
    }

    public final Runnable createEmoticonSendTask(EmoticonDetailItem emoticon, final ChatroomEntity finalChatroom, final ChatroomMemberInfoManager finalManager) {
        return () -> sendEmoticonMessage(finalChatroom, finalManager, emoticon);
    }

    public final Runnable createImageSendTask(final String selectedImgPath, final ChatroomEntity finalChatroom, final ChatroomMemberInfoManager finalManager) {
        return () -> sendImageMessage(finalChatroom, finalManager, selectedImgPath);
    }

    public Runnable createCustomSendTask(final String original, final ChatMessageItem chatMessageItem, final ChatroomEntity finalChatroom,
                                         final ChatroomMemberInfoManager finalManager,
                                         final ArrayList<MentionMemberItem> mentionMembers) {

        return () -> sendCustomMessage(finalChatroom, finalManager, original, chatMessageItem, mentionMembers);
    }

    public Runnable createReservedSendTask(final MentionRequest mentionRequest, final ChatroomEntity finalChatroom,
                                           final ChatroomMemberInfoManager finalManager) {

        return () -> sendReservedTextMessage(finalChatroom, finalManager, mentionRequest);
    }

    /**
     * Each guard returns without telling the view; no message is sent when the view is gone, the
     * chatroom is null or the member manager is null.
     */
    private void sendTextMessage(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager, String text) {
        final ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (chatroomEntity == null) {
            return;
        }

        if (chatroomMemberInfoManager == null) {
            return;
        }

        final MentionRequest request = new MentionRequest(MessageType.TEXT, text);
        // Recipient ids come from the member manager, asked with true, and are passed beside the
        // chatroom to requestSendMessage.
        final List<Long> allMembers = chatroomMemberInfoManager.getMemberIds(true);

        // The entity is built from the request's chatroom and text rather than from the arguments
        // directly.
        final MessageEntity2 messageEntity2 = new MessageEntity2(request.getChatRoom(), request.getText());
        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, allMembers, messageKey);
        // The echo runs after the send request is handed over; false makes showMessages parse
        // emoticons out of the text.
        showMessages(text, false);
    }

    private void sendEmoticonMessage(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager, final EmoticonDetailItem emoticon) {
        final ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (chatroomEntity == null) {
            return;
        }

        if (chatroomMemberInfoManager == null) {
            return;
        }

        final String pivotId = "";
        final MediaMessageExtra mediaExtra = new MediaMessageExtra(pivotId, ChatMessageType.STICON.getCode());
        // The emoticon's package id, emoticon id, file name and file type are packed into the
        // media extra's info with the STICON type.
        mediaExtra.setInfo(MediaMessageHelper.createEmoticonMessage(emoticon.getPackageId(), emoticon.getEmoticonId(),
                emoticon.getFileName(), ChatMessageType.STICON, pivotId, emoticon.getFileType()));

        // The text part of an emoticon or image message is the clear-markup command from
        // ChatAttachmentHelper; the content rides in the media payload.
        final String body = ChatAttachmentHelper.buildClearMarkupCommand().toString();


        final MentionRequest request = new MentionRequest(MessageType.MEDIA, body);
        request.setPayload(mediaExtra);


        List<Long> memberIds = chatroomMemberInfoManager.getMemberIds(true);

        // Unlike the text path, this entity also carries the request's media payload.
        final MessageEntity2 messageEntity2 = new MessageEntity2(request.getChatRoom(), request.getText(), request.getPayload());
        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, memberIds, messageKey);
        // true makes showMessages show this string as one item without parsing; for package id 12
        // and emoticon id 3 it is "[ex#]12|3".
        showMessages("[ex#]" + emoticon.getPackageId() + "|" + emoticon.getEmoticonId(), true);
    }

    private void sendImageMessage(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager, final String selectedImgPath) {
        final ProgressView view = getView();
        if (view != null) {
            // finishView is called whenever a view is present, before any other check.
            view.finishView();
        }

        // The view is read again after finishView, and the send goes on only if it is still
        // present and active.
        final ProgressView view1 = getView();
        if (view1 == null) {
            return;
        }

        if (chatroomEntity == null) {
            return;
        }

        if (chatroomMemberInfoManager == null) {
            return;
        }

        final String body = ChatAttachmentHelper.buildClearMarkupCommand().toString();
        // The media extra carries the full path with the IMAGE code, and its info holds the file
        // name taken from that path; no local echo is shown for images.
        String imageMessage = ChatAttachmentHelper.getFileName(selectedImgPath);

        MediaMessageExtra mediaExtra = new MediaMessageExtra(selectedImgPath, ChatMessageType.IMAGE.getCode());
        mediaExtra.setInfo(imageMessage);

        final MentionRequest request = new MentionRequest(MessageType.MEDIA, body);
        request.setPayload(mediaExtra);

        List<Long> memberIds = chatroomMemberInfoManager.getMemberIds(true);

        final MessageEntity2 messageEntity2 = new MessageEntity2(request.getChatRoom(), request.getText(), request.getPayload());
        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, memberIds, messageKey);
    }

    private void sendCustomMessage(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager,
                                   String original, ChatMessageItem chatMessageItem, ArrayList<MentionMemberItem> mentionMembers) {

        final ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (chatroomEntity == null) {
            return;
        }

        if (chatroomMemberInfoManager == null) {
            return;
        }

        // The outgoing text is built from the original string together with the chat message item.
        final String spannableString = MessageTextUtils.buildCustomText(original, chatMessageItem);

        final MentionRequest request = new MentionRequest(MessageType.NCUSTOM, spannableString, mentionMembers);

        final MessageEntity2 messageEntity2 = new MessageEntity2(request.getChatRoom(), request.getText());

        MessageKey messageKey;
        // With no mention list, neither a bot user id nor mentioned ids are set.
        if (!(request.getMentionMembers() == null)) {
            for (MentionMemberItem mentionMemberItem : request.getMentionMembers()) {
                // Only the first chatbot among the mentioned members becomes the bot user id;
                // later chatbots are ignored because of the break.
                if (ContactUtils.isChatbot(mentionMemberItem.getUserType())) {
                    messageEntity2.setBotUserId(mentionMemberItem.getUserId());
                    break;
                }
            }
            // Every mentioned member's id is recorded, chatbots included.
            messageEntity2.setMentionedIds(ChatTextUtil.getMentionMemberIds(request.getMentionMembers()));
        }

        messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
        // Unlike every other send here, this one passes null instead of a member id list.
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, null, messageKey);
    }

    private void sendReservedTextMessage(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager,
                                         final MentionRequest mentionRequest) {
        final ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (chatroomEntity == null) {
            return;
        }

        if (chatroomMemberInfoManager == null) {
            return;
        }

        final List<Long> allMembers = chatroomMemberInfoManager.getMemberIds(true);

        final MessageEntity2 messageEntity2 = new MessageEntity2(mentionRequest.getChatRoom(), mentionRequest.getText());
        // A non-zero message id becomes the bot user id, but a chatbot in the mention list below
        // overwrites it.
        if (mentionRequest.getMessageId() != 0L) {
            messageEntity2.setBotUserId(mentionRequest.getMessageId());
        }

        MessageKey messageKey;
        if (!(mentionRequest.getMentionMembers() == null)) {
            for (MentionMemberItem mentionMemberItem : mentionRequest.getMentionMembers()) {
                if (ContactUtils.isChatbot(mentionMemberItem.getUserType())) {
                    messageEntity2.setBotUserId(mentionMemberItem.getUserId());
                    break;
                }
            }
            messageEntity2.setMentionedIds(ChatTextUtil.getMentionMemberIds(mentionRequest.getMentionMembers()));
        }

        // The text is echoed before any reservation check, so it is shown even when the server
        // check later rejects or fails.
        showMessages(mentionRequest.getText(), false);

        // A threadId above -1 marks a scheduled send; that value becomes the entity's receive
        // time, while the else branch sends at once without one.
        if (mentionRequest.getThreadId() > -1) {
            // Blocking server call; it is made on the executor thread, so later tasks wait behind
            // it.
            final WebResponse<ChatReserveMessageListEntry> reserveMsgResponse = messageManager.fetchReserveMessages(
                    chatroomEntity.getClientChatroomId(), chatroomEntity.getServerChatroomId());
            if (reserveMsgResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                final ChatReserveMessageListEntry reservedListEntity = reserveMsgResponse.getResponseBody();
                if (reservedListEntity == null) {
                    Logger2.logDebug("Http Result Entry was null, Can't update reserved chat message", TAG);
                    // A successful reply with no body aborts the send without telling the view.
                    return;
                }

                final List<ChatReserveMessageInfoEntry> reserveMessageList = reservedListEntity.reservedMessages;
                if (reserveMessageList == null) {
                    Logger2.logError("reserveMessageList null", TAG);
                    return;
                }
                // Only reservations whose chatroom id equals this chatroom's server id count
                // toward the limit.
                List<ChatReserveMessageInfoEntry> resultList = new ArrayList<>();
                for (ChatReserveMessageInfoEntry reservedListData : reserveMessageList) {
                    if (reservedListData.chatroomId.longValue() == chatroomEntity.getServerChatroomId()) {
                        resultList.add(reservedListData);
                    }
                }


                PolicyManager policyManager = PolicyManager.getInstance();
                // The policy value is cast to String and parsed; a missing or non-numeric value
                // makes Integer.parseInt throw, ending the task without sending.
                int maxReserveMsgCnt = Integer.parseInt((String) policyManager.getValue(PreferenceKey.POLICY_MAX_RESERVE_MSG_CNT));

                Logger2.logWarning("maxReserveMsgCnt :: " + maxReserveMsgCnt + " , resultList.size() : " + resultList.size(), TAG);

                // Same as size < max: with a limit of 5, four existing reservations allow the
                // send, while five or more show progress instead.
                if (resultList.size() <= (maxReserveMsgCnt - 1)) {
                    messageEntity2.setReceiveTime(mentionRequest.getThreadId());
                    messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
                    ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, allMembers, messageKey);
                    if (getView() != null) {
                        getView().dismiss();
                    }
                } else if (resultList.size() >= maxReserveMsgCnt) {
                    if (getView() != null) {
                        getView().showProgress();
                    }
                }
            } else if (reserveMsgResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                // NO_CONTENT is treated as having no reservations, so the send goes ahead without
                // the limit check.
                messageEntity2.setReceiveTime(mentionRequest.getThreadId());
                messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
                ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, allMembers, messageKey);

                if (getView() != null) {
                    getView().dismiss();
                }
            } else {
                // Any other result code sends nothing and shows an error string.
                if (getView() != null) {
                    getView().onUpgradeStatus(R.string.loading_previous_error_messages);
                }
            }
        } else {
            messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity2);
            ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, allMembers, messageKey);

            if (getView() != null) {
                getView().dismiss();
            }
        }
    }

    private void sendSlashCommand(String content, long moduleClientId, MessageItem appItem, List<MessageItem> allItems, long serverClientId) {
        final ProgressView view = getView();
        if (view == null) {
            return;
        }


        final SlashCommandRequest params = buildSlashCommandRequest(content, moduleClientId, appItem, allItems, serverClientId);
        final WebResponse<SlashCommandBaseResponseTeamsEntry> resultEntity = commandClient.sendSlashCommand(params);

        // A network error or any code other than SUCCESS shows the invalid-command string;
        // hideProgress is not called on this path.
        if (resultEntity.isNetworkError() || (resultEntity.getHttpResultCode() != HttpResultCode.SUCCESS)) {
            if (getView() != null) {
                getView().onUpgradeStatus(R.string.app_command_not_valid);
            }
        } else {
            // Only a successful reply reaches the response handler.
            handleSlashCommandResponse(resultEntity, moduleClientId, serverClientId);
        }
    }

    public final void handleSlashCommandResponse(WebResponse<SlashCommandBaseResponseTeamsEntry> resultEntity, long moduleClientId, long serverClientId) {
        // A null body means the error body is parsed instead; a body with a code other than 200
        // shows nothing.
        final SlashCommandBaseResponseTeamsEntry result = resultEntity.getResponseBody();
        if (result != null) {
            if (result.code == 200) {
                final String appMessage = result.result;
                if (appMessage == null) {
                    if (Logger2.isDebugEnabled2())
                        Logger2.logDebug("Http Result Entry was null, Can't draw app message", ChatroomMessageSender.class.getSimpleName());
                } else {
                    // The result field holds app-message JSON; a null ChatMsg from the parser
                    // skips the dialog.
                    final ChatMsg chatMsg = AppMessageJsonDeserializer.fromJson(appMessage);
                    if (chatMsg != null) {

                        final boolean isChatComponent = chatMsg.hasOnlyActionDialog();
                        // A dialog opens only when the message holds nothing but an action dialog.
                        if (isChatComponent) {
                            showActionDialog(moduleClientId, result, chatMsg, serverClientId);
                        }
                    }
                }
            }
        } else {
            showErrorMessage(resultEntity);
        }

        // Runs after every branch of this method, so progress is hidden once a reply has been
        // handled.
        if (getView() != null) {
            getView().hideProgress();
        }
    }

    public final SlashCommandRequest buildSlashCommandRequest(String content, long moduleClientId, MessageItem appItem, List<MessageItem> allItems, long serverClientId) {

        String query = "";
        String value = "";
        String appName = "";
        // The raw content is reduced to plain text before it is tokenised.
        content = StringUtils.toPlainText(content, true);

        SlashCommandRequest params = new SlashCommandRequest();
        params.target = "chatroom";
        // The target id is the server id and the user id is the module client id, both turned into
        // strings.
        params.targetId = Long.toString(serverClientId);
        params.userId = "" + moduleClientId;

        // Without its own app id, the item borrows the app id of the matching item in the list
        if (TextUtils.isEmpty(appItem.getAppId())) {
            // When no item in the list has the same id, appId is left unset.
            for (MessageItem item : allItems) {

                if (item.getId() == appItem.getId()) {
                    params.appId = item.getAppId();
                    break;
                }
            }
        } else {
            params.appId = appItem.getAppId();
        }

        // Removes the first slash wherever it is, then splits on whitespace into at most three
        // parts; "/weather now in Seoul" gives appName "weather", value "now" and query "in
        // Seoul".
        String tokens[] = content.trim().replaceFirst("/", "").trim().split("\\s+", 3);
        if (tokens != null) {
            // Empty content splits to one empty token, so appName becomes "" and value and query
            // stay empty.
            appName = (tokens.length >= 1) ? tokens[0] : "";
            value = (tokens.length >= 2) ? tokens[1] : "";
            query = (tokens.length >= 3) ? tokens[2] : "";
        }
        params.appName = appName.trim();
        params.value = value.trim();
        // A query is set only when a third token exists, so two-word commands leave it untouched.
        if (!query.isEmpty()) {

            params.setQuery(query.trim());
        }
        return params;
    }

    public final void showActionDialog(long moduleClientId, SlashCommandBaseResponseTeamsEntry result, ChatMsg chatMsg, long serverClientId) {
        final ProgressView view = getView();
        if (view == null) {
            return;
        }

        try {
            // Only the first attachment's first action is read; empty lists or nulls throw, are
            // caught below, and simply show no dialog.
            if (chatMsg.getAttachments().get(0).getActions().get(0).getConfirm() != null) {
                Bundle bundle = new Bundle();
                // The bundle carries the chatroom, app, action, user and app ids together with the
                // confirm object for the view to rebuild the dialog.
                bundle.putString("key_server_chatroom_id", "" + serverClientId);
                bundle.putString("KEY_APP_NAME", result.appName);
                bundle.putString("KEY_ACTION_NAME", result.value);
                bundle.putString("KEY_USER_ID", "" + moduleClientId);
                bundle.putString("KEY_APP_ID", chatMsg.getAppId());
                bundle.putParcelable("key_app_message_action_dialog",
                        chatMsg.getAttachments().get(0).getActions().get(0).getConfirm());
                getView().restoreState(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showMessages(String message, boolean belBorder) {
        final ProgressView view = getView();
        if (view == null) {
            return;
        }
        List<String> messageList;
        if (belBorder) {
            // true wraps the message as a single item; false extracts emoticon pieces from it
            // using the application context.
            messageList = EmoticonParser.toSingletonList(message);
        } else {
            messageList = EmoticonParser.extractEmoticons(CommonApplication.getAppContext(), message);
        }

        if (getView() != null) {
            getView().showChannels(messageList, true);
        }
    }

    public final void showErrorMessage(WebResponse<SlashCommandBaseResponseTeamsEntry> resultEntity) {
        final String errorMessage = resultEntity.getErrorResponseBody();
        // Gson returns null for a null error body; malformed JSON throws instead.
        final SlashCommandBaseResponseTeamsEntry result = new Gson().fromJson(errorMessage, SlashCommandBaseResponseTeamsEntry.class);
        if (getView() != null) {
            // Only a non-empty message from the parsed error body is shown; otherwise the failure
            // stays silent.
            if (result != null && result.message != null && !result.message.isEmpty()) {
                getView().showMessage(result.message);
            }
        }
    }

}
