/*
 * Reads chat rooms and room members from the messaging content provider and turns each cursor row
 * into display items. Every room list query runs against the inbox URI from the messaging module
 * and walks the cursor once. Each row goes to buildChatListItem, and that result is wrapped
 * together with the same cursor into an MsgItem. After the cursor is closed, the list methods make
 * extra per-room lookups, such as unread mention counts, member names or a profile image group
 * key. The methods share no state, and each opens and closes its own cursor.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;

public class ChatListQuery {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "gb4";

    /**
     * Maps the row the cursor currently points at into a ChatListItem. The caller must have moved
     * the cursor onto a row and keeps ownership of it, because nothing here moves or closes it.
     * Column indexes are looked up by name on every call, so the query must project the chatroom,
     * last-message, sender profile and member columns under these names.
     */
    public static ChatListItem buildChatListItem(Cursor cursor) {
        final int colClientChatroomId = cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue());
        final int colServerChatroomId = cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue());
        final int colTitleName = cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue());
        final int colTypeCode = cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue());
        final int colLastMsgId = cursor.getColumnIndex(ChatroomField.LAST_MESSAGE_ID.getValue());
        final int colUnreadCount = cursor.getColumnIndex(ChatroomField.UNREAD_MESSAGE_COUNT.getValue());
        final int colActiveMemberCount = cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue());
        final int colLastReadMsgId = cursor.getColumnIndex(ChatroomField.LAST_READ_MESSAGE_ID.getValue());
        final int colOptionList = cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue());
        final int colChatroomStatus = cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue());
        final int colProfileUrl = cursor.getColumnIndex(ChatroomField.PROFILE_URL.getValue());
        final int colLastMsg = cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue());
        final int colRecvTime = cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue());
        final int colSenderId = cursor.getColumnIndex(ChatMessageKey.SENDER.getValue());
        final int colSenderName = cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue());
        final int colImgUrl = cursor.getColumnIndex(UserProfileField.IMGURL.getValue());
        final int colPersonId = cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName());
        final int colUsrR2 = cursor.getColumnIndex(UserProfileField.USR_R2.getValue());
        final int colNicknameTitle = cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue());
        final int colProfileInfo = cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue());

        // 채팅방기본
        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(cursor.getLong(colClientChatroomId))
                .setServerChatroomId(cursor.getLong(colServerChatroomId))
                .setTitle(cursor.getString(colTitleName))
                .setChatType(ChatroomType.fromCode(cursor.getInt(colTypeCode)))
                .setChatroomStatus(ChatroomStatus.fromCode(cursor.getInt(colChatroomStatus)))
                .setLastMessageId(cursor.getLong(colLastMsgId))
                .setUnreadMessageCount(cursor.getInt(colUnreadCount))
                .setActiveMemberCount(cursor.getInt(colActiveMemberCount))
                .setLastReadMessageId(cursor.getLong(colLastReadMsgId))
                .setOptionsFromString(cursor.getString(colOptionList))
                .setProfileUrl(cursor.getString(colProfileUrl))
                .setNicknameTitle(cursor.getString(colNicknameTitle));

        // Profile info is optional JSON. A null or empty value is skipped, and the entity is left
        // without profile info.
        String profileJson = cursor.getString(colProfileInfo);
        if (!TextUtils.isEmpty(profileJson)) {
            try {
                ChatroomProfileInfo profileInfo = GsonUtil.JSON_PARSER.fromJson(profileJson, ChatroomProfileInfo.class);
                chatroomEntity.setProfileInfo(profileInfo);
            } catch (Exception jse) {
                // A parse failure is only logged, so one malformed profile never drops the room
                // from the list.
                Logger2.logError("getChatListItem() profile json exception :: " + jse, TAG);
            }
        }
        // The last-message and single-chat fields come from the joined message, profile and member
        // columns of the same row.
        return ChatListItem.create()
                .setChatroomEntity(chatroomEntity)
                .setLastMessageContent(cursor.getString(colLastMsg))
                .setLastMessageReceiveTime(cursor.getLong(colRecvTime))
                .setLastMessageSenderId(cursor.getLong(colSenderId))
                .setLastMessageSenderName(cursor.getString(colSenderName))
                .setSingleChatProfileUrl(cursor.getString(colImgUrl))
                .setSingleChatUserId(cursor.getLong(colPersonId))
                .setSingleChatUserTypeCd(cursor.getString(colUsrR2));
    }

    /**
     * Builds the chat room list shown to the user, ordered by the stored sort preference.
     * Destructed rooms, expelled rooms and rooms left from another device are left out. On a query
     * error the exception is logged, and the list holds whatever items were built before the
     * failure. The returned list is never null.
     */
    public static ArrayList<MsgItem> getChatList() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        // 채팅방정렬조건을 계산한다.
        final int order = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        // With preference 1, the read flag is the first sort key, giving "read_flag DESC,
        // <last-time alias> DESC". Any other value sorts by last message time only, newest first.
        String sortOrder = (order == 1 ? "read_flag DESC, " : "") + ModuleManager.getInstance()
                .getMessagingModule().getAliasColumnChatlistLastTime() + " DESC";

        // 채팅방목록을 조회하고 만든다.
        ArrayList<MsgItem> chatRoomList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(ModuleManager.getInstance().getMessagingModule().queryInboxTable(contentResolver),
                    null,
                    StringUtils.where(ChatroomField.CHATROOM_STATUS + " NOT IN (?,?,?)"),
                    new String[] {
                            String.valueOf(ChatroomStatus.DESTRUCTED.getCode()),
                            String.valueOf(ChatroomStatus.EXPELLED.getCode()),
                            String.valueOf(ChatroomStatus.LEAVED_FROM_OTHER_DEVICE.getCode())
                    },
                    sortOrder);

            // A null cursor or zero rows leaves the list empty, and moveToFirst is called only
            // once a row is known to exist.
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ChatListItem chatListItem = buildChatListItem(cursor);
                    // MsgItem also reads from the cursor, so it must be built before the loop
                    // advances to the next row.
                    chatRoomList.add(new MsgItem(cursor, chatListItem));
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            // Closed in finally so the provider cursor is released even when building an item
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // 멘션메시지가 있는 그룹챗에 대해서 멘션수를 표시하기위하여 읽지 않은 메시지수 표시를 변경한다.
        for (MsgItem item : chatRoomList) {
            // Mention counts are queried only for rooms with unread messages, one query per room.
            // The order text then shows the mention count: 5 unread messages with 2 mentions gives
            // "2". Rooms with no unread messages keep their existing order text.
            if (item.getUnreadCount() > 0) {
                int unreadMentionCount = MediaStoreQuery.getUnreadMentionCount(contentResolver, item.getClientChatroomId());
                item.setOrderText(String.valueOf(unreadMentionCount));
            }
        }

        // 프사 리스트를 만든다.
        boolean isDarkMode = ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) != 0;
        // Any non-zero dark mode value counts as dark. The group key combines that flag with the
        // room's profile members and is stored through setPreviewMessage.
        for (MsgItem item : chatRoomList) {
            String previewKey = ProfileImageLoader.makeGroupKey(isDarkMode,
                    ProfileImageLoader.getProfileMembers(item.getClientChatroomId()));
            item.setPreviewMessage(previewKey);
        }

        return chatRoomList;
    }

    /**
     * 특정 채팅방에 대한 정보를 조회한다.
     *
     * db에서 조회를 하기 때문에 가급적 이벤트를 받아서 처리할 때 사용하지 않도록 한다.
     *
     * @param clientChatroomId - 클라이언트 채팅방 아이디
     * @return - 성공하면, 채팅방정보를 반환하고 실패하면 null
     */
    public static MsgItem getChatListItemByRoomId(ContentResolver contentResolver, long clientChatroomId) {
        // Stays null when the query throws, returns no cursor or matches no row.
        MsgItem msgItem = null;

        Cursor cursor = null;
        try {
            // 채팅방을 조회한다.
            cursor = contentResolver.query(ModuleManager.getInstance().getMessagingModule().queryInboxTable(contentResolver),
                    null,
                    ChatroomField.CLIENT_CHATROOM_ID.getValue() + " =? ",
                    new String[] { String.valueOf(clientChatroomId) },
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the id, each overwrites the previous one, so the last row
                // wins.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ChatListItem chatListItem = buildChatListItem(cursor);
                    msgItem = new MsgItem(cursor, chatListItem);
                }
            }

        } catch (Exception ex) {
            Logger2.logException(ex, TAG);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Unlike the list methods, no mention count is computed here, and only the profile image
        // key is added.
        if (msgItem != null) {
            boolean isDarkMode = ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) != 0;
            String previewKey = ProfileImageLoader.makeGroupKey(isDarkMode,
                    ProfileImageLoader.getProfileMembers(msgItem.getClientChatroomId()));
            msgItem.setPreviewMessage(previewKey);
        }

        return msgItem;
    }

    /**
     * 채팅리스트항목들을 검색한다.(채팅방생성, 채탕방이동)
     *
     * @param purpose - 검색목적
     * @return - 채팅리스트들
     */
    public static ArrayList<MsgItem> searchChatList(ContentResolver contentResolver, String sortOrder, int purpose) {
        // 채팅방목록을 조회하고 만든다.
        ArrayList<MsgItem> items = new ArrayList<>();
        Cursor cursor = null;

        // A null where clause and null arguments mean no filter. Any purpose other than room
        // creation therefore returns every room, whatever its status.
        String where = null;
        String[] whereArgs = null;
        // When searching to create a room, monologue rooms are left out.
        if (purpose == SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM.getValue()) {
            where = StringUtils.where(ChatroomField.TYPE_CODE + "!=?");
            whereArgs = new String[] { String.valueOf(ChatroomType.MONOLOGUE.getCode())};
        }

        try {
            // The caller's sortOrder is passed straight to the provider, and null leaves the
            // ordering to the provider.
            cursor = contentResolver.query(ModuleManager.getInstance().getMessagingModule().queryInboxTable(contentResolver),
                    null, where, whereArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ChatListItem chatListItem = buildChatListItem(cursor);
                    items.add(new MsgItem(cursor, chatListItem));
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 멘션메시지가 있는 그룹챗에 대해서 멘션수를 표시하기위하여 읽지 않은 메시지수 표시를 변경한다.
        for (MsgItem item : items) {
            if (item.getUnreadCount() > 0) {
                int unreadMentionCount = MediaStoreQuery.getUnreadMentionCount(contentResolver, item.getClientChatroomId());
                item.setOrderText(String.valueOf(unreadMentionCount));
            }

            // Global and local member names are fetched for each room, which adds two more queries
            // per item, and are set as the entity's titles. No profile image key is set in this
            // path.
            String globalNames = ChatroomQueries.getGlobalNames(contentResolver, item.getClientChatroomId());
            item.getChatListItem().getChatroomEntity().setGlobalTitle(String.valueOf(globalNames));

            String localNames = ChatroomQueries.getLocalNames(contentResolver, item.getClientChatroomId());
            item.getChatListItem().getChatroomEntity().setLocalTitle(String.valueOf(localNames));
        }

        return items;
    }

    /**
     * 채팅방의 참여자들을 조회한다.
     *
     * @param clientChatroomId - 클라이언트 채팅방 아이디
     * @return - 채팅방참여자리스트
     */
    public static ArrayList<ChatMemberItem> getChatRoomMembers(ContentResolver contentResolver, long clientChatroomId) {
        // Stays empty when the query yields no cursor or no rows. There is no catch here, so query
        // or parsing exceptions reach the caller after the finally block closes the cursor.
        ArrayList<ChatMemberItem> chatMemberItems = new ArrayList<>();

        Cursor cursor = null;
        try {
            // 참여자들을 조회한다.
            cursor = contentResolver.query(ModuleManager.getInstance().getMessagingModule().getUriForChatRoomMember(),
                    null,
                    ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + "=?",
                    new String[] { String.valueOf(clientChatroomId) },
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                // Column indexes are resolved once per query, and only after a row is known to
                // exist.
                final int colMemberUserAlias = cursor.getColumnIndex(ChatQueries.memberUserAlias);
                final int colContactUserAlias = cursor.getColumnIndex(ChatQueries.contactUserAlias);
                final int colLocalName = cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue());
                final int colGlobalName = cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue());
                final int colStatusMsg = cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue());
                final int colMemberTypeCode = cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName());
                final int colImgUrl = cursor.getColumnIndex(UserProfileField.IMGURL.getValue());
                final int colPosition = cursor.getColumnIndex(UserProfileField.POSITION.getValue());
                final int colDivision = cursor.getColumnIndex(UserProfileField.DIVISION.getValue());
                final int colCompany = cursor.getColumnIndex(UserProfileField.COMPANY.getValue());
                final int colEmail = cursor.getColumnIndex(UserProfileField.EMAIL.getValue());
                final int colPhoneNumber = cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue());
                final int colBizNumber = cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue());
                final int colIsExecutive = cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue());
                final int colPresenceJson = cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue());
                final int colUsrR2 = cursor.getColumnIndex(UserProfileField.USR_R2.getValue());
                final int colEpid = cursor.getColumnIndex(UserProfileField.EPID.getValue());
                final int colVchatCd = cursor.getColumnIndex(UserProfileField.VCHATCD.getValue());
                final int colReadMessageTime = cursor.getColumnIndex(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName());
                final int colChatroomMembReserved2 = cursor.getColumnIndex(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName());

                // for Bot
                final int colBotPvdCd = cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue());
                final int colBotCommand = cursor.getColumnIndex(UserProfileField.BOTCOMMAND.getValue());
                final int colBotGroupChat = cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue());
                // END

                ArrayList<String> memberAliasList = new ArrayList<>();

                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                ContactService contactService = ModuleManager.getInstance().getBuddyModule();

                // The signed-in user's id is turned into a string and compared with each member
                // alias to find the current user's own row.
                String myUserId = String.valueOf(lifeCycleModule.getUserId());
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String memberAlias = cursor.getString(colMemberUserAlias);

                    int typeCode = cursor.getInt(colMemberTypeCode);
                    MemberRole memberRole = MemberRole.fromCode(typeCode);

                    String imgUrl = cursor.getString(colImgUrl);
                    String localName, globalName, titleName;
                    boolean isAdded;
                    String statusMsg = "";
                    String email = "";
                    // For the current user, the status message comes from ContactService rather
                    // than the row. The email stays empty and isAdded is always true.
                    if (myUserId.equals(memberAlias)) {
                        // 내 이름은 글로벌네임을 조회하여 현지화+글로벌네임(글로벌네임이 있는 경우)형태로 되도록 한다.
                        localName = cursor.getString(colLocalName);
                        globalName = cursor.getString(colGlobalName);
                        // A non-empty global name is appended after a slash: local "Min" and
                        // global "Min K" give "Min / Min K". Otherwise the local name alone is the
                        // title.
                        titleName = !TextUtils.isEmpty(globalName) ? (localName + " / " + globalName) : localName;

                        // 상태메시지는 ContactService를 통하여 설정하고 Email은 제외한다.
                        if (contactService != null) {
                            statusMsg = contactService.getMyStatusMsg();
                        }

                        isAdded = true;
                    } else {
                        localName = cursor.getString(colLocalName);
                        globalName = cursor.getString(colGlobalName);
                        titleName = !TextUtils.isEmpty(globalName) ? (localName + " / " + globalName) : localName;

                        statusMsg = cursor.getString(colStatusMsg);
                        // Another member counts as added when the joined contact alias column is
                        // non-empty, meaning a contact row matched.
                        isAdded = !TextUtils.isEmpty(cursor.getString(colContactUserAlias));
                        email = cursor.getString(colEmail);
                    }
                    memberAliasList.add(memberAlias);

                    // 멤버롤
                    int role = 10;
                    // Only the SECURE_PENDING role changes the value from 10 to 11; every other
                    // role keeps 10.
                    if (memberRole == MemberRole.SECURE_PENDING) {
                        role = 11;
                    }

                    String position = cursor.getString(colPosition);
                    String division = cursor.getString(colDivision);
                    String company = cursor.getString(colCompany);
                    String phoneNumber = cursor.getString(colPhoneNumber);
                    String bizNumber = cursor.getString(colBizNumber);
                    // Stored as an integer, and only 1 means executive.
                    boolean isExecutive = cursor.getInt(colIsExecutive) == 1;
                    String usrR2 = cursor.getString(colUsrR2);
                    String epid = cursor.getString(colEpid);
                    String presenceJson = cursor.getString(colPresenceJson);
                    // The stored presence JSON is wrapped in an entity and reduced to a single
                    // code by PresenceHelper.
                    int presenceCode = PresenceHelper.getPresenceCode(new PresenceJsonEntity(presenceJson));
                    String vchatCd = cursor.getString(colVchatCd);
                    long readMessageTime = cursor.getLong(colReadMessageTime);
                    long chatroomMembReserved2 = cursor.getLong(colChatroomMembReserved2);

                    // for Bot
                    String botPvdCd = cursor.getString(colBotPvdCd);
                    String botCommand = cursor.getString(colBotCommand);
                    // Only a stored 1 becomes true when this value is passed to ChatMemberItem.
                    int isBotGroupChat = cursor.getInt(colBotGroupChat);
                    // END

                    // 참여자아이템
                    ChatMemberItem chatMemberItem = new ChatMemberItem(memberAlias, localName, globalName, statusMsg, typeCode, imgUrl, isAdded, role, titleName,
                            position, division, company, email, phoneNumber, bizNumber, isExecutive, presenceCode, usrR2, epid, vchatCd, readMessageTime,
                            chatroomMembReserved2, botPvdCd, botCommand, isBotGroupChat == 1);

                    chatMemberItems.add(chatMemberItem);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMemberItems;
    }

    /**
     * 보이는 채팅방목록을 조회한다.
     *
     * @return - 채팅방아이템들
     */
    public static ArrayList<MsgItem> getVisibleChatList() {
        // Follows the same steps as getChatList, but rooms in SECURE_INVITED status are also
        // excluded, so they never appear in this list.
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        // 채팅방정렬조건을 계산한다.
        final int order = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        String sortOrder = (order == 1 ? "read_flag DESC, " : "") + ModuleManager.getInstance()
                .getMessagingModule().getAliasColumnChatlistLastTime() + " DESC";

        // 채팅방목록을 조회하고 만든다.
        ArrayList<MsgItem> chatRoomList = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The four placeholders match the four excluded status codes, and their counts must
            // stay equal.
            cursor = contentResolver.query(ModuleManager.getInstance().getMessagingModule().queryInboxTable(contentResolver),
                    null,
                    StringUtils.where(ChatroomField.CHATROOM_STATUS + " NOT IN (?,?,?,?)"),
                    new String[] {
                            String.valueOf(ChatroomStatus.DESTRUCTED.getCode()),
                            String.valueOf(ChatroomStatus.EXPELLED.getCode()),
                            String.valueOf(ChatroomStatus.LEAVED_FROM_OTHER_DEVICE.getCode()),
                            String.valueOf(ChatroomStatus.SECURE_INVITED.getCode())
                    },
                    sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ChatListItem chatListItem = buildChatListItem(cursor);

                    chatRoomList.add(new MsgItem(cursor, chatListItem));
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 멘션메시지가 있는 그룹챗에 대해서 멘션수를 표시하기위하여 읽지 않은 메시지수 표시를 변경한다.
        for (MsgItem item : chatRoomList) {
            // Same mention-count substitution as in getChatList, done only for rooms with unread
            // messages.
            if (item.getUnreadCount() > 0) {
                int unreadMentionCount = MediaStoreQuery.getUnreadMentionCount(contentResolver, item.getClientChatroomId());
                item.setOrderText(String.valueOf(unreadMentionCount));
            }
        }

        // 프사 리스트를 만든다.
        boolean isDarkMode = ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) != 0;
        // Each room's profile image group key is built with the shared dark mode flag, as in
        // getChatList.
        for (MsgItem item : chatRoomList) {
            String previewKey = ProfileImageLoader.makeGroupKey(isDarkMode,
                    ProfileImageLoader.getProfileMembers(item.getClientChatroomId()));
            item.setPreviewMessage(previewKey);
        }

        return chatRoomList;
    }
}
