/*
 * Presenter for a channel detail screen. It runs each VChat API call on the background executor
 * and reports back to a weakly held view. Each request method wraps a handler in a Runnable. The
 * handler returns early if the view is gone or inactive, then calls the API synchronously and
 * branches on network error, then HTTP result code, then body. A successful modify with a
 * reservation posts an update message into the chatroom identified by chatroomId, through the
 * chatroom service.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatModifyResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import java.lang.ref.WeakReference;
import java.util.List;

public class VChatPresenter extends BackgroundExecutorBase implements VChatModifyPresenter {
    public static final String TAG = "aw6";
    /**
     * The view is held weakly so a queued task does not keep a closed screen alive; getView is the
     * only reader.
     */
    public final WeakReference<ChannelDetailView> viewRef;
    /**
     * 채팅방 아이디
     */
    public final long chatroomId;
    /**
     * Vchat API 래퍼
     */
    public final VChatApi2 vChatApi;
    /**
     * 채팅방 리포지토리
     */
    public final ChatroomService3 chatroomRepo;

    /**
     * 생성자
     *
     * @param view       뷰
     * @param chatroomId 채팅방 아이디
     */
    public VChatPresenter(ChannelDetailView view, long chatroomId) {
        this.viewRef = new WeakReference<>(view);
        this.chatroomId = chatroomId;
        this.vChatApi = VChatApi.getInstance();
        this.chatroomRepo = ChatroomServiceImpl.getInstance();
        // The returned instance is discarded; only the call itself happens here.
        ContactRepository2.getInstance();
    }


    @Override
    public void requestAuth() {
        getExecutor().execute(createAuthTask());
    }

    public Runnable createAuthTask() {
        // Nothing is captured, so every run re-checks the view and calls the auth API afresh.
        return () -> handleAuthResponse();
    }

    @Override
    public void requestDetailInfo(String authoringWorkspace) {
        // The parameter names differ along the chain, but this same string reaches getVChatDetail
        // as the channel id.
        getExecutor().execute(createDetailTask(authoringWorkspace));
    }

    public Runnable createDetailTask(String vcDeviceId) {
        return () -> handleDetailInfoResponse(vcDeviceId);
    }

    @Nullable
    public final ChannelDetailView getView() {
        ChannelDetailView view = viewRef.get();
        // An inactive view counts as gone, so every handler returns before making its API call.
        if (view == null || !view.isActive()) {
            return null;
        }
        return view;
    }

    /**
     * VChat 인증 요청 결과를 처리한다.
     */
    private void handleAuthResponse() {
        // The view is fetched once before the blocking call and reused after it, so a view that
        // goes inactive in the meantime still receives the result.
        ChannelDetailView view = getView();
        if (view == null) {
            return;
        }

        WebResponse response = vChatApi.authVChat();

        // Checks run in order: transport failure, then HTTP code, then a null body. Each failure
        // path only logs, and the view is not updated.
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatAuthResponseEntry result = (VChatAuthResponseEntry) response.getResponseBody();
                if (result != null) {
                    TestLog.logDebug("auth result :: " + result.toString(), TAG);
                    view.setNotice(result.membership, result.privacyAgreementUrl);
                } else {
                    TestLog.logInfo("SERVER_REQ_CODE_GET_AUTH_VCHAT error :: result is null", TAG);
                }
            } else {
                TestLog.logInfo("SERVER_REQ_CODE_GET_AUTH_VCHAT error :: result code is not success :: " + response.getHttpResultCode(), TAG);
            }
        } else {
            TestLog.logInfo("SERVER_REQ_CODE_GET_AUTH_VCHAT error :: httpEntry is null", TAG);
        }
    }

    /**
     * VChat 상세 정보 요청 결과를 처리한다.
     *
     * @param channelId channel ID
     */
    private void handleDetailInfoResponse(String channelId) {
        ChannelDetailView view = getView();
        if (view == null) {
            return;
        }

        WebResponse<VChatDetailInfoResponseEntry> response = vChatApi.getVChatDetail(channelId);
        TestLog.logDebug("getVChatDetailInfoResponse", TAG);
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatDetailInfoResponseEntry result = response.getResponseBody();

                if (result != null) {
                    TestLog.logDebug("GET_VCHAT_DETAIL_INFO - SUCCESS    " + result.toString(), TAG);
                    view.showDetailInfo(result);
                } else {
                    // A success with no parsed body refreshes the view rather than showing empty
                    // details.
                    view.refreshView();
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                TestLog.logDebug("GET_VCHAT_DETAIL_INFO - NO_CONTENT", TAG);
                // NO_CONTENT differs from a null success body: it shows null details instead of
                // refreshing.
                view.showDetailInfo(null);
            } else {
                TestLog.logDebug("GET_VCHAT_DETAIL_INFO - ELSE", TAG);
                // The error body is read only for the log; the view is refreshed whether or not
                // that body is empty.
                String errorMessage = response.getErrorResponseBody();
                view.refreshView();
                if (!TextUtils.isEmpty(errorMessage)) {
                    TestLog.logInfo("GET_VCHAT_DETAIL_INFO error " + errorMessage, TAG);
                }
            }
        } else {
            TestLog.logInfo("GET_VCHAT_DETAIL_INFO - FAIL", TAG);
            view.refreshView();
        }
    }

    /**
     * VChat 정보 변경 요청 결과를 처리한다.
     */
    private void handleModifyResponse(String channelId, long ownerId, String channelNm, String channelDesc, int accessCd, List channelMemberIdList,
                                      String startDate,
                                      String startTime,
                                      String endTime,
                                      int memberList,
                                      String timezonId) {
        ChannelDetailView view = getView();
        if (view == null) {
            return;
        }

        WebResponse response = vChatApi.updateVChat(channelId, ownerId, channelNm, channelDesc, accessCd, channelMemberIdList, startDate, startTime, endTime, memberList, timezonId);
        // The error body is read up front so every failure branch below can pass the same text to
        // showError.
        String errorMessage = response.getErrorResponseBody();
        TestLog.logDebug("getVChatUpdateVChatResponse", TAG);
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatModifyResponseEntry result = (VChatModifyResponseEntry) response.getResponseBody();
                if (result != null) {
                    // reserveYn, compared case-insensitively, decides the outcome. Y posts an
                    // update message. N together with failed device ids restores the selection
                    // from the request's echoed Bundle. Anything else is shown as an error.
                    if ("Y".equalsIgnoreCase(result.reserveYn)) {
                        // The immediate-start flag is compared case-sensitively, unlike reserveYn,
                        // so only an upper-case Y selects the instant-start message.
                        sendUpdateMessage(result.channelId, String.valueOf(view.getChannelId()), String.valueOf(result.startTime), TextUtils.equals("Y", result.immediatelyStartYn));
                    } else if ("N".equalsIgnoreCase(result.reserveYn) && !result.failedVcDeviceIdList.isEmpty()) {
                        view.restoreSelectedIds((Bundle) response.getEchoObject(), result.failedVcDeviceIdList);
                    } else {
                        TestLog.logInfo("success and fail list are empty in callList", TAG);
                        showError(errorMessage);
                    }
                } else {
                    showError(errorMessage);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                // NO_CONTENT is not treated as an error: loading is hidden and nothing else
                // changes.
                view.hideLoading();
            } else {
                TestLog.logDebug("REQUEST_MODIFY_VCHAT - ELSE", TAG);
                showError(errorMessage);
            }

        } else {
            TestLog.logInfo("REQUEST_MODIFY_VCHAT - Modification FAIL", TAG);
            showError(errorMessage);
        }
    }

    /**
     * NCUSTOM 타입의 VChat 업데이트 메시지를 채팅방에 전송한다.
     *
     * @param isFirstStartYn 즉시 시작 여부
     */
    public final void sendUpdateMessage(String channelId, String updateStartTime, String firstStartYn, boolean isFirstStartYn) {

        Logger2.logWarning("requestCreateVChatUpdateMessage() " + channelId, TAG);
        ChannelDetailView view = getView();
        // A weak Wi-Fi signal stops the update with a toast before any chatroom lookup, so no
        // message is queued.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }
        // The chatroom is looked up by the presenter's chatroomId, not by the channelId argument,
        // which only goes into the message text.
        ChatroomEntity entity = chatroomRepo.findChatroom(chatroomId, false);
        if (entity == null) {
            Logger2.logWarning("requestCreateVChatUpdateMessage() : mChatroomEntity is null", TAG);
            return;
        }

        if (DeviceUtils.isNetworkAvailable()) {
            if (!BlueTcpProxyControl.getInstance().hasAllowchatSuccess(entity.getServerChatroomId())) {
                chatroomRepo.setMessageFavorite(entity.getClientChatroomId(), entity.getServerChatroomId(), entity.getChatType(), false);
            }
        }

        // Both branches build an NCUSTOM message keyed by message id -1 and pass it to
        // createChatroom. They differ only in the text builder and in the favorite flag set on the
        // view.
        if (isFirstStartYn) {
            String text = VChatMessageUtils.buildInstantStartMessage(channelId, updateStartTime, firstStartYn);
            MessageEntity2 message = new MessageEntity2(MessageType.NCUSTOM, text);
            MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(message);
            chatroomRepo.createChatroom(entity, null, messageKey);
            // Unlike the handlers, this method carries on when the view is null and only skips the
            // favorite update.
            if (view != null) {
                view.setFavorite(true);
            }
        } else {
            String text = VChatMessageUtils.buildModifyMessage(channelId, updateStartTime, firstStartYn);
            MessageEntity2 message = new MessageEntity2(MessageType.NCUSTOM, text);
            MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(message);
            chatroomRepo.createChatroom(entity, null, messageKey);
            if (view != null) {
                view.setFavorite(false);
            }
        }
    }

    /**
     * Error 메시지를 표시한다.
     *
     * @param errorMessage Error 메시지
     */
    public final void showError(String errorMessage) {
        ChannelDetailView view = getView();
        if (view != null) {
            // Null and empty messages are both passed as "", so the view never receives null.
            if (!TextUtils.isEmpty(errorMessage)) {
                view.showError(errorMessage);
            } else {
                view.showError("");
            }
        }
    }

    public Runnable createModifyTask(String channelId, long ownerId, String channelNm, String channelDescription, int accessCd, List<Integer> channelMemberIdList,
                              String startDate,
                              String startTime,
                              String endTime,
                              int memberList,
                              String timeZone) {
        // The list is captured by reference, so any changes the caller makes before the task runs
        // are what gets sent.
        return () -> handleModifyResponse(channelId, ownerId, channelNm, channelDescription, accessCd, channelMemberIdList, startDate, startTime, endTime, memberList, timeZone);
    }

    @Override
    public void requestModifyVChat(String channelId,long ownerId, String channelNm, String channelDescription, int accessCd, List<Integer> channelMemberIdList,
        String startDate,
                                   String startTime,
                                   String endTime, String timeZone) {
        // memberList is fixed at 3 here; callers of requestModifyVChat cannot choose it.
        getExecutor().execute(createModifyTask(channelId, ownerId, channelNm, channelDescription, accessCd, channelMemberIdList, startDate, startTime, endTime, 3, timeZone));
    }
}
