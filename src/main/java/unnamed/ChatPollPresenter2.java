/*
 * Creates a poll from a chat input screen, either in a messenger chatroom or in a Teams channel,
 * and then posts a message that carries the new poll id. The two public entry points each wrap the
 * work in a Runnable and hand it to the executor from BackgroundExecutorBase, so the HTTP poll
 * creation, any chatroom creation over TCP and the message send all block that worker thread. A
 * registration runs in a fixed order: log the event, check the Wi-Fi signal, reject duplicate
 * option texts, check members (chatroom only), build the request entry, show progress, make sure
 * the chatroom exists on the server (chatroom only), create the poll, send the poll message, then
 * hide progress. The view is reached through getView, which yields null once the view is collected
 * or not visible, and most steps then stop without a message.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.CreatePollResultEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Future;

public class ChatPollPresenter2 extends BackgroundExecutorBase implements ChatroomMessageActions {

    public static final String TAG = ChatPollPresenter.class.getSimpleName();

    /**
     * Held weakly, so the presenter does not keep the screen alive; always read it through getView
     * rather than directly.
     */
    public final WeakReference<ChatInputListener> viewRef;

    /**
     * Used by the chatroom path for member checks, the ids used to create a missing chatroom, and
     * sending the poll message.
     */
    public ChatroomService3 messageSender;
    /**
     * pollApi serves chatroom polls and teamsPollApi serves Teams polls; both are called
     * synchronously on the worker thread.
     */
    public PollApi pollApi;
    public PollApi2 teamsPollApi;

    public ChatPollPresenter2(ChatInputListener view) {
        super();
        viewRef = new WeakReference<>((view));
        messageSender = ChatroomServiceImpl.getInstance();
        pollApi = ChatroomServiceFactory.getInstance();

        teamsPollApi = PollRepository.getInstance();
    }

    /**
     * Runs on the worker thread. Each failed check shows a string through setSortOrder and returns
     * before any network call is made.
     */
    private void registerPollChatroom(TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems,
                                      long chatId, boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled,
                                      Calendar calendar, long serverId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType) {

        MigratoryUtils.logVchatEvent("m_chat_cr_rd_poll_regi_bt"); // <!-- 설문 등록 버튼 -->
        // The Wi-Fi check comes first, so a weak signal stops the poll before the option texts are
        // even read.
        if (!DeviceUtils.isWifiSignalGood()) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.setSortOrder(R.string.common_network_connection_unstable_check_connection);
            return;
        }
        if (!isPollItemsValid(selectPollItems, pollItems)) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.setSortOrder(com.lansabex.squaremessenger.R.string.poll_create_error_same_item);
            return;
        }
        // Only the chatroom path checks members; the Teams path has no matching step.
        if (!hasValidMembers(chatId)) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.setSortOrder(R.string.no_contacts);
            return;
        }

        // Built before progress is shown; it reads the title from the view and the selected option
        // texts.
        com.lansabex.common.entry.lifecycle.CreatePollEntry createPollEntry = makeRequestEntry(isAnonymous, addPollItemsEnabled, isMultipleEnabled, selectPollItems,
                pollItems, calendar);
        if (!TextUtils.isEmpty(String.valueOf(serverId))) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.show();
            // The chatroom entity is built from the ids passed in, and buildPollRequest adds the
            // member and message ids only when the chatroom has no server id yet.
            ChatroomEntity chatroom = getChatroom(serverId, chatId, chatroomType);
            ChatroomSendQueue request = buildPollRequest(chatroom);

            // The poll is created only after the chatroom exists on the server; if creating it
            // fails, no poll is made and only the progress is hidden.
            if (isPollRequestSucceeded(request)) {
                createPollOnChatroom(serverId, chatId, chatroomType, view, createPollEntry);
            }
            // Hides progress again even when createPollOnChatroom has already hidden it, so every
            // branch ends with progress hidden.
            view.hide();
        } else {
            Logger2.logError("data is not perfect", TAG);
        }
    }

    /**
     * Same sequence as registerPollChatroom, but with no member check and no chatroom creation;
     * the poll goes to the Teams channel named by serverId and clientId.
     */
    private void registerPollTeams(TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems,
                                   boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled,
                                   Calendar calendar, long serverId, long clientId, com.lansabex.teams.core.module.messaging.ChatType chatroomType) {

        MigratoryUtils.logVchatEvent("m_chat_cr_rd_poll_regi_bt"); // <!-- 설문 등록 버튼 -->
        if (!DeviceUtils.isWifiSignalGood()) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.setSortOrder(R.string.common_network_connection_unstable_check_connection);
            return;
        }
        if (!isPollItemsValid(selectPollItems, pollItems)) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.setSortOrder(com.lansabex.squaremessenger.R.string.poll_create_error_same_item);
            return;
        }
        com.lansabex.common.entry.lifecycle.CreatePollEntry createPollEntry = makeRequestEntry(isAnonymous, addPollItemsEnabled, isMultipleEnabled, selectPollItems,
                pollItems, calendar);
        if (!TextUtils.isEmpty(String.valueOf(serverId))) {
            ChatInputListener view = getView();
            if (view == null) {
                return;
            }
            view.show();
            // Calls the Teams API and then sends the message on this same worker thread, so hide
            // runs only after both have returned.
            createPollOnTeams(serverId, clientId, chatroomType, view, createPollEntry);
            view.hide();
        } else {
            Logger2.logError("data is not perfect", TAG);
        }
    }

    @Override
    public void sendMessageWithFiles(long serverId, long clientId, com.lansabex.teams.core.module.messaging.ChatType chatroomType,
                                     TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems,
                                     boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled,
                                     Calendar calendar) {
        // Queues a Teams poll registration on the background executor and returns at once; the
        // outcome reaches the screen only through the view callbacks.
        getExecutor().execute(buildTeamsPollTask(serverId, clientId, chatroomType, selectPollItems,
                pollItems, isAnonymous, addPollItemsEnabled, isMultipleEnabled, calendar));
    }

    /**
     * Builds a channel entity from the client id, server id and chat type passed in, for use as
     * the message target.
     */
    public ChannelEntity getChannelEntity(long serverId, long clientId, com.lansabex.teams.core.module.messaging.ChatType chatroomType) {
        return ChannelEntity.createWithClientId(clientId).setServerChannelId(serverId).setChatType(chatroomType);
    }

    /**
     * The poll message is sent only when the network is available. Otherwise nothing is sent.
     */
    public void sendPollMessageToTeams(ChatInputListener view, String middleMessage,
                                       long serverId, long clientId, com.lansabex.teams.core.module.messaging.ChatType chatroomType, String mEndDateTime) {
        Logger2.logWarning("requestCreatePollMessage()" + middleMessage, TAG);
        // The view is used directly here without a null check, so the caller must pass a live
        // view.
        if (!DeviceUtils.isWifiSignalGood()) {
            view.setSortOrder(R.string.common_network_connection_unstable_check_connection);
            return;
        }

        ChannelEntity channelEntity = getChannelEntity(serverId, clientId, chatroomType);
        // If the network is unavailable after the Wi-Fi check passes, the method returns and
        // nothing is sent, with no message shown.
        if (DeviceUtils.isNetworkAvailable()) {
            String titleMsg = view.getSearchKeyword();
            // middleMessage carries the poll id from createPollOnTeams, the title comes from the
            // view again, and the state is given as InProgress together with the end time sent to
            // the server.
            String pollInfoMessage = PollMessageUtils.makePollMessage2(middleMessage, titleMsg, "InProgress", mEndDateTime, null);

            MessageInfo2 messageRequest = MessageInfo2.forId(-1L);

            // Create Message
            messageRequest.setContent(new MessageRecord2(com.lansabex.teams.core.module.messaging.MessageType.NCUSTOM, pollInfoMessage));
            // The content is a custom message type whose text is the poll info built above.
            ModuleRegistry.getInstance().getMessagingModule().requestSendMessage( // 팀즈로 메시지 전송 호출
                    null,
                    0,
                    channelEntity,
                    null,
                    messageRequest);
        }
    }


    /**
     * Unlike the Teams path, only the Wi-Fi check gates sending here; the message is handed to
     * createChatroom whether or not the network is available.
     */
    public void sendPollMessageToChatroom(ChatInputListener view, String middleMessage,
                                          long serverId, long chatId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType, String mEndDateTime) {

        Logger2.logWarning("requestCreatePollMessage()" + middleMessage, TAG);
        if (!DeviceUtils.isWifiSignalGood()) {
            view.setSortOrder(R.string.common_network_connection_unstable_check_connection);
            return;
        }
        ChatroomEntity chatroom = getChatroom(serverId, chatId, chatroomType);

        // When the network is up and the TCP proxy has no allowchat success recorded for this
        // server chatroom id, setMessageFavorite is called with false before sending.
        if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroom.getServerChatroomId())) {
            messageSender.setMessageFavorite(chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType(), false);
        }
        String titleMsg = view.getSearchKeyword();
        String pollInfoMessage = PollMessageUtils.makePollMessage2(middleMessage, titleMsg, "InProgress", mEndDateTime, null);

        MessageEntity2 temp = new MessageEntity2(MessageType.NCUSTOM, pollInfoMessage);
        MessageKey message = MessageKey.ofMessageId(-1L).setPayload(temp);
        // Hands the poll message and chatroom to messageSender for sending.
        messageSender.createChatroom(chatroom, null, message);
    }


    /** ****************************** NETWORK & Response Handler ***************************** */
    public final void createPollOnTeams(long serverId, long clientId, com.lansabex.teams.core.module.messaging.ChatType chatroomType,
                                        ChatInputListener view, CreatePollEntry createPollInfo) {
        // Blocking HTTP call that uses the server id as the target. On success it sends the poll
        // message, posts an ADDED_POLL_ITEM event with the server id and poll id, then hides and
        // resets the input. On a network error or an empty body, it shows the error body through
        // setKeyword and only hides.
        WebResponse<CreatePollResultEntry> response = teamsPollApi.createPoll(String.valueOf(serverId), createPollInfo);
        if (!response.isNetworkError()) {
            CreatePollResultEntry responseData = response.getResponseBody();
            if (responseData != null) {
                String pollId = responseData.srvyId;
                sendPollMessageToTeams(view, pollId, serverId, clientId, chatroomType, createPollInfo.srvyEndDt);
                MessageEvents.getEventBus().post(new MessageEvents.PollItemEvent(MessageEvents.PollItemEvent.PollItemEventType.ADDED_POLL_ITEM, String.valueOf(serverId), pollId));
                view.hide();
                view.reset();
            } else {
                view.setKeyword(response.getErrorResponseBody());
                view.hide();
            }
        } else {
            view.setKeyword(response.getErrorResponseBody());
            view.hide();
        }
    }

    /**
     * Chatroom version of createPollOnTeams, using pollApi, sendPollMessageToChatroom and the
     * MessagingEvents helper.
     */
    public final void createPollOnChatroom(long serverId, long chatId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType, ChatInputListener view, CreatePollEntry createPollInfo) {
        WebResponse<CreatePollResultEntry> response = pollApi.createPoll(String.valueOf(serverId), createPollInfo);
        if (!response.isNetworkError()) {
            CreatePollResultEntry responseData = response.getResponseBody();
            if (responseData != null) {
                String pollId = responseData.srvyId;
                sendPollMessageToChatroom(view, pollId, serverId, chatId, chatroomType, createPollInfo.srvyEndDt);
                MessagingEvents.getSharedHelper().post(new MessagingEvents.PollItemEvent(MessagingEvents.PollItemEvent.PollItemAction.ADDED_POLL_ITEM, String.valueOf(serverId), pollId));
                view.hide();
                view.reset();
            } else {
                view.setKeyword(response.getErrorResponseBody());
                view.hide();
            }
        } else {
            view.setKeyword(response.getErrorResponseBody());
            view.hide();
        }
    }

    /**
     * Returns true when there is nothing to create, that is, when the request is null or the
     * chatroom already has a server id.
     */
    public final boolean isPollRequestSucceeded(ChatroomSendQueue request) {
        if (request != null && request.isServerIdMissing()) {
            // create new chatroom before sending message
            Future<BlueTcpResponseContext> request2 = request.requestCreateChatroom2(0, null);
            try {
                // Blocks until the TCP chatroom creation completes.
                BlueTcpResponseContext result = request2.get();
                // Succeeds only with a non-null result that is not REQUEST_FAILED. Any exception
                // from the future, including interruption, ends in false below.
                return (result != null && result.getTcpRequestResult() != TcpRequestResult.REQUEST_FAILED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a new entity from the three values and does not look up stored chatroom state.
     */
    @Override
    public ChatroomEntity getChatroom(long serverId, long chatId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType) {
        return ChatroomEntity.fromClientId(chatId).setServerChatroomId(serverId).setChatType(chatroomType);
    }

    /**
     * Queues a chatroom poll registration on the background executor, the counterpart of
     * sendMessageWithFiles.
     */
    @Override
    public void resendMessageWithFiles(long serverId, long chatId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType,
                                       TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems,
                                       boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled, Calendar calendar) {
        getExecutor().execute(buildChatroomPollTask(serverId, chatId, chatroomType, selectPollItems,
                pollItems, isAnonymous, addPollItemsEnabled, isMultipleEnabled, calendar));
    }

    /**
     * Captures all arguments in the lambda, so the option fields are read later on the worker
     * thread, not at the moment the task is queued.
     */
    public Runnable buildTeamsPollTask(long serverId, long clientId, com.lansabex.teams.core.module.messaging.ChatType chatroomType,
                                       TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems,
                                       boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled,
                                       Calendar calendar) {
        return () -> registerPollTeams(selectPollItems, pollItems,
                isAnonymous, addPollItemsEnabled, isMultipleEnabled, calendar, serverId, clientId, chatroomType);
    }

    public Runnable buildChatroomPollTask(long serverId, long chatId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType,
                                          TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems,
                                          boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled,
                                          Calendar calendar) {
        return () -> registerPollChatroom(selectPollItems, pollItems,
                chatId, isAnonymous, addPollItemsEnabled, isMultipleEnabled, calendar, serverId, chatroomType);
    }

    /**
     * Returns false if two selected options have the same trimmed text. Null or fewer than two
     * selected options count as valid. Each selected index must be a valid position in pollItems.
     */
    public boolean isPollItemsValid(TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems) {
        Logger2.logWarning("checkValidationItems()", TAG);
        // A TreeSet iterates in ascending order, so selectItems lists the selected indices sorted,
        // for example {3, 0, 1} becomes [0, 1, 3].
        if (selectPollItems != null && selectPollItems.size() >= 2) {
            List<Integer> selectItems = new ArrayList<>(selectPollItems);
            for (int i = 0; i < selectPollItems.size(); i++) {
                int offset1 = selectItems.get(i);
                String s1 = pollItems[offset1].getText().toString().trim();
                if (!TextUtils.isEmpty(s1)) {
                    // Every pair is checked in both directions, which is quadratic in the number
                    // of selected options.
                    for (int j = 0; j < selectPollItems.size(); j++) {
                        if (i == j) {
                            continue;
                        }
                        int offset2 = selectItems.get(j);
                        String s2 = pollItems[offset2].getText().toString().trim();
                        // The comparison is exact and case-sensitive after trimming, so "Yes" and
                        // "Yes " clash but "Yes" and "yes" do not. A blank option is skipped as
                        // the first of a pair, so two blank options never clash.
                        if (s1.equals(s2)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Member ids and message ids are looked up only when the server chatroom id is zero or
     * negative, meaning the chatroom still has to be created on the server; otherwise both are
     * null.
     */
    public ChatroomSendQueue buildPollRequest(ChatroomEntity chatroom) {
        return ChatroomSendQueue.fromChatroomEntity(chatroom,
                chatroom.getServerChatroomId() <= 0 ? messageSender.getMemberIdList(chatroom.getClientChatroomId()) : null,
                chatroom.getServerChatroomId() <= 0 ? messageSender.getMessageIds(chatroom.getClientChatroomId()) : null
        );
    }

    /**
     * Returns null both when the view has been collected and when it reports not visible, so
     * callers treat a hidden screen like a destroyed one.
     */
    public ChatInputListener getView() {
        ChatInputListener view = viewRef.get();
        if (view == null || !view.isVisible()) {
            return null;
        } else {
            return view;
        }
    }

    /**
     * Delegates to messageSender.isChatroomActive; a false result stops chatroom registration with
     * the no-contacts message.
     */
    public boolean hasValidMembers(long chatId) {
        return messageSender.isChatroomActive(chatId);
    }

    /**
     * ***************************** 설문 생성 ***************************
     */
    @SuppressLint("SimpleDateFormat")
    public final CreatePollEntry makeRequestEntry(boolean isAnonymous, boolean addPollItemsEnabled, boolean isMultipleEnabled,
                                                  TreeSet<Integer> selectPollItems, NonePasteEditText[] pollItems, Calendar calendar) {
        // Returns null if the view is gone. Any exception after that is logged and the entry is
        // returned partly filled.
        Logger2.logWarning("makeRequestEntry()", TAG);
        CreatePollEntry createPollEntry = new CreatePollEntry();
        try {
            ChatInputListener view = getView();
            if (view == null) {
                return null;
            }
            // The same text is used both as the poll title (srvyTtl) and as the question content
            // (qustCn).
            String searchKeyword = view.getSearchKeyword();

            createPollEntry.setAnmsUseYn(isAnonymous);
            createPollEntry.srvyTtl = searchKeyword;
            // TimeZone 값 GMT로 셋팅 해줌
            final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Example: a calendar set to 18:30 in UTC+9 is formatted as 09:30 on the same day, and
            // the date moves back one day when the UTC time falls before midnight.
            sdf1.setTimeZone(TimeZone.getTimeZone("Greenwich"));

            // A null calendar throws here; the exception is caught below, and the entry is
            // returned without an end date or a question.
            String mEndDateTime = sdf1.format(calendar.getTime());
            Logger2.logWarning("mEndDateTime: " + mEndDateTime, TAG);
            createPollEntry.srvyEndDt = mEndDateTime;

            CreatePollEntry.PollQuestionVoEntry pollQuestionVO = new CreatePollEntry.PollQuestionVoEntry();
            ArrayList<String> examples = new ArrayList<>();

            ArrayList<CreatePollEntry.PollExampleVoEntry> exampleVOsList = new ArrayList<>();
            // Options are taken only when at least two are selected, in ascending index order, and
            // blank ones are dropped. So a single selected option yields an empty list.
            if (selectPollItems != null && selectPollItems.size() >= 2) {
                List<Integer> selectItems = new ArrayList<>(selectPollItems);
                for (int i = 0; i < selectPollItems.size(); i++) {
                    int offset = selectItems.get(i);
                    String item = pollItems[offset].getText().toString().trim();
                    if (!TextUtils.isEmpty(item)) {
                        examples.add(item);
                    }
                }
            }
            for (int i = 0; i < examples.size(); i++) {
                String item = examples.get(i);
                CreatePollEntry.PollExampleVoEntry pollExampleVO = new CreatePollEntry.PollExampleVoEntry();
                // Order numbers count the kept options from zero, with no gaps. For example,
                // selected {0, 2, 3} where option 2 is blank gives "0" for option 0 and "1" for
                // option 3.
                pollExampleVO.rspsExmpAlignNo = String.valueOf(i);
                pollExampleVO.rspsExmpCn = item;
                exampleVOsList.add(pollExampleVO);
            }

            pollQuestionVO.exampleVOs = exampleVOsList;
            pollQuestionVO.setRspsExmpAddYn(addPollItemsEnabled);
            // The boolean flags go through setters, which turn them into whatever values the entry
            // sends.
            pollQuestionVO.setQustRspsTypeCd(isMultipleEnabled);
            pollQuestionVO.qustCn = searchKeyword;
            createPollEntry.questionVO = (pollQuestionVO);
        } catch (Exception e) {
            Logger2.logError("makeRequestEntry error", TAG);
        }
        return createPollEntry;
    }


}
