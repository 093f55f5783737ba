/*
 * Turns the callbacks of the chat room info screen into work on the chat room repository and the
 * local store, then reports the outcome to the view. Each callback gathers its inputs on the
 * calling thread and passes the request to the executor. After the request, the task reads the
 * view again through getView, so a screen that was detached or collected in the meantime gets
 * nothing. Most results reach the view straight from the task; only the favorite change posts its
 * result to the main thread. A successful leader change reloads the room with loadChatroom, and a
 * successful leave also sends an empty bus message.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the chat room info screen: loads the room and its members, and sends the room's
 * changes (alert, favorite, title, nickname, leader, removed members, leave) through the chat
 * room repository. Requests run on the background executor; results reach the view only while
 * it is attached (ChatroomMemberView.isAttached).
 */
public class ChatRoomInfoPresenter extends BackgroundExecutorBase implements ChatroomListener {
    public static final String TAG = ChatRoomInfoPresenter.class.getSimpleName();

    /**
     * A weak reference does not keep the screen from being collected; read it only through
     * getView.
     */
    public final WeakReference<ChatroomMemberView> viewRef;
    /**
     * Used for every server request and for saving the room.
     */
    public final ChatroomService2 chatroomRepository;
    /**
     * Used only to read the room and its members from the database.
     */
    public final ChatroomService3 chatroomStore;
    /**
     * Bound to the main looper; only the favorite result is posted through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChatRoomInfoPresenter(ChatroomMemberView view) {
        this.viewRef = new WeakReference<>(view);
        this.chatroomRepository = ChatroomRepositoryImpl.getInstance();
        this.chatroomStore = ChatroomServiceImpl.getInstance();
    }

    /**
     * Returns null when the view was collected, was cleared by onRefresh or is no longer attached,
     * so every caller must check for null before using it.
     */
    public final ChatroomMemberView getView() {
        ChatroomMemberView view = viewRef.get();
        return view != null && view.isAttached() ? view : null;
    }

    /** The screen is going away: no result reaches it any more. */
    @Override
    public void onRefresh() {
        // After this, getView always returns null, so tasks still queued on the executor finish
        // without touching the screen.
        viewRef.clear();
    }

    /** Alert on/off: flips the room's alert option and stores it. */
    @Override
    public void onChatroomLoaded(ChatroomEntity chatroom) {
        // The room is saved before the view check, so the store is updated even when the screen is
        // gone.
        chatroomRepository.saveChatroom(chatroom);
        ChatroomMemberView view = getView();
        if (view != null) {
            view.setMultiSelect(chatroom.getOptions().isAlertOn(true));
        }
    }

    /** Re-reads the room and its members from the database and hands them to the view. */
    @Override
    public void onLeaveResult(long clientChatroomId, boolean refresh) {
        // The database reads run on the executor, not on the calling thread.
        getExecutor().execute(() -> loadChatroom(clientChatroomId));
    }

    private void loadChatroom(long clientChatroomId) {
        // Checked before the reads, so nothing is loaded for a screen that is already gone.
        ChatroomMemberView view = getView();
        if (view == null) {
            return;
        }
        ChatroomEntity chatroom = chatroomStore.loadChatroom(clientChatroomId);
        List<ChatMemberItem> members = new ArrayList<>();
        // A null list leaves members empty, so the view is given an empty member list.
        List<ChatroomMemberInfo> infos = chatroomStore.getAttachments(clientChatroomId);
        if (infos != null) {
            for (ChatroomMemberInfo info : infos) {
                members.add(new ChatMemberItem(info));
            }
        }
        // Read again because the database reads take time and the screen may have been detached in
        // the meantime.
        view = getView();
        if (view != null) {
            // If the store has no row for the id, the view keeps the room it already holds and
            // only the member list changes.
            view.updateMembers(chatroom != null ? chatroom : view.getChatroomEntity(), members);
        }
    }

    /** Adds the room to or removes it from the favorites on the server. */
    @Override
    public void onMemberStatusChanged(long clientChatroomId, long serverChatroomId, boolean favorite) {
        getExecutor().execute(() -> {
            WebResponse response = chatroomRepository.requestChatroomMessages(clientChatroomId, serverChatroomId, favorite);
            // A network error, or any code other than SUCCESS, counts as failure; the outcome is
            // worked out on the executor before posting.
            boolean ok = !response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS;
            // Runs on the main thread, where getView is checked again before any view call.
            mainHandler.post(() -> {
                ChatroomMemberView view = getView();
                if (view == null) {
                    return;
                }
                if (ok) {
                    view.setRefreshing(favorite);
                } else {
                    // Network errors get the no-connection message; every other failure gets the
                    // generic communication failure.
                    view.setSortOrder(response.isNetworkError() ? R.string.popup_no_network_connection : R.string.toast_setting_communication_failed);
                }
            });
        });
    }

    /** Rename: the bundle of the rename dialog holds the room and the new title. */
    @Override
    public void onSaveState(Bundle args) {
        ChatroomEntity chatroom = ChatroomBundleUtils.getChatroomEntityFrom(args);
        ChatListItem newItem = ChatroomBundleUtils.getNewChatListItem(args);
        // Line breaks are removed first, e.g. "Team\nA" becomes "TeamA". A blank result, or one
        // equal to the current title, sends nothing.
        String title = newItem.getChatroomEntity().getTitle().replace("\n", "");
        if (title.trim().isEmpty() || title.equals(chatroom.getTitle())) {
            return;
        }
        getExecutor().execute(() -> changeTitle(chatroom, title));
    }

    private void changeTitle(ChatroomEntity chatroom, String title) {
        // A room without a server id (zero or less) is renamed only locally, and no message is
        // shown.
        if (chatroom.getServerChatroomId() <= 0) {
            chatroomRepository.setChatroomTitle(chatroom.getClientChatroomId(), title);
            return;
        }
        BlueTcpResponseContext.ResultSummary result = chatroomRepository.requestSendMessage(chatroom.getClientChatroomId(),
                chatroom.getServerChatroomId(), chatroom.getChatType(), title);
        ChatroomMemberView view = getView();
        // A null result shows nothing; otherwise SUCCESS and any other task result pick different
        // messages.
        if (view != null && result != null) {
            view.setSortOrder(result.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS
                    ? R.string.chat_room_name_updated : R.string.message_server_error);
        }
    }

    /** Nickname: the bundle of the nickname dialog holds the room and the new nickname. */
    @Override
    public void onRestoreState(Bundle args) {
        ChatroomEntity chatroom = ChatroomBundleUtils.getChatroomEntityFrom(args);
        ChatListItem newItem = ChatroomBundleUtils.getNewChatListItem(args);
        String nickname = newItem.getChatroomEntity().getNicknameTitle().replace("\n", "");
        // Nothing is sent only when both the old and the new nickname are empty, so clearing an
        // existing nickname still goes through.
        if (TextUtils.isEmpty(chatroom.getNicknameTitle()) && nickname.isEmpty()) {
            return;
        }
        // An empty nickname is sent as this fixed marker string instead of as an empty value.
        String saved = nickname.isEmpty() ? "!C@L#E$A%R" : nickname;
        getExecutor().execute(() -> changeNickname(chatroom, saved));
    }

    private void changeNickname(ChatroomEntity chatroom, String nickname) {
        // A room without a server id only gets a local update, with an empty notice argument and
        // no message shown.
        if (chatroom.getServerChatroomId() <= 0) {
            chatroomRepository.updateChatroomNotice(chatroom.getClientChatroomId(), "", nickname);
            return;
        }
        BlueTcpResponseContext.ResultSummary result = chatroomRepository.requestChangeChatroomTitle(chatroom.getClientChatroomId(),
                chatroom.getServerChatroomId(), chatroom.getChatType(), nickname);
        ChatroomMemberView view = getView();
        if (view != null && result != null) {
            view.setSortOrder(result.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS
                    ? R.string.chat_room_set_nick_name_updated : R.string.message_server_error);
        }
    }

    /** Makes the picked member the room's leader. */
    @Override
    public void onMemberSelected(ChatroomEntity chatroom, ChatMemberItem selected) {
        // Long.parseLong throws NumberFormatException for a non-numeric member id. The entity is
        // built on the calling thread; only the request runs on the executor.
        ChatroomMemberEntity member = ChatroomMemberEntity.create(Long.parseLong(selected.getMemberId())).setUserName(selected.getName());
        getExecutor().execute(() -> changeOwner(chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType(), member));
    }

    /** Makes the given user (the assign-host dialog passes the user) the room's leader. */
    @Override
    public void onMessageReceived(long clientChatroomId, long serverChatroomId, ChatroomType chatType, long userId, String userName) {
        ChatroomMemberEntity member = ChatroomMemberEntity.create(userId).setUserName(userName);
        getExecutor().execute(() -> changeOwner(clientChatroomId, serverChatroomId, chatType, member));
    }

    /**
     * Shared by both leader callbacks. On success it calls loadChatroom synchronously in the same
     * task, so the view gets the reloaded members. A null or failed result shows the server error.
     */
    private void changeOwner(long clientChatroomId, long serverChatroomId, ChatroomType chatType, ChatroomMemberEntity member) {
        BlueTcpResponseContext.ResultSummary result = chatroomRepository.requestRemoveMember(clientChatroomId, serverChatroomId, chatType, member);
        if (result != null && result.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            loadChatroom(clientChatroomId);
        } else {
            ChatroomMemberView view = getView();
            if (view != null) {
                view.setSortOrder(R.string.message_server_error);
            }
        }
    }

    /** Removes the given members from the room. */
    @Override
    public void onMembersAdded(ChatroomEntity chatroom, ArrayList<ChatMemberItem> removed) {
        // Built before the task starts; the task captures the caller's removed list, which it
        // hands back to the view on success.
        List<ChatroomMemberEntity> members = new ArrayList<>();
        for (ChatMemberItem item : removed) {
            members.add(ChatroomMemberEntity.create(Long.parseLong(item.getMemberId())).setUserName(item.getName()));
        }
        getExecutor().execute(() -> {
            BlueTcpResponseContext.ResultSummary result = chatroomRepository.requestInviteMembers(chatroom.getClientChatroomId(),
                    chatroom.getServerChatroomId(), chatroom.getChatType(), true, members);
            ChatroomMemberView view = getView();
            if (view == null) {
                return;
            }
            if (result != null && result.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                // The view receives the original items, not the entities that were sent.
                view.setSelectedMembers(removed);
            } else {
                view.setSortOrder(R.string.message_server_error);
            }
        });
    }

    /**
     * Leave: a leader who asked to delete the room for everyone destructs it, everyone else
     * leaves it. Success closes the info screen (bus code 20006).
     */
    @Override
    public void onChatroomUpdated(ChatroomEntity chatroom, boolean needToDelete, boolean isLeader) {
        getExecutor().execute(() -> {
            boolean ok;
            // Only a leader who asked for deletion takes the destruct request; a leader without
            // needToDelete, and any non-leader, takes the other path.
            if (needToDelete && isLeader) {
                BlueTcpResponseContext.ResultSummary result = chatroomRepository.requestDeleteMessage(chatroom.getClientChatroomId(),
                        chatroom.getServerChatroomId(), chatroom.getChatType());
                ok = result != null && result.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS;
            } else {
                // The room is sent wrapped in a one-element list; a null response counts as
                // failure.
                BlueTcpResponseContext response = chatroomRepository.requestChatroomCreation(ChatroomEntity.wrapInList(chatroom));
                ok = response != null && response.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS;
            }
            ChatroomMemberView view = getView();
            if (ok) {
                if (view != null) {
                    view.setSortOrder(needToDelete && isLeader ? R.string.msgboxlist_securechat_destructed : R.string.toast_delete_chatroom_success);
                }
                // Sent on success whether or not the view is still there.
                MessageBus2.sendEmpty(20006);
            } else if (view != null) {
                // The failure message is picked by the same condition as the success message.
                view.setSortOrder(needToDelete && isLeader ? R.string.toast_destruct_fail : R.string.toast_delete_chatroom_failed);
            }
        });
    }
}
