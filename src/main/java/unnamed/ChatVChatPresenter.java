/*
 * Checks whether a voice chat can start from a chat room and routes the outcome to one of three
 * view calls. Both start and onMemberInfoRequested queue requestVChatStart on the executor. That
 * method calls the auth API, builds a ChatVChatStartItem and fills its participants from the
 * room's stored members minus the user. An empty participant list starts the chat at once.
 * Otherwise, the audio-conference right together with VChatMessageUtils.isVChatAcEnabled chooses
 * joinVChat over leaveVChat.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a voice chat from a chat room. It asks the server for the user's voice chat authority
 * (membership, audio-conference right, privacy agreement page), collects the members who cannot
 * take part (VChatLauncher.toParticipantItems) and tells the view how to go on: start at once,
 * offer to reach those members by phone, or warn that they are left out.
 */
public class ChatVChatPresenter extends BackgroundExecutorBase implements ChatroomMemberListener2 {
    public static final String TAG = ChatVChatPresenter.class.getSimpleName();

    /**
     * Held weakly; read through getView, which also drops a detached view.
     */
    public final WeakReference<ChatVChatView> viewRef;
    public final VChatApi2 vchatApi;
    public final ChatroomService3 chatroomRepository;

    public ChatVChatPresenter(ChatVChatView view) {
        this.viewRef = new WeakReference<>(view);
        // The auth API used by every start request.
        this.vchatApi = VChatApi.getInstance();
        // Source of the stored members that getOtherMembers filters.
        this.chatroomRepository = ChatroomServiceImpl.getInstance();
    }

    public void start(ChatroomEntity chatroom, ChatroomMemberInfoManager memberInfoManager) {
        onMemberInfoRequested(chatroom, memberInfoManager);
    }

    @Override
    public void onMemberInfoRequested(ChatroomEntity chatroom, ChatroomMemberInfoManager memberInfoManager) {
        getExecutor().execute(() -> requestVChatStart(chatroom, memberInfoManager));
    }

    public final ChatVChatView getView() {
        ChatVChatView view = viewRef.get();
        return view == null || !view.isAttached() ? null : view;
    }

    private void requestVChatStart(ChatroomEntity chatroom, ChatroomMemberInfoManager memberInfoManager) {
        // Checked before the network call, so no auth request is made for a screen that is gone,
        // and again after it because the call blocks.
        if (getView() == null) {
            return;
        }
        WebResponse<VChatAuthResponseEntry> response = vchatApi.authVChat();
        ChatVChatView view = getView();
        if (view == null) {
            return;
        }
        // A network error shows the connection message; a non-SUCCESS code or a missing body shows
        // the generic failure. Either case ends the start.
        if (response.isNetworkError()) {
            Logger2.logError("requestVChatStart :: auth network error", TAG);
            view.setInputMode(R.string.vchat_connect_fail_network_error);
            return;
        }
        VChatAuthResponseEntry auth = response.getResponseBody();
        if (response.getHttpResultCode() != HttpResultCode.SUCCESS || auth == null) {
            Logger2.logError("requestVChatStart :: auth failed " + response.getHttpResultCode(), TAG);
            view.setInputMode(R.string.toast_setting_communication_failed);
            return;
        }

        // Boolean.TRUE.equals treats a null membership or acAuthority as false.
        boolean isMember = Boolean.TRUE.equals(auth.membership);
        // Every type other than ONETOONE and MONOLOGUE counts as a group here, PA_CHATROOM and
        // SECURE included.
        boolean isGroup = chatroom.getChatType() != ChatroomType.ONETOONE && chatroom.getChatType() != ChatroomType.MONOLOGUE;
        ChatVChatStartItem item = new ChatVChatStartItem(isMember, true, isGroup, auth.privacyAgreementUrl, chatroom, memberInfoManager);
        item.setParticipants(VChatLauncher.toParticipantItems(getOtherMembers(chatroom)));

        // With no participants, the item is marked ready and the chat starts directly. With some,
        // joinVChat needs both the audio-conference right and the enabled check; otherwise
        // leaveVChat is called.
        if (item.getParticipants().isEmpty()) {
            item.setReady(true);
            view.startVChat(item);
        } else if (Boolean.TRUE.equals(auth.acAuthority) && VChatMessageUtils.isVChatAcEnabled()) {
            view.joinVChat(item);
        } else {
            view.leaveVChat(item);
        }
    }

    /**
     * The room's members as stored with their presence, without the user.
     */
    public final List<ChatroomMemberInfo> getOtherMembers(ChatroomEntity chatroom) {
        List<ChatroomMemberInfo> others = new ArrayList<>();
        List<ChatroomMemberInfo> members = chatroomRepository.getAttachments(chatroom.getClientChatroomId());
        // The user id is compared as a string with each login id, e.g. user id 42 drops the member
        // whose login id is "42". A null stored list gives an empty result.
        String myId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
        if (members != null) {
            for (ChatroomMemberInfo member : members) {
                if (!myId.equals(member.getLoginId())) {
                    others.add(member);
                }
            }
        }
        return others;
    }
}
