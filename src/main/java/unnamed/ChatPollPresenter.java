/*
 * Runs poll operations for a chatroom or a channel on a background executor and reports the
 * outcomes to a weakly held view. Each public entry point wraps a private worker in a Runnable and
 * hands it to getExecutor(). The worker picks chatroomRepository or channelRepository by
 * PollPurpose, checks the WebResponse, and touches the view only through getAttachedView. Ending
 * or deleting a poll queues a further task that sends a poll message; dispatchPollMessage stores
 * the target in the chatroom or channel field before sendPollMessage reads it. Failures go through
 * handlePollError, which maps error bodies to view states.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatPollPresenter extends BackgroundExecutorBase implements ChatroomService {

    public static final String TAG = "ju4";

    /**
     * Target of the next poll message. Both fields start with client id -1 and are overwritten by
     * dispatchPollMessage on the executor before sendPollMessage reads them.
     */
    public ChatroomEntity chatroom;
    public ChannelEntity channel;

    /**
     * Held weakly so the presenter does not keep the view alive. It is read only through
     * getAttachedView, which also filters out a detached view.
     */
    public final WeakReference<PollListView> viewRef;
    public PollApi chatroomRepository;
    public PollApi2 channelRepository;
    public ChatroomService3 messageSender;

    public ChatPollPresenter(PollListView view) {
        chatroom = ChatroomEntity.fromClientId(-1L);
        channel = ChannelEntity.createWithClientId(-1L);
        viewRef = new WeakReference<>(view);

        this.messageSender = ChatroomServiceImpl.getInstance();
        this.chatroomRepository = ChatroomServiceFactory.getInstance();
        this.channelRepository = PollRepository.getInstance();
    }

    public Runnable refreshPollTask(PollPurpose pollPurpose, String chatroomId, String pollId, ResponsePollEntry responsePoll) {
        return () -> refreshPoll(pollPurpose, chatroomId, pollId, responsePoll);
    }

    /**
     * Arguments are forwarded in a different order than they are taken: myId moves after pollId.
     * Keep both signatures in step when editing either.
     */
    public Runnable endPollTask(PollPurpose pollPurpose, String myId, String chatroomId, int type, boolean sendPollCompletionType, String pollId, String question) {
        return () -> endPoll(pollPurpose, chatroomId, pollId, myId, type, sendPollCompletionType, question);
    }

    /**
     * Same reordering as endPollTask, without the completion flag.
     */
    public Runnable deletePollTask(PollPurpose pollPurpose, String myId, String chatroomId, int type, String pollId, String question) {
        return () -> deletePoll(pollPurpose, chatroomId, pollId, myId, type, question);
    }

    public Runnable loadPollTask(PollPurpose pollPurpose, String chatroomId, String pollId) {
        return () -> loadPollResult(pollPurpose, chatroomId, pollId);
    }

    @Override
    public PollDialogHelper.PollAction[] getChatroomItems(PollPurpose pollPurpose, boolean isAdmin, boolean isEnded, boolean isMyPoll) {
        List<PollDialogHelper.PollAction> itemList = new ArrayList<>();
        if (isAdmin) {
            itemList.add(PollDialogHelper.PollAction.REUSE_POLL);
        }
        if (isMyPoll) {
            if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
                itemList.add(PollDialogHelper.PollAction.SHARE_THIS_POLL_TO_CHANNEL);
            } else {
                itemList.add(PollDialogHelper.PollAction.SHARE_THIS_POLL_TO_CHATROOM);
            }
        }
        if (isEnded) {
            itemList.add(PollDialogHelper.PollAction.SEND_TO_KNOX_MEMO);
        }
        return itemList.toArray(new PollDialogHelper.PollAction[itemList.size()]);
    }

    @Override
    public void sendChatroomItem(PollPurpose pollPurpose, String myId, String chatroomId, int type, String pollId, String question) {
        // Queues deletePoll, not a send; the work runs on the executor.
        getExecutor().execute(deletePollTask(pollPurpose, myId, chatroomId, type, pollId, question));
    }

    @Override
    public void updateChatroom(PollPurpose pollPurpose, String myId, String chatroomId, int type, boolean sendPollCompletionType, String pollId, String question) {
        getExecutor().execute(endPollTask(pollPurpose, myId, chatroomId, type, sendPollCompletionType, pollId, question));
    }

    @Override
    public void notifyChatroom(PollPurpose pollPurpose, String chatroomId, String pollId) {
        Logger2.logWarning("readPollData()", TAG);
        // Queues loadPollResult. endPoll, refreshPoll and handlePollError also call this to fetch
        // the results again after a change.
        getExecutor().execute(loadPollTask(pollPurpose, chatroomId, pollId));
    }

    @Override
    public void createChatroomMessage(PollPurpose pollPurpose, long myId, long chatroomId, int type, boolean sendPollCompletionType, String pollId, String question, ArrayList<String> result) {
        Logger2.logWarning("requestSendPollMessage()", TAG);
        // Queues dispatchPollMessage as its own task rather than calling it directly, so callers
        // such as endPoll carry on without running the send themselves.
        getExecutor().execute(sendPollMessageTask(pollPurpose, myId, chatroomId, type, sendPollCompletionType, pollId, question, result));
    }

    @Override
    public void submitPollResponse(PollPurpose pollPurpose, String chatroomId, String pollId, ResponsePollEntry responsePoll) {
        getExecutor().execute(refreshPollTask(pollPurpose, chatroomId, pollId, responsePoll));
    }

    /**
     * Any purpose other than chatroom uses the channel repository here.
     */
    private void loadPollResult(PollPurpose pollPurpose, String chatroomId, String pollId) {
        WebResponse<GetPollResultEntry> response;
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            response = chatroomRepository.getPollSummary(chatroomId, pollId);
        } else {
            response = channelRepository.getPollResult(chatroomId, pollId);
        }

        // A null response is reported with no error body, which handlePollError shows as a generic
        // service error.
        if (response == null) {
            handlePollError(pollPurpose, null, chatroomId, pollId);
            return;
        }

        // A detached view, or a successful response with a null body, changes nothing on screen. A
        // network error or any non-SUCCESS code goes to handlePollError with the error body.
        if (!response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            GetPollResultEntry result = response.getResponseBody();
            if (result != null) {
                PollListView view = getAttachedView();
                if (view == null) return;
                view.showPollResult(result);
            }
        } else {
            handlePollError(pollPurpose, response.getErrorResponseBody(), chatroomId, pollId);
        }
    }

    private void refreshPoll(PollPurpose pollPurpose, String chatroomId, String pollId, ResponsePollEntry responsePoll) {
        // Stays null for a purpose other than chatroom or channel, and the check below then
        // reports it as an error.
        WebResponse<GetPollResultEntry> response = null;
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            response = chatroomRepository.updatePollResponse(chatroomId, pollId, responsePoll);
        } else if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            response = channelRepository.respondPoll(chatroomId, pollId, responsePoll);
        }

        // Only a null response or a network error counts as failure here. Any other response,
        // whatever its HTTP code, goes on to the completion notice and the refresh event.
        if (response == null || response.isNetworkError()) {
            handlePollError(pollPurpose, response == null ? null : response.getErrorResponseBody(), chatroomId, pollId);
            return;
        }

        PollListView view = getAttachedView();
        if (view != null) {
            view.showPollCount(R.string.poll_check_completed);
        }
        // The refresh goes to the chatroom bus or the channel bus to match the purpose, and it is
        // posted even when no view is attached.
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.PollItemEvent(MessagingEvents.PollItemEvent.PollItemAction.REFRESH_POLL_ITEM, chatroomId, pollId));
        } else if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            MessageEvents.getEventBus().post(new MessageEvents.PollItemEvent(MessageEvents.PollItemEvent.PollItemEventType.REFRESH_POLL_ITEM, chatroomId, pollId));
        }

        GetPollResultEntry result = response.getResponseBody();
        if (result != null) {
            String questionId = result.srvyId;

            // The list is refreshed only when the room id is present and the body carries a survey
            // id; otherwise the failure is only logged.
            if (TextUtils.isEmpty(chatroomId) || TextUtils.isEmpty(questionId)) {
                Logger2.logError("cannot refresh poll list after delete poll", TAG);
                return;
            }

            // The view fetched above may have been null, so it is looked up again before the list
            // refresh.
            if (view == null) {
                view = getAttachedView();
            }
            if (view == null) return;
            view.refreshPolls();

            // Queues a reload of the results; hidePollLoading runs right after queuing, not after
            // that reload completes.
            notifyChatroom(pollPurpose, chatroomId, pollId);
            view.hidePollLoading();
        }
    }

    private void endPoll(PollPurpose pollPurpose, String chatroomId, String pollId, String myId, int type, boolean sendPollCompletionType, String question) {
        WebResponse<GetPollResultEntry> result;
        // The summary fetched here is shown, and its answer counts pick the winners. The second
        // request below must also succeed before the message is sent.
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            result = chatroomRepository.getPollSummary(chatroomId, pollId);
        } else {
            result = channelRepository.getPollResult(chatroomId, pollId);
        }
        // A network error ends the task silently: no error is shown and hidePollLoading is not
        // called.
        if (result.isNetworkError()) {
            return;
        }
        if (result.getHttpResultCode() != HttpResultCode.SUCCESS) {
            handlePollError(pollPurpose, result.getErrorResponseBody(), chatroomId, pollId);
            return;
        }

        GetPollResultEntry responseBody = result.getResponseBody();
        if (responseBody == null) return;

        PollListView view = getAttachedView();
        // With no attached view the task stops here, before the second request, so no completion
        // message is sent.
        if (view == null) return;
        view.showPollResult(responseBody);

        WebResponse<GetPollResultEntry> response;
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            response = chatroomRepository.getPollResult(chatroomId, pollId);
        } else {
            response = channelRepository.getPollResultDetail(chatroomId, pollId);
        }
        if (response.isNetworkError()) {
            return;
        }
        if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            handlePollError(pollPurpose, response.getErrorResponseBody(), chatroomId, pollId);
            return;
        }

        GetPollResultEntry responseGetPollData = response.getResponseBody();
        if (responseGetPollData == null) return;

        String questionId = responseBody.srvyId;
        ArrayList<CreatePollEntry.PollExampleVoEntry> pollAnswerVOs = responseBody.exampleVOs;
        int maxAnswerCount = 0;
        ArrayList<String> reason = new ArrayList<>();
        // collect the answers that share the highest response count
        for (CreatePollEntry.PollExampleVoEntry pollAnswerVO : pollAnswerVOs) {
            // rspsCnt is a numeric string; a non-numeric value throws NumberFormatException and
            // ends the task. Example with counts A=3, B=5, C=5: A gives [A] with max 3, B clears
            // the list to [B] with max 5, and C ties, giving [B, C]. Because max starts at 0,
            // answers that all have 0 responses are all kept.
            int rspsCnt = Integer.parseInt(pollAnswerVO.rspsCnt);
            if (rspsCnt > maxAnswerCount) {
                reason.clear();
                reason.add(pollAnswerVO.rspsExmpCn);
                maxAnswerCount = rspsCnt;
            } else if (rspsCnt == maxAnswerCount) {
                reason.add(pollAnswerVO.rspsExmpCn);
            }
        }
        // Both ids must parse as longs, or NumberFormatException ends the task. The message is
        // queued before the list refresh and the remove event below.
        createChatroomMessage(pollPurpose, Long.parseLong(myId), Long.parseLong(chatroomId), type, sendPollCompletionType, pollId, question, reason);

        if (TextUtils.isEmpty(chatroomId) || TextUtils.isEmpty(questionId)) {
            Logger2.logError("cannot refresh poll list after end poll", TAG);
            return;
        }

        view.refreshPolls();

        // Ending posts REMOVE_POLL_ITEM on the bus that matches the purpose, where a response
        // posts REFRESH_POLL_ITEM.
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.PollItemEvent(MessagingEvents.PollItemEvent.PollItemAction.REMOVE_POLL_ITEM, chatroomId, pollId));
        } else if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            MessageEvents.getEventBus().post(new MessageEvents.PollItemEvent(MessageEvents.PollItemEvent.PollItemEventType.REMOVE_POLL_ITEM, chatroomId, pollId));
        }

        notifyChatroom(pollPurpose, chatroomId, pollId);
        view.hidePollLoading();
    }

    private void deletePoll(PollPurpose pollPurpose, String chatroomId, String pollId, String myId, int type, String question) {
        WebResponse<BlueHttpTextResponseEntry> result = null;
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            result = chatroomRepository.deletePoll(chatroomId, pollId);
        } else if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            result = channelRepository.requestPollText(chatroomId, pollId);
        }
        if (result.isNetworkError()) {
            return;
        }
        if (result.getHttpResultCode() != HttpResultCode.SUCCESS) {
            handlePollError(pollPurpose, result.getErrorResponseBody(), chatroomId, pollId);
            return;
        }

        // Sends the Delete variant: the completion flag is false and no answers are passed.
        createChatroomMessage(pollPurpose, Long.parseLong(myId), Long.parseLong(chatroomId), type, false, pollId, question, null);
        // The remove event is posted even if the view has since detached; only onPollClosed
        // depends on the view.
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.PollItemEvent(MessagingEvents.PollItemEvent.PollItemAction.REMOVE_POLL_ITEM, chatroomId, pollId));
        } else if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            MessageEvents.getEventBus().post(new MessageEvents.PollItemEvent(MessageEvents.PollItemEvent.PollItemEventType.REMOVE_POLL_ITEM, chatroomId, pollId));
        }

        PollListView view = getAttachedView();
        if (view == null) return;
        view.onPollClosed();
    }

    public Runnable sendPollMessageTask(PollPurpose pollPurpose, long myId, long chatroomId, int type, boolean sendPollCompletionType, String pollId, String question, ArrayList<String> result) {
        return () -> dispatchPollMessage(pollPurpose, myId, chatroomId, type, result, sendPollCompletionType, pollId, question);
    }

    private void dispatchPollMessage(PollPurpose pollPurpose, long myId, long chatroomId, int type, ArrayList<String> result, boolean sendPollCompletionType, String pollId, String question) {
        // When the Wi-Fi signal check fails, isNetworkUnstable has already shown a notice and
        // nothing is sent.
        if (isNetworkUnstable()) {
            return;
        }
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            // Stores the target in the shared field that sendPollMessage reads. The follow-up call
            // is made only when the network is available and the server id has no recorded
            // allow-chat success.
            chatroom = getChatroomEntity(myId, chatroomId, type);
            if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroom.getServerChatroomId())) {
                messageSender.setMessageFavorite(chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType(), false);
            }
            sendPollMessage(pollPurpose, result, sendPollCompletionType, pollId, question);
        } else {
            // Same steps for the channel, using the messaging module's requestAllowChat.
            channel = getChannelEntity(myId, chatroomId, type);
            if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(channel.getServerChannelId())) {
                MessagingRequestApi messagingService = ModuleRegistry.getInstance().getMessagingModule();
                messagingService.requestAllowChat(null, -1, channel.getClientChannelId(), channel.getServerChannelId(), channel.getChatType(), false);
            }
            new ArrayList<>();
            sendPollMessage(pollPurpose, result, sendPollCompletionType, pollId, question);
        }
    }

    /**
     * Reads the chatroom or channel field rather than a parameter, so it relies on
     * dispatchPollMessage having set it first. isComplete true builds the End message carrying the
     * winning answers; false builds the Delete message with no answers.
     */
    public final void sendPollMessage(PollPurpose pollPurpose, ArrayList<String> result, boolean isComplete, String pollId, String question) {
        String message;
        if (isComplete) {
            message = PollMessageUtils.makePollMessage2(pollId, question, "End", null, result);
        } else {
            message = PollMessageUtils.makePollMessage2(pollId, question, "Delete", null, null);
        }

        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            MessageEntity2 entity = new MessageEntity2(MessageType.NCUSTOM, message);
            // The key is built from message id -1 and carries the NCUSTOM entity holding the poll
            // text.
            MessageKey fakeKey = MessageKey.ofMessageId(-1L).setPayload(entity);
            messageSender.createChatroom(chatroom, null, fakeKey);
        } else {
            MessagingRequestApi messagingService = ModuleRegistry.getInstance().getMessagingModule();
            MessageRecord2 messageRecord = new MessageRecord2(com.lansabex.teams.core.module.messaging.MessageType.NCUSTOM, message);
            MessageInfo2 messageInfo = MessageInfo2.forId(-1L).setContent(messageRecord);
            messagingService.requestSendMessage(null, -1, this.channel, null, messageInfo);
        }
    }

    @Override
    public ChatroomEntity getChatroomEntity(long id, long roomId, int type) {
        // id becomes the client id and roomId the server id; dispatchPollMessage passes myId and
        // chatroomId in these slots.
        ChatroomType t = ChatroomType.fromCode(type);
        return ChatroomEntity.fromClientId(id).setServerChatroomId(roomId).setChatType(t);
    }

    @Override
    public ChannelEntity getChannelEntity(long id, long channelId, int type) {
        com.lansabex.teams.core.module.messaging.ChatType t = com.lansabex.teams.core.module.messaging.ChatType.fromValue(type);
        return ChannelEntity.createWithClientId(id).setServerChannelId(channelId).setChatType(t);
    }

    /**
     * Besides returning the result, shows the unstable-connection notice on the attached view
     * whenever it returns true.
     */
    public final boolean isNetworkUnstable() {
        if (!DeviceUtils.isWifiSignalGood()) {
            PollListView view = getAttachedView();
            if (view != null) {
                view.showPollCount(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null both when the view is gone and when it is not attached. Callers then skip
     * all UI work.
     */
    public PollListView getAttachedView() {
        PollListView view = viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

    public final void handlePollError(PollPurpose pollPurpose, String errorResponseBody, String chatroomId, String pollId) {
        PollListView view = getAttachedView();
        // With no attached view nothing happens, not even logging.
        if (view == null) return;

        view.hidePollLoading();
        // A null or empty body gives the generic service error.
        if (errorResponseBody == null || errorResponseBody.length() == 0) {
            Logger2.logError("poll errorMessage is null", TAG);
            view.showPollCount(R.string.poll_service_error);
            return;
        }
        // Codes are tested in order, and the first substring match wins. A body containing both of
        // the first two codes therefore shows the loading state.
        if (!TextUtils.isEmpty(errorResponseBody) && errorResponseBody.contains("CSI-10010")) {
            view.showPollLoading();
        } else if (!TextUtils.isEmpty(errorResponseBody) && errorResponseBody.contains("CSI-10011")) {
            view.showPollCreated();
        } else if (!TextUtils.isEmpty(errorResponseBody) && errorResponseBody.contains("CSI-10016")) {
            view.showPollEmpty();
        } else if (errorResponseBody.contains("error.CO400.PO.007")) {
            view.showPollCount(R.string.st_poll_already_closed);
            notifyChatroom(pollPurpose, chatroomId, pollId);
        } else {
            view.showPollCount(R.string.poll_service_error);
        }
    }

    @Override
    public ResponsePollEntry getResponsePoll(ArrayList<ChatMember> members, String questionId) {
        ResponsePollEntry responsePoll = new ResponsePollEntry();
        ArrayList<ResponsePollEntry.ResponsePollElementsEntry> elements = new ArrayList<>();
        ResponsePollEntry.ResponsePollElementsEntry elementsEntry = new ResponsePollEntry.ResponsePollElementsEntry();
        ArrayList<ResponsePollEntry.ResponsePollExampleVoEntry> exampleVOs = new ArrayList<>();
        for (ChatMember member : members) {
            ResponsePollEntry.ResponsePollExampleVoEntry exam = new ResponsePollEntry.ResponsePollExampleVoEntry();
            ArrayList<ResponsePollEntry.ResponsePollResponseVoEntry> responseVOS = new ArrayList<>();
            ResponsePollEntry.ResponsePollResponseVoEntry responseVO = new ResponsePollEntry.ResponsePollResponseVoEntry();
            responseVO.rspsExmpId = member.getId();
            responseVO.srvyRspsCn = member.getName();
            exam.rspsExmpId = member.getId();
            exam.responseVO = responseVO;
            responseVOS.add(responseVO);

            exampleVOs.add(exam);
        }
        elementsEntry.qustId = questionId;
        elementsEntry.exampleVOs = exampleVOs;
        elements.add(elementsEntry);
        responsePoll.elements = elements;
        return responsePoll;
    }
}
