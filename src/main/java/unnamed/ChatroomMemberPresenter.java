/*
 * Runs two chatroom jobs off the calling thread and reports to a weakly held view. Selecting a
 * room queues a local database read of its members, whose items go to the view. Receiving a member
 * list queues creation of a secure chatroom on the server, which deletes the local row and picks
 * an error toast when local setup then fails. Both jobs share one single-thread executor, so they
 * run one at a time in submission order, and view callbacks happen on that worker thread. Each
 * callback passes through getView.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.CreateChatRoomResult;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatroomMemberPresenter implements ChatroomMemberListener {
    public static final String TAG = "in6";

    /**
     * One core thread, one maximum thread and an unbounded queue: extra tasks wait in QUEUE and
     * run strictly one after another in FIFO order.
     */
    public static final Executor EXECUTOR;
    public static final LinkedBlockingQueue<Runnable> QUEUE;

    static {
        new Handler(Looper.getMainLooper());
        QUEUE = new LinkedBlockingQueue<>();
        EXECUTOR =
                new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, QUEUE);
    }

    /**
     * Held weakly so that a queued task does not keep the view alive after the screen is gone.
     */
    public final WeakReference<ChatroomListener2> viewRef;
    public WorkspaceChannelService keyManager;
    public ChatroomService4 chatroomDb;
    public ContactService profileModule;
    public ILifeCycleModule lifeCycleModule;

    public ChatroomMemberPresenter(ChatroomListener2 view) {
        viewRef = new WeakReference<>(view);
        chatroomDb = ModuleManager.getInstance().getMessagingModule();
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        profileModule = ModuleManager.getInstance().getBuddyModule();
        keyManager = ModuleRegistry.getInstance().getWorkspaceModule();
    }

    @Override
    public void onChatroomSelected(long chatroomId) {
        Logger2.logWarning("getChatroomMemberInfoFromDb", TAG);
        EXECUTOR.execute(buildLoadMembersTask(chatroomId));
    }

    @Override
    public void onMembersLoaded(ArrayList<ChatroomMemberEntity> members) {
        EXECUTOR.execute(buildCreateChatTask(members));
    }

    public final Runnable buildLoadMembersTask(long chatroomId) {
        return () -> loadMemberInfoFromDb(chatroomId);
    }

    /**
     * Builds items for every member except the current user. A row with an empty USR_R2 value is
     * skipped.
     */
    private void loadMemberInfoFromDb(long chatroomId) {
        ArrayList<BottomSheetMemberItem> members = new ArrayList<>();

        ContentResolver contentResolver =
                CommonApplication.getAppContext().getContentResolver();
        // The room id is bound as a selection argument rather than concatenated into the SQL text.
        String selection = ChatRoomMemberColumn.CHAT_ROOM_ID + " =? ";
        String[] selectionArgs = { String.valueOf(chatroomId) };

        // Try-with-resources closes the cursor on every exit; a null cursor is allowed and is
        // simply not closed.
        try (Cursor cursor =
                     chatroomDb.queryChatroomMemberJoinUser(
                             contentResolver, null, selection, selectionArgs, null)) {
            long myId = lifeCycleModule.getUserId();
            if (cursor != null) {
                // Rewinds before the loop so iteration starts at the first row whatever the
                // cursor's current position.
                cursor.moveToPosition(-1);
                String key = null;
                while (cursor.moveToNext()) {
                    key = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));
                    long userId = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                    if (myId != userId) {
                        if (android.text.TextUtils.isEmpty(key)) {
                            continue;
                        }
                        BottomSheetMemberItem.Builder builder = new BottomSheetMemberItem.Builder();
                        // Columns are looked up by name on every row; getColumnIndex returns -1
                        // for a missing column, which makes the getter throw and sends control to
                        // the catch block.
                        builder.setImageUrl(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.IMGURL.getValue())))
                                .setName(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.LOCAL_NAME.getValue())))
                                .setGlobalName(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.GLOBAL_NAME.getValue())))
                                .setCompany(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.COMPANY.getValue())))
                                .setPosition(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.POSITION.getValue())))
                                .setDivision(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.DIVISION.getValue())))
                                .setUserId(userId)
                                .setUserTypeCd(
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        UserProfileField.USR_R2.getValue())))
                                .setBotGroupChat(
                                        cursor.getInt(
                                                        cursor.getColumnIndex(
                                                                UserProfileField.BOT_GROUP_CHAT.getValue()))
                                                == 1);
                        members.add(builder.build());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure logs, shows the no-network toast and returns without notifying the view,
            // so rows already built are discarded.
            Logger2.logError("getChatroomMemberInfoFromDb() _ queryChatroomMember : exception :: " + e, TAG);
            showToast(R.string.popup_no_network_connection);
            return;
        }
        // An empty list is reported with the same no-network toast, for example when every row is
        // the current user or has an empty key.
        if (!members.isEmpty()) {
            ChatroomListener2 view = getView();
            if (view == null) {
                return;
            }
            // The view can reject the list: if validateMembers returns false, nothing more
            // happens.
            if (view.validateMembers(members)){
                view.onMembersSelected(members);
            }
        } else {
            Logger2.logError("getChatroomMemberInfoFromDb() : member list is empty!!", TAG);
            showToast(R.string.popup_no_network_connection);
        }
    }

    public final Runnable buildCreateChatTask(ArrayList<ChatroomMemberEntity> members) {
        return () -> createSecureChat(members);
    }

    private void createSecureChat(ArrayList members) {
        // Insertion order puts the owner first and the members after it in list order. A repeated
        // user id replaces the earlier value but keeps its position, so a member with the current
        // user's id overwrites the owner entry.
        LinkedHashMap<Long, ChatroomMemberEntity> memberList = new LinkedHashMap<>();
        ChatroomMemberEntity owner =
                ChatroomMemberEntity.create(ChatUtils.getCurrentUserId())
                        .setUserName(ModuleManager.getInstance().getBuddyModule().getMyName())
                        .setMemberType(MemberRole.OWNER);
        memberList.put(owner.getUserId(), owner);
        @SuppressWarnings("unchecked")
        ArrayList<ChatroomMemberEntity> arrayList1 = (ArrayList<ChatroomMemberEntity>) members;
        for (ChatroomMemberEntity member : arrayList1) {
            // Sets the role on the caller's own entity objects, which are also passed on to
            // createSecureChatroom below.
            member.setMemberType(MemberRole.SECURE_PENDING);
            memberList.put(member.getUserId(), member);
        }
        // A null room means server creation failed; it is reported as a no-network toast and there
        // is nothing local to clean up.
        ChatroomEntity secureRoom = SecureChatroomCreator.createChatroomOnServer(memberList, "");
        if (secureRoom == null) {
            showToast(R.string.popup_no_network_connection);
        } else {
            CreateChatRoomResult result;
            // Only SUCCESS and SUCCESS_BUT_FAILED_TO_INVITE count as success; every other result,
            // null included, takes the cleanup branch.
            if ((result = SecureChatroomCreator.createSecureChatroom(
                            secureRoom, arrayList1))
                    != CreateChatRoomResult.SUCCESS
                    && result != CreateChatRoomResult.SUCCESS_BUT_FAILED_TO_INVITE) {
                long localId = secureRoom.getClientChatroomId();
                long serverId = secureRoom.getServerChatroomId();
                // The local row is deleted only when a positive client id was assigned, and the
                // DELETE_DB event is posted only when rows were actually removed.
                if (localId > 0) {
                    int ret =
                            chatroomDb.deleteChatroom(
                                    CommonApplication.getAppContext().getContentResolver(),
                                    localId,
                                    serverId,
                                    ChatroomType.SECURE);
                    if (ret > 0) {
                        Logger2.logError("delete created chatroom result:" + ret, TAG);
                        MessagingEvents.getSharedHelper()
                                .post(
                                        new MessagingEvents.ChatroomEvent(
                                                MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB,
                                                ChatroomEntity.fromClientId(-1L)));
                    }
                }
                // The offline check comes first, so with no network every failure shows the
                // no-network toast whatever the result code.
                if (!DeviceUtils.isNetworkAvailable()) {
                    showToast(R.string.popup_no_network_connection);
                } else if (result != null && result == CreateChatRoomResult.ERROR_NO_MEMBER_HAS_KEY_TO_USE) {
                    showToast(R.string.secure_chat_toast_create_failed);
                } else if (result != null && result == CreateChatRoomResult.ERROR_GET_PUBKEYS_EMPTY) {
                    Logger2.logError(
                            "Contact > Create Secure > ERROR_GET_PUBKEYS_EMPTY > handleUnauthorized",
                            "schat");
                } else {
                    if (result == null) {
                        Logger2.logError("showCreateSecureChat SECURE CHAT RESULT IS NULL!!", TAG + ", schat");
                        Logger2.logError("SECURE CHAT RESULT IS NULL!!", TAG);
                        showToast(R.string.fail_link_create_chat);
                    } else {
                        // Any other failure code is logged by name and shown as a generic service
                        // error.
                        String resultName = result.name();
                        Logger2.logError("showCreateSecureChat SECURE CHAT RESULT: " + resultName, TAG + ", schat");
                        Logger2.logError("SECURE CHAT RESULT: " + resultName, TAG);
                        showToast(R.string.service_error_information_message);
                    }
                }
            } else {
                ChatroomListener2 view = getView();
                if (view == null) {
                    return;
                }
                view.onChatroomChanged(secureRoom);
            }
        }
    }

    /**
     * Returns null when the view was collected or is not attached. Every callback goes through this
     * check.
     */
    public ChatroomListener2 getView() {
        ChatroomListener2 view = viewRef.get();
        return (view == null || !view.isAttached()) ? null : view;
    }

    /**
     * Forwards the resource id through onItemSelected on the calling thread; with no attached view
     * the message is dropped.
     */
    public void showToast(int resId) {
        ChatroomListener2 view = getView();
        if (view == null) {
            return;
        }
        view.onItemSelected(resId);
    }

}
