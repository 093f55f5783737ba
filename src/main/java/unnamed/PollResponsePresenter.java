/*
 * Submits a poll response that adds a new item, off the calling thread. onContactAction queues the
 * task from createSubmitTask. The task first calls checkPollClosed to confirm the poll is still in
 * progress. It then builds the request with buildAddResponseEntry and sends it to the chatroom or
 * channel service, chosen by PollPurpose. On success it posts an added-item event and calls
 * onFinish. Every failure is turned into a message resource for the view. The view is held weakly,
 * and each callback goes through getView, which can be null.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.AddResponsePollEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.SurveyStatus;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PollResponsePresenter extends BackgroundExecutorBase implements ContactActionListener2 {

    /**
     * A weak reference, so a pending network task does not keep a closed view alive.
     */
    public final WeakReference<ViewCallback3> viewRef;

    /**
     * Used when the purpose is PURPOSE_POLL_TO_CHATROOM. Every other purpose goes to
     * channelPollService in both the check and the submit.
     */
    public PollApi chatroomPollService;
    public PollApi2 channelPollService;

    public PollResponsePresenter(ViewCallback3 view) {
        this.viewRef = new WeakReference<>(view);
        this.chatroomPollService = ChatroomServiceFactory.getInstance();
        this.channelPollService = PollRepository.getInstance();
    }

    @Override
    public void onContactAction(PollPurpose pollPurpose, ChatRoomInfo selectedInfos, String s) {
        // The arguments are captured now and used when the executor runs the task, so later
        // changes to selectedInfos can still show up in the request.
        getExecutor().execute(this.createSubmitTask(pollPurpose, selectedInfos, s));
    }

    public ViewCallback3 getView() {
        // Null when the view is gone or not attached; every caller then skips the UI update.
        ViewCallback3 view = this.viewRef.get();
        return view != null && view.isAttached() ? view : null;
    }

    /**
     * The error body is tested against the codes in this order, and the first match wins. For
     * example, a body holding both CSI-10011 and CSI-10015 gives poll_delete_dialog_content. A
     * null or empty body, or one with no known code, gives poll_service_error.
     */
    public final void showErrorMessage(String errorBody) {
        if (!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10010")) {
            ViewCallback3 view = this.getView();
            if (view != null) {
                view.onResult(R.string.poll_error_is_not_chatroom_member_content);
            }
        } else if (!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10011")) {
            ViewCallback3 view = this.getView();
            if (view != null) {
                view.onResult(R.string.poll_delete_dialog_content);
            }
        } else if (!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10015")) {
            ViewCallback3 view = this.getView();
            if (view != null) {
                view.onResult(R.string.poll_example_exceed_maximum_count_content);
            }
        } else if (!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10018")) {
            ViewCallback3 view = this.getView();
            if (view != null) {
                view.onResult(R.string.poll_create_error_same_item);
            }
        } else if (!TextUtils.isEmpty(errorBody) && (errorBody.contains("error.CO001") || errorBody.contains("CO001"))) {
            ViewCallback3 view = this.getView();
            if (view != null) {
                view.onResult(R.string.poll_error_db_exception_msg);
            }
        } else {
            ViewCallback3 view = this.getView();
            if (view != null) {
                view.onResult(R.string.poll_service_error);
            }
        }
    }

    /**
     * There are two network calls in sequence: the status check, then the add. If the check
     * reports closed or fails, it has already told the view, so nothing is sent.
     */
    private void submitPollResponse(PollPurpose pollPurpose, ChatRoomInfo selectedInfos, String itemName) {
        if (this.checkPollClosed(pollPurpose, selectedInfos.getName(), selectedInfos.getPath())) {
            return;
        }

        AddResponsePollEntry addResponsePollEntry = this.buildAddResponseEntry(selectedInfos, itemName);
        WebResponse<GetPollResultEntry> response;
        // The poll id comes from getName, the question id from getPath, and getDescription is
        // passed as the third argument to either service.
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            response = this.chatroomPollService.addPollResponse(selectedInfos.getName(), selectedInfos.getPath(), selectedInfos.getDescription(), addResponsePollEntry);
        } else {
            response = this.channelPollService.addPollResponse(selectedInfos.getName(), selectedInfos.getPath(), selectedInfos.getDescription(), addResponsePollEntry);
        }

        // A network error, a non-success code, and a success code with an empty body all end in
        // showErrorMessage with whatever error body the response carries.
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                GetPollResultEntry responseBody = response.getResponseBody();
                if (responseBody != null) {
                    // The event is posted even when the view is gone. Only onFinish depends on the
                    // view still being attached.
                    this.postPollAddedEvent(pollPurpose, selectedInfos);
                    ViewCallback3 view = this.getView();
                    if (view != null) {
                        view.onFinish();
                    }
                } else {
                    this.showErrorMessage(response.getErrorResponseBody());
                }
            } else {
                this.showErrorMessage(response.getErrorResponseBody());
            }
        } else {
            this.showErrorMessage(response.getErrorResponseBody());
        }
    }

    /**
     * Each purpose posts to its own event bus. A purpose other than the two listed posts nothing.
     */
    public final void postPollAddedEvent(PollPurpose pollType, ChatRoomInfo poll) {
        if (pollType == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents
                    .PollItemEvent(MessagingEvents.PollItemEvent.PollItemAction.ADDED_POLL_ITEM, poll.getPath(), poll.getName(), poll.getDescription()));
        } else if (pollType == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            MessageEvents.getEventBus().post(new MessageEvents
                    .PollItemEvent(MessageEvents.PollItemEvent.PollItemEventType.ADDED_POLL_ITEM, poll.getPath(), poll.getName(), poll.getDescription()));
        }
    }


    /**
     * Builds the request from the poll info. If isSelected is true, the type code is "05";
     * otherwise it is "01". Every checked item is copied with its id, name and align number. The
     * new item is then appended with crud "C". For example, with 3 items, 2 of them checked, and
     * "05", the list has the 2 checked items plus the new one, aligned "3".
     */
    public final AddResponsePollEntry buildAddResponseEntry(ChatRoomInfo chatbotDetailVo, String newItemName) {
        AddResponsePollEntry entry = new AddResponsePollEntry();
        ArrayList<ResponsePollEntry.ResponsePollExampleVoEntry> exampleVOs = new ArrayList<>();
        entry.qustId = chatbotDetailVo.getDescription();
        entry.qustCn = chatbotDetailVo.getLabel();

        if (chatbotDetailVo.isSelected()) { // 다중
            entry.qustRspsTypeCd = "05";
        } else {
            entry.qustRspsTypeCd = "01";
        }
        entry.qustNcsrYn = "Y";

        // The item list is iterated directly, so it must not be null.
        ArrayList<ChatMember> voterList = chatbotDetailVo.getItems();
        for (ChatMember pollUserVo : voterList) {
            if (pollUserVo.isChecked()) {
                ResponsePollEntry.ResponsePollExampleVoEntry subEntry = new ResponsePollEntry.ResponsePollExampleVoEntry();
                ResponsePollEntry.ResponsePollResponseVoEntry resEntry = new ResponsePollEntry.ResponsePollResponseVoEntry();
                new ArrayList<>();

                // 내가 선택한 기존 응답 항목 아이디
                resEntry.rspsExmpId = pollUserVo.getId();
                resEntry.srvyRspsCn = pollUserVo.getName();

                subEntry.rspsExmpAlignNo = pollUserVo.alignNo;
                subEntry.rspsExmpCn = pollUserVo.getName();
                subEntry.rspsExmpId = pollUserVo.getId();
                subEntry.responseVO = resEntry;

                exampleVOs.add(subEntry);
            }
        }

        entry.exampleVOs = exampleVOs;

        // 새로운 항목을 추가했 경우
        ResponsePollEntry.ResponsePollExampleVoEntry newExampleVOEntry = new ResponsePollEntry.ResponsePollExampleVoEntry();
        ResponsePollEntry.ResponsePollResponseVoEntry newResponseVOEntry = new ResponsePollEntry.ResponsePollResponseVoEntry();

        newResponseVOEntry.srvyRspsCn = newItemName;
        newExampleVOEntry.rspsExmpCn = newItemName;
        newExampleVOEntry.crud = "C";
        newExampleVOEntry.responseVO = newResponseVOEntry;
        // The align number is the total item count, checked or not, so the new item sorts after
        // all existing ones. For example, 4 items give "4".
        newExampleVOEntry.rspsExmpAlignNo = String.valueOf(voterList.size());

        // With type "01", the checked items are dropped, so the request carries only the new item.
        if ("01".equals(entry.qustRspsTypeCd)) {
            entry.exampleVOs = new ArrayList<>();
        }

        entry.exampleVOs.add(newExampleVOEntry);

        return entry;
    }

    /**
     * Returns true whenever the caller must stop: the poll status is not in progress, the body is
     * missing, or the request failed. In each case the view has already been told. It returns
     * false only when the status matches the in-progress value, compared ignoring case.
     */
    public final boolean checkPollClosed(PollPurpose pollPurpose, String pollId, String questionId) {

        WebResponse<GetPollResultEntry> response;
        if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            // Chatroom polls are checked with getPollSummary, and channel polls with
            // getPollResult.
            response = this.chatroomPollService.getPollSummary(pollId, questionId);
        } else {
            response = this.channelPollService.getPollResult(pollId, questionId);
        }

        if (!response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            GetPollResultEntry resultEntry = response.getResponseBody();
            if (resultEntry != null) {
                if (!resultEntry.srvyStatsCdByUtil.equalsIgnoreCase(SurveyStatus.SURVEY_IN_PROGRESS.getValue())) {
                    ViewCallback3 view = this.getView();
                    if (view != null) {
                        view.onResult(R.string.st_poll_already_closed);
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                ViewCallback3 view = this.getView();
                if (view != null) {
                    view.onResult(R.string.poll_service_error);
                }
                return true;
            }
        } else {
            this.showErrorMessage(response.getErrorResponseBody());
            return true;
        }
    }

    /**
     * Nothing runs until the executor calls the returned Runnable.
     */
    public final Runnable createSubmitTask(PollPurpose pollPurpose, ChatRoomInfo selectedInfos, String s) {
        return () -> {
            this.submitPollResponse(pollPurpose, selectedInfos, s);
        };
    }

}
