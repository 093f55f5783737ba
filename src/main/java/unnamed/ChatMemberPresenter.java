package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

/**
 * Presenter of the chat room member list: before an invitation it asks whether a voice chat runs
 * in the room, and before a member is added to the contacts it checks that the member has not
 * blocked the user. Requests run on the background executor; results reach the screen only while
 * it is enabled.
 */
public class ChatMemberPresenter extends BackgroundExecutorBase {
    public static final String TAG = ChatMemberPresenter.class.getSimpleName();

    public final WeakReference<ChatMemberCallback> viewRef;
    public final ContactApi2 contactApi;
    public final VChatApi2 vchatApi;

    public ChatMemberPresenter(ChatMemberCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.contactApi = ContactRepository2.getInstance();
        this.vchatApi = VChatApi.getInstance();
    }

    public final ChatMemberCallback getView() {
        ChatMemberCallback view = viewRef.get();
        return view != null && view.isAttached() ? view : null;
    }

    /**
     * Invites into the running voice chat when the room has one (setLoading(true)), else into the
     * chat room (setLoading(false)).
     */
    public void checkChannelStatus(long serverChatroomId) {
        getExecutor().execute(() -> {
            WebResponse<VChatV2ChannelStatusResultEntry> response = vchatApi.getVChatV2ChannelStatus(serverChatroomId);
            boolean vchatRunning = !response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS
                    && response.getResponseBody() != null;
            ChatMemberCallback view = getView();
            if (view != null) {
                view.setLoading(vchatRunning);
            }
        });
    }

    /**
     * A member who blocked the user gets the contact rule dialog (onDismiss); otherwise the action
     * goes on (onMemberSelected). Failures show a message (onNameChanged).
     */
    public void checkProfile(ChatMemberItem item, ContactAction action) {
        getExecutor().execute(() -> {
            WebResponse<BlockContactEntry> response = contactApi.blockUser(item.getMemberId());
            ChatMemberCallback view = getView();
            if (view == null) {
                return;
            }
            if (response.isNetworkError() || response.getHttpResultCode() == HttpResultCode.ERROR) {
                Logger2.logError("checkProfile failed : " + response.getErrorResponseBody(), TAG);
                view.onNameChanged(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
                return;
            }
            BlockContactEntry blocked = response.getResponseBody();
            if (blocked != null && blocked.blockedUserIDList != null && !blocked.blockedUserIDList.isEmpty()) {
                view.onDismiss();
            } else {
                view.onMemberSelected(item, action);
            }
        });
    }
}
