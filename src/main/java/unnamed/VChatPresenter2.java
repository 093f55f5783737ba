/*
 * Fetches a chatroom's upcoming video chats and cancels reserved ones. It runs each network
 * request as a task on the executor from its base class and reports the outcome to a weakly held
 * view. A load or cancel call only queues the task. Each task first checks that the view is still
 * present and available, calls the repository synchronously, and maps network errors, status codes
 * and empty bodies to view callbacks. A successful cancel goes on to post a cancel message into
 * the chatroom and refresh the view's list.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatCancelResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatUpcomingListResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import java.lang.ref.WeakReference;
import java.util.Locale;

/** Loads and cancels the upcoming video chats of a chatroom. */
public class VChatPresenter2 extends BackgroundExecutorBase implements DeviceTimeService
{

    public static final String TAG = "gl5";

    /**
     * Held weakly so that a pending task does not keep the view alive; it is read only through
     * getView.
     */
    public final WeakReference<VChatUpcomingCallback> viewRef;
    public final VChatApi2 vchatRepository;
    public final ContactApi2 profileRepository;
    public final ChatroomService3 chatroomRepository;

    /**
     * The repositories are fetched once here through their getInstance accessors and reused by
     * every task.
     */
    public VChatPresenter2(VChatUpcomingCallback view)
    {
        this.viewRef = new WeakReference<>(view);
        this.vchatRepository = VChatApi.getInstance();
        this.chatroomRepository = ChatroomServiceImpl.getInstance();
        this.profileRepository = ContactRepository2.getInstance();
    }

    /**
     * A missing or unavailable view ends the task before any request is sent, so a cancel queued
     * after the screen has gone away is dropped silently.
     */
    private void cancelReservedVChatRequest(String channelId, long chatroomId)
    {
        VChatUpcomingCallback view = getView();

        if (view == null)
        {
            return;
        }

        WebResponse<VChatCancelResponseEntry> response = this.vchatRepository.cancelVChat(channelId);

        TestLog.logDebug("cancelReservedVChatResponse", TAG);

        // A network error, a non-success code, and a success with no body all end in
        // showEmptyState. Only a success with a body leads on to the cancel message, which uses
        // the channel id and start time from the response rather than the arguments.
        if (!response.isNetworkError())
        {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS)
            {
                TestLog.logDebug("CANCEL_RESERVED_VCHAT - SUCCESS", TAG);
                VChatCancelResponseEntry res = response.getResponseBody();
                if (res != null)
                {
                    createVChatCancelMessage(chatroomId, res.channelId, res.startTime);
                }
                else
                {
                    view.showEmptyState();
                }
            }
            else
            {
                TestLog.logDebug("CANCEL_RESERVED_VCHAT - ELSE", TAG);
                String errorResponse = response.getErrorResponseBody();
                view.showEmptyState();
                if (!TextUtils.isEmpty(errorResponse))
                {
                    TestLog.logInfo("CANCEL_RESERVED_VCHAT error " + errorResponse, TAG);
                }
            }
        }
        else
        {
            TestLog.logInfo("CANCEL_RESERVED_VCHAT - FAIL", TAG);
            view.showEmptyState();
        }
    }

    private void requestUpcomingVChatList(long chatroomId)
    {
        VChatUpcomingCallback view = getView();

        if (view == null)
        {
            return;
        }

        WebResponse<VChatUpcomingListResponseEntry> response = this.vchatRepository.getUpcomingVChatList(chatroomId);

        TestLog.logDebug("getUpcomingVChatListResponse", TAG);

        // A success with a body passes it to onUpcomingListLoaded, and NO_CONTENT passes null, so
        // the view must accept an empty result. A success without a body, any other code, or a
        // network error shows the error state instead.
        if (!response.isNetworkError())
        {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS)
            {
            	VChatUpcomingListResponseEntry upcomingData = response.getResponseBody();

                if (upcomingData != null)
                {
                	TestLog.logDebug("GET_UPCOMING_VCHAT_LIST - SUCCESS    " + upcomingData.toString(), TAG);

                    view.onUpcomingListLoaded(upcomingData);
                }
                else
                {
                    view.showErrorState();
                }
            }
            else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT)
            {
                TestLog.logDebug("GET_UPCOMING_VCHAT_LIST - NO_CONTENT", TAG);
                view.onUpcomingListLoaded(null);
            }
            else
            {
                TestLog.logDebug("GET_UPCOMING_VCHAT_LIST - ELSE", TAG);
                String errorResponse = response.getErrorResponseBody();
                view.showErrorState();
                if (!TextUtils.isEmpty(errorResponse))
                {
                    TestLog.logInfo("GET_UPCOMING_VCHAT_LIST error " + errorResponse, TAG);
                }
            }
        }
        else
        {
            TestLog.logInfo("GET_UPCOMING_VCHAT_LIST - FAIL", TAG);
            view.showErrorState();
        }
    }

    /**
     * Returns the chatroom title, or an empty string when the chatroom is not found.
     */
    @Override
    public String getChatroomTitle(long chatroomId)
    {
        ChatroomEntity chatroomEntity = this.chatroomRepository.findChatroom(chatroomId, false);

        if (chatroomEntity == null)
        {
            Logger2.logWarning("getChatroomTitle() ::: ChatroomEntity is null ", TAG);
            return "";
        }

        return chatroomEntity.getTitle();
    }

    @Override
    public String getHostName(long chatroomId, long userId)
    {
        // The chatroom is only checked for existence here; the name itself comes from the user's
        // profile.
        ChatroomEntity chatroomEntity = this.chatroomRepository.findChatroom(chatroomId, true);

        if (chatroomEntity == null)
        {
            Logger2.logWarning("getHostName() ::: ChatroomEntity is null ", TAG);
            return "";
        }

        ContactRecord profile = this.profileRepository.getUser(Long.toString(userId));
        ContactItem2 profileItem = ContactItemFactory.convertToContactItem(profile);

        // The default locale's language picks the name: for a locale such as ko_KR the Korean name
        // is returned, and for en_US or any other locale the English one.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko"))
        {
            return profileItem.getKoreanName();
        }
        else
        {
            return profileItem.getEnglishName();
        }
    }

    @Override
    public void loadUpcomingVChatList(long chatroomId)
    {
        // Only queues the task. The presenter does not switch threads before calling the view, so
        // the result reaches the view from whichever thread the executor uses.
        getExecutor().execute(upcomingVChatListTask(chatroomId));
    }

    public Runnable upcomingVChatListTask(final long chatroomId)
    {
        return () -> requestUpcomingVChatList(chatroomId);
    }

    @Override
    public void cancelReservedVChat(String callId, long chatroomId)
    {
        getExecutor().execute(cancelReservedVChatTask(callId, chatroomId));
    }

    public Runnable cancelReservedVChatTask(final String callId, final long chatroomId)
    {
        return () -> cancelReservedVChatRequest(callId, chatroomId);
    }

    public VChatUpcomingCallback getView()
    {
    	VChatUpcomingCallback view = this.viewRef.get();
        // Returns null both when the view has been collected and when it reports itself
        // unavailable, so callers need only one null check.
        return (view != null) && view.isViewAvailable() ? view : null;
    }

    public final void createVChatCancelMessage(long chatroomId, String channelId, long startTime)
    {
        Logger2.logWarning("createVchatCancelMessage()" + channelId + " startTime :: " + startTime, TAG);
        // The view is captured once here and used for the final refresh without being checked
        // again.
        VChatUpcomingCallback view = getView();

        // A weak Wi-Fi signal stops the message with a toast, and the list is not refreshed.
        if(DeviceUtils.isWifiSignalGood() == false) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        ChatroomEntity chatroomEntity = this.chatroomRepository.findChatroom(chatroomId, false);

        if (chatroomEntity == null)
        {
            return;
        }

        // Retry allowchat if it has not yet succeeded for this chatroom.
        if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroomEntity.getServerChatroomId()))
        {
             this.vchatRepository.allowChat(
                chatroomEntity.getClientChatroomId(),
                chatroomEntity.getServerChatroomId(),
                chatroomEntity.getChatType(),
                false);
        }

        // The payload takes the channel id, an empty second field, and the start time as a decimal
        // string, so 1700000000000 becomes "1700000000000".
        String payload = VChatMessageUtils.buildCancelMessage(channelId, "", String.valueOf(startTime));
        MessageEntity2 messageEntity = new MessageEntity2(MessageType.NCUSTOM, payload);
        MessageKey key = MessageKey.ofMessageId(-1L).setPayload(messageEntity);

        // Sends through the video chat repository with null as the second argument. The list
        // refresh follows whenever the view was present when this method began.
        this.vchatRepository.sendMessage(chatroomEntity, null, key);

        if (view != null)
        {
            view.refreshList();
        }
    }

}
