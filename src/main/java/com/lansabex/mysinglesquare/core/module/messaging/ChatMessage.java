/*
 * Turns incoming chat notification payloads into typed message objects. A JSON string or object is
 * first parsed into a MessageDataEntry. Its type name is then looked up in ChatMessageType, and
 * the class registered for that constant is built by reflection through its public constructor
 * that takes a MessageDataEntry. Each nested subclass binds itself to one enum constant and
 * exposes accessors over the generic data slots it inherits. Several subclasses also offer
 * constructors that build an entry locally. InviteMessage, its subclass and SecureInvitedNoti
 * parse slot contents lazily and keep the result in public cache fields, so the first accessor
 * call fixes what later calls return.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatMemberList;
import unnamed.ChatUtils;
import unnamed.KeyInfoHolder;
import unnamed.Logger2;
import unnamed.MessageDataEntry;

/**
 * Base for every typed message; holds the resolved ChatMessageType alongside the fields inherited
 * from MessageDataEntry. A payload whose type cannot be matched is represented by a plain
 * ChatMessage typed UNDEFINED.
 */
public class ChatMessage extends MessageDataEntry {

    /**
     * Tag passed to Logger2 by the getData2AsLong parsers below; the factory methods log under the
     * simple class name instead.
     */
    public static final String LOG_TAG = "c";

    /**
     * Parses the raw text into a JSONObject and delegates to the JSONObject overload. Malformed
     * JSON is logged and yields null, so callers get null both for bad syntax and for every
     * failure case of the other overload.
     */
    public static ChatMessage createFrom(String json) {
        try {
            return createFrom(new JSONObject(json));
        } catch (JSONException e) {
            Logger2.logException(e, ChatMessage.class.getSimpleName());
        }
        return null;
    }

    /**
     * Resolves the concrete subclass for a JSON payload. It returns null for a null object, when
     * MessageDataEntry.fromJson yields null, or when reflective construction fails. It returns a
     * generic ChatMessage typed UNDEFINED when the type name is unknown. For example, a type of
     * "LEAVE" produces a LeaveNoti, while "leave" or a missing type falls through to UNDEFINED,
     * because fromName matches exact constant names only.
     */
    public static ChatMessage createFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger2.logError("createFrom(), failed to parse json,jsonObject is null", ChatMessage.class.getSimpleName());
            return null;
        }
        // The entry carries the type name and the data slots that every subclass reads; the chosen
        // subclass constructor receives this same object.
        MessageDataEntry notiEntry = MessageDataEntry.fromJson(jsonObject);
        if (notiEntry == null) {
            Logger2.logError("createFrom(), failed to parse json, notiEntry is null", ChatMessage.class.getSimpleName());
            return null;
        }

        // 메세지 타입과 클래스 결정
        ChatMessageType bluenotiType = ChatMessageType.fromName(notiEntry.type);
        // UNDEFINED is the only constant whose class is null, so the null check below guards the
        // same case a second time.
        Class<? extends ChatMessage> messageClass = bluenotiType.getMessageClass();

        // 타입이 미정로 지정되거나 클래스가 미정의되었으면 일단 미정의로 생성
        if (bluenotiType == ChatMessageType.UNDEFINED || messageClass == null) {
            Logger2.logError("createFrom(), undefined Noti message, UNDEFINED", ChatMessage.class.getSimpleName());
            // Unlike the failure paths, this returns a non-null object that still carries the
            // parsed entry.
            return new ChatMessage(ChatMessageType.UNDEFINED, notiEntry);
        }

        try {
            // messageEntry를 인자로 인스턴스 생성
            Constructor<? extends ChatMessage> constructor = messageClass.getConstructor(MessageDataEntry.class);
            // getConstructor finds only public constructors whose single parameter is exactly
            // MessageDataEntry, and every class registered in ChatMessageType declares one. A new
            // subclass without such a constructor would make this path log and return null for its
            // type. An exception thrown inside a constructor arrives wrapped in
            // InvocationTargetException and is caught below as well.
            return constructor.newInstance(notiEntry);
        } catch (Exception e) {
            // 생성자가 없거나 exception이 발생하면 null 반환
            Logger2.logException(e, ChatMessage.class.getSimpleName());
            return null;
        }
    }

    /**
     * Maps wire type names to message classes. Lookup is by constant name, so renaming a constant
     * changes which payloads it matches. The numeric code is only returned by getNumber and plays
     * no part in createFrom's dispatch.
     */
    public enum ChatMessageType {

        /**
         * Each class listed in this enum passes this same constant to super in its
         * MessageDataEntry constructor, so a message built by createFrom reports the constant it
         * was looked up from.
         */
        CHATROOM_TITLE_UPDATED(1, true, ChatroomTitleUpdatedNoti.class),
        ENTER(2, true, InviteMessage.class),
        LEAVE(3, true, LeaveNoti.class),
        DEREGISTERED(4, true, DeregisteredNoti.class),
        EXPELLED(5, true, ExpelledNoti.class),
        OWNER_CHANGED(6, true, OwnerChangedNoti.class),
        CHATROOM_DESTROYED_BY_OWNER(7, true, ChatroomDestroyedByOwnerNoti.class),
        CHATROOM_PROFILE_UPDATED(8, true, ChatroomProfileUpdatedNoti.class),
        OWNER_CHANGED_BY_SYSTEM(9, true, OwnerChangedBySystemNoti.class),
        CHATROOM_MEMBER(10, true, ChatroomMemberNoti.class),
        CHATROOM_DESTROYED_BY_MIGRATION(11, true, ChatroomDestroyedByMigrationNoti.class),
        CHATROOM_TYPE_CHANGED_TO_GROUP(12, true, OwnerContent.class),

        RESERVE_CHATREQUEST_FAIL(28, true, ReserveChatRequestFailNoti.class),
        CHATROOM_ALARM_UPDATED(29, true, ChatroomAlarmUpdatedNoti.class),
        SECURE_INVITED(30, true, SecureInvitedNoti.class),
        SECURE_KEY_REFRESHED(31, true, SecureKeyRefreshedNoti.class),
        SECURE_ACCEPTED(32, true, SecureAcceptedNoti.class),
        SECURE_KEY_LOST(33, true, SecureKeyLostNoti.class),

        IMPORTANT_MESSAGE_REGIST(41, true, ImportantMessageRegistNoti.class),
        IMPORTANT_MESSAGE_CANCEL(42, true, ImportantMessageCancelNoti.class),
        IMPORTANT_MESSAGE_ALARM_REGIST(43, true, ImportantMessageAlarmRegistNoti.class),
        IMPORTANT_MESSAGE_ALARM_CANCEL(44, true, ImportantMessageAlarmCancelNoti.class),
        IMPORTANT_MESSAGE_ALARM_UPDATE(45, true, ImportantMessageAlarmUpdateNoti.class),
        IMPORTANT_MESSAGE_ALARM_NOTI(46, true, ImportantMessageAlarmNoti.class),

        // 유저별 닉네임 적용
        CHATROOM_NICKNAME_UPDATED(47, true, ChatroomNicknameUpdatedNoti.class),




        // 보안채팅 최초 Enter 설명
        SECURE_ENTER_DESCRIPTION(1000, false, CreateChatroomBody.class),
        FAILED_TO_INVITE_MEMBERS(1001, false, FailedToInviteMembersNoti.class),


        MARK_AS_UNREAD(100, false, TextMessageContent.class),

        VCHATSTART(200, false, VchatStartMessage.class),
        VCHATEND(201, false, VchatEndMessage.class),
        VCHATCANCEL(202, false, VchatCancelMessage.class),
        VCHATREJECT(203, false, VchatRejectMessage.class),
        VCHATCHANGE(204, false, VchatChangeMessage.class),
        VCHATINVITE(205, false, VchatInviteMessage.class),
        VCHATINTERRUPTMODEGUIDE(206, false, VchatInterruptModeGuideMessage.class),

        CUSTOM_MESSAGE(1001, false, CustomMessage.class),

        /**
         * UNDEFINED has no class; createFrom uses it as the fallback for unknown names, and
         * getNumber then reports 9999.
         */
        UNDEFINED(9999, false, null);

        public int code;
        public Class<? extends ChatMessage> messageClass;

        ChatMessageType(int number, boolean onlyUpdate, Class<? extends ChatMessage> genClass) {
            this.code = number;
            this.messageClass = genClass;
        }

        /**
         * Linear, case-sensitive scan comparing each name() with equals. A null or unmatched name
         * returns UNDEFINED instead of throwing as Enum.valueOf would.
         */
        public static ChatMessageType fromName(String name) {
            for (ChatMessageType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return UNDEFINED;
        }

        public Class<? extends ChatMessage> getMessageClass() {
            return messageClass;
        }

        /**
         * Returns the numeric code, which is independent of the name-based lookup in fromName.
         */
        public int getNumber() {
            return code;
        }
    }


    /**
     * Set by the constructor from the subclass's fixed constant; the field is public, so outside
     * code can still reassign it.
     */
    public ChatMessageType messageType;

    /**
     * Hands the entry to the MessageDataEntry constructor, then records the type; the subclasses
     * reach this constructor with their own constant.
     */
    public ChatMessage(ChatMessageType messageType, MessageDataEntry de) {
        super(de);
        this.messageType = messageType;
    }

    public ChatMessageType getMessageType() {
        return messageType;
    }

    /**
     * Prefixes the base description with the resolved type; InviteMessage appends its parsed key
     * list to this string.
     */
    @Override
    public String toString() {
        return "blueNotiType:" + messageType + ", "
                + super.toString();
    }

    /**
     * Message for SECURE_ENTER_DESCRIPTION; createFrom uses the entry constructor, and the no-arg
     * form builds an entry locally.
     */
    public static class CreateChatroomBody extends ChatMessage {
        public CreateChatroomBody(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.SECURE_ENTER_DESCRIPTION, messageDataEntry);
        }

        /**
         * Builds a local entry from the type name with user id 0 and null values, rather than
         * parsing one from JSON.
         */
        public CreateChatroomBody() {
            this(new MessageDataEntry(ChatMessageType.SECURE_ENTER_DESCRIPTION.name(), 0, null, null, null));
        }
    }


    public static class FailedToInviteMembersNoti extends ChatMessage {
        public FailedToInviteMembersNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.FAILED_TO_INVITE_MEMBERS, messageDataEntry);
        }

        /**
         * Builds the entry from the type name, the user id and the nickname, leaving the remaining
         * values null.
         */
        public FailedToInviteMembersNoti(long userId, String userNick) {
            this(new MessageDataEntry(ChatMessageType.FAILED_TO_INVITE_MEMBERS.name(), userId,
                    userNick, null, null));
        }

        /**
         * Returns data1 unchanged; across these subclasses, getTextN accessors give the raw slot,
         * while some getDataN overrides return a shortened form.
         */
        public String getText1() {
            return data1;
        }
    }


    /**
     * Message for ENTER that also carries up to ten public-key descriptors as JSON strings in its
     * data slots; ChatroomMemberNoti reuses it with the slots shifted by one.
     */
    public static class InviteMessage extends ChatMessage {
        /**
         * Lazily filled cache of parsed keys. Null means not yet parsed, while an empty list means
         * parsed with no valid key. The field is public, so a list assigned from outside is
         * returned as-is by getKeyInfoList.
         */
        public List<SecureChatPublicKeyInfo> keyInfoList = null;

        /**
         * One-argument form that createFrom's reflection looks up for ENTER payloads.
         */
        public InviteMessage(
                MessageDataEntry messageDataEntry) {
            super(ChatMessageType.ENTER, messageDataEntry);
        }

        /**
         * Lets subclasses such as ChatroomMemberNoti reuse the key parsing under their own type.
         */
        public InviteMessage(ChatMessageType messageType, MessageDataEntry messageDataEntry) {
            super(messageType, messageDataEntry);
        }

        /**
         * Builds a local ENTER entry from the user id, nickname and invite code, with null for
         * every value between them.
         */
        public InviteMessage(long userId, String userNick, String inviteCode) {
            this(new MessageDataEntry(
                    ChatMessageType.ENTER.name(),
                    userId,
                    userNick,
                    null,
                    null,
                    null,
                    null,
                    null,
                    inviteCode
            ));
        }

        /**
         * Parses data2 through data11, in slot order, into a fixed ten-element array. A slot that
         * is empty or lacks one of the three required keys yields a null element, so the array
         * length is ten no matter how many keys are present.
         */
        public SecureChatPublicKeyInfo[] getPublicKeyInfos() {
            return new SecureChatPublicKeyInfo[]{
                    parseKeyInfo(data2),
                    parseKeyInfo(data3),
                    parseKeyInfo(data4),
                    parseKeyInfo(data5),
                    parseKeyInfo(data6),
                    parseKeyInfo(data7),
                    parseKeyInfo(data8),
                    parseKeyInfo(data9),
                    parseKeyInfo(data10),
                    parseKeyInfo(data11)
            };
        }

        /**
         * Returns the raw beforeInviteCode, unlike getBeforeInviteCode below, which returns the
         * shortened form.
         */
        public String getInviteCode() {
            return beforeInviteCode;
        }

        /**
         * Pairs the message's user id with the parsed keys. Returns null when no key is valid, for
         * example when every slot is empty or malformed.
         */
        public KeyInfoHolder getKeyInfoHolder() {
            List<SecureChatPublicKeyInfo> keyInfoList = getKeyInfoList();
            if (keyInfoList == null || keyInfoList.size() == 0) {
                return null;
            }
            return new KeyInfoHolder(getUserId(), keyInfoList);
        }

        /**
         * Wraps the single holder in a one-element list, or returns null instead of an empty list
         * when no keys parse. The key list is fetched twice, but the second fetch inside
         * getKeyInfoHolder is served from the keyInfoList cache.
         */
        public List<KeyInfoHolder> getKeyInfoHolders() {
            List<SecureChatPublicKeyInfo> keyInfoList = getKeyInfoList();
            if (keyInfoList == null || keyInfoList.size() == 0) {
                return null;
            } else {
                // KeyInfo 파싱
                KeyInfoHolder keyInfoHolder = getKeyInfoHolder();
                if (keyInfoHolder == null) {
                    return null;
                }
                List<KeyInfoHolder> keyInfoHolders = new ArrayList<>();
                keyInfoHolders.add(keyInfoHolder);
                return keyInfoHolders;
            }
        }

        /**
         * Parses on the first call and caches even an empty result, so later calls skip parsing,
         * and data slots changed after that call are not reflected. Nulls from getPublicKeyInfos
         * are dropped: for an InviteMessage with valid keys only in data2 and data5, the list
         * holds two entries in that order.
         */
        public List<SecureChatPublicKeyInfo> getKeyInfoList() {
            if (keyInfoList != null) {
                return keyInfoList;
            }
            // KeyInfo 파싱
            SecureChatPublicKeyInfo[] keyInfoArray = getPublicKeyInfos();
            // Assigned before the loop, so the cache is marked as parsed even when no key is
            // added.
            keyInfoList = new ArrayList<>();
            for (SecureChatPublicKeyInfo keyInfo : keyInfoArray) {
                if (keyInfo != null) {
                    keyInfoList.add(keyInfo);
                }
            }
            return keyInfoList;
        }


        public long getUserId() {
            return userId;
        }

        public String getText1() {
            return data1;
        }

        /**
         * Returns null for null or empty text, and for JSON lacking any of deviceId, publicKey or
         * signKey. It also returns null for malformed JSON or a deviceId that getLong cannot
         * convert, and only these last two cases are logged. The second constructor argument is
         * always 1L.
         */
        public SecureChatPublicKeyInfo parseKeyInfo(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            try {
                JSONObject jObj = new JSONObject(jsonString);
                if (jObj.has("deviceId") && jObj.has("publicKey") && jObj.has("signKey")) {
                    long deviceId = jObj.getLong("deviceId");
                    String publicKey = jObj.getString("publicKey");
                    String signKey = jObj.getString("signKey");
                    return new SecureChatPublicKeyInfo(deviceId, 1L, publicKey, signKey);
                }
            } catch (JSONException e) {
                Logger2.logException(e, InviteMessage.class.getSimpleName());
            }
            return null;
        }

        /**
         * Overrides the inherited accessor to return ChatUtils.shorten of data1; getText1 gives
         * the unshortened value.
         */
        @Override
        public String getData1() {
            return ChatUtils.shorten(data1);
        }

        @Override
        public String getBeforeInviteCode() {
            return ChatUtils.shorten(beforeInviteCode);
        }

        /**
         * Calling this runs getKeyInfoList, so logging a message parses and caches its keys as a
         * side effect.
         */
        @Override
        public String toString() {
            return super.toString() +
                    "klist:" + getKeyInfoList() + ", ";
        }
    }

    /**
     * CHATROOM_MEMBER variant of InviteMessage: data2 carries a status string, and keys occupy
     * data3 through data12, one slot later than in InviteMessage. The inherited key methods pick
     * up this layout because they call getPublicKeyInfos virtually.
     */
    public static class ChatroomMemberNoti extends InviteMessage {
        public ChatroomMemberNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_MEMBER, messageDataEntry);
        }

        /**
         * Same ten-slot rule as the parent, starting at data3 so that data2 stays free for the
         * status.
         */
        @Override
        public SecureChatPublicKeyInfo[] getPublicKeyInfos() {
            return new SecureChatPublicKeyInfo[]{
                    parseKeyInfo(data3),
                    parseKeyInfo(data4),
                    parseKeyInfo(data5),
                    parseKeyInfo(data6),
                    parseKeyInfo(data7),
                    parseKeyInfo(data8),
                    parseKeyInfo(data9),
                    parseKeyInfo(data10),
                    parseKeyInfo(data11),
                    parseKeyInfo(data12)
            };
        }

        /**
         * True only when data2 equals "accepted" exactly. A null data2 gives false because the
         * literal is the receiver of equals.
         */
        public boolean isAccepted() {
            return "accepted".equals(data2);
        }

        /**
         * Returns the raw status value that isAccepted tests, without shortening.
         */
        @Override
        public String getData2() {
            // type을 받는다.
            return data2;
        }
    }

    public static class ChatroomDestroyedByMigrationNoti extends ChatMessage {
        public ChatroomDestroyedByMigrationNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_DESTROYED_BY_MIGRATION, messageDataEntry);
        }

        /**
         * Compares data6 with the same literal that the no-arg constructor passes as its last
         * entry value; a null data6 gives false.
         */
        public boolean isKeySendNoti() {
            return "key_send_noti".equals(data6);
        }

        public ChatroomDestroyedByMigrationNoti() {
            this(new MessageDataEntry(ChatMessageType.CHATROOM_DESTROYED_BY_MIGRATION.name(), 0, null, null, null, null, null, "key_send_noti"));
        }
    }

    public static class ChatroomDestroyedByOwnerNoti extends ChatMessage {
        public ChatroomDestroyedByOwnerNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_DESTROYED_BY_OWNER, messageDataEntry);
        }

    }

    public static class ChatroomProfileUpdatedNoti extends ChatMessage {
        public ChatroomProfileUpdatedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_PROFILE_UPDATED, messageDataEntry);
        }

        // userName은 저장되지 않는다.
        public ChatroomProfileUpdatedNoti(long userId, String userName, String userNick, String profilePhotoUrl, String profileThumbnailUrl
                , String originPhotoUrl, String originThumbnailUrl) {
            // Forwards the user id, the nickname and the four URLs; getText1 to getText5 return
            // data1 to data5 unshortened.
            this(new MessageDataEntry(
                    ChatMessageType.CHATROOM_PROFILE_UPDATED.name(),
                    userId,
                    userNick,
                    profilePhotoUrl,
                    profileThumbnailUrl,
                    originPhotoUrl,
                    originThumbnailUrl
            ));
        }

        public String getText1() {
            return data1;
        }

        public String getText2() {
            return data2;
        }

        public String getText3() {
            return data3;
        }

        public String getText4() {
            return data4;
        }

        public String getText5() {
            return data5;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class ChatroomAlarmUpdatedNoti extends ChatMessage {
        public ChatroomAlarmUpdatedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_ALARM_UPDATED, messageDataEntry);
        }

    }

    public static class ChatroomTitleUpdatedNoti extends ChatMessage {

        public ChatroomTitleUpdatedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_TITLE_UPDATED, messageDataEntry);
        }

        /**
         * Builds a local entry from the user id, nickname and new title, followed by a null.
         */
        public ChatroomTitleUpdatedNoti(long userId, String userNick, String chatroomTitle) {
            this(new MessageDataEntry(
                    ChatMessageType.CHATROOM_TITLE_UPDATED.name(),
                    userId,
                    userNick,
                    chatroomTitle,
                    null));
        }

        public String getText1() {
            return data1;
        }

        public String getText2() {
            return data2;
        }

        /**
         * Shortened via ChatUtils.shorten, while getText2 returns data2 in full.
         */
        @Override
        public String getData2() {
            return ChatUtils.shorten(data2);
        }
    }

    // 유저별 nickname
    public static class ChatroomNicknameUpdatedNoti extends ChatMessage {

        public ChatroomNicknameUpdatedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_NICKNAME_UPDATED, messageDataEntry);
        }

        /**
         * Same entry layout as the title update, with the room nickname in place of the title.
         */
        public ChatroomNicknameUpdatedNoti(long userId, String userNick, String chatroomNickname) {
            this(new MessageDataEntry(
                    ChatMessageType.CHATROOM_NICKNAME_UPDATED.name(),
                    userId,
                    userNick,
                    chatroomNickname,
                    null));
        }

        public String getText2() {
            return data2;
        }

        /**
         * Shortened like the title update's getData2; getText2 keeps the full value.
         */
        @Override
        public String getData2() {
            return ChatUtils.shorten(data2);
        }
    }


    /**
     * Reuses OwnerChangedNoti's accessors under OWNER_CHANGED_BY_SYSTEM through the two-argument
     * constructor. Its own one-argument constructor is what createFrom's reflection finds.
     */
    public static class OwnerChangedBySystemNoti extends OwnerChangedNoti {
        public OwnerChangedBySystemNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.OWNER_CHANGED_BY_SYSTEM, messageDataEntry);
        }

    }

    public static class OwnerChangedNoti extends ChatMessage {
        public OwnerChangedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.OWNER_CHANGED, messageDataEntry);
        }

        public OwnerChangedNoti(ChatMessageType messageType, MessageDataEntry messageDataEntry) {
            super(messageType, messageDataEntry);
        }

        /**
         * The owner id is stored as its decimal string, for example 42 as "42", which is the form
         * getData2AsLong parses back.
         */
        public OwnerChangedNoti(long userId, String userNick, long ownerId, String ownerNick) {
            this(new MessageDataEntry(
                    ChatMessageType.OWNER_CHANGED.name(),
                    userId,
                    userNick,
                    String.valueOf(ownerId),
                    ownerNick));
        }

        @Override
        public String getData2() {
            return data2;
        }

        /**
         * Parses data2 as a long. A null, empty or non-numeric value such as "abc" is logged under
         * LOG_TAG and yields -1, so -1 cannot be told apart from a stored value of -1.
         */
        public long getData2AsLong() {
            try {
                return Long.parseLong(data2);
            } catch (Exception e) {
                Logger2.logException(e, LOG_TAG);
            }
            return -1;
        }

        public String getText3() {
            return data3;
        }
    }

    public static class ExpelledNoti extends ChatMessage {
        public ExpelledNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.EXPELLED, messageDataEntry);
        }

        /**
         * Forwards the id and three strings after the type name; getText1 and getText3 read back
         * data1 and data3 unshortened.
         */
        public ExpelledNoti(long bid, String nick, String photo, String thumbnail) {
            this(new MessageDataEntry(
                    ChatMessageType.EXPELLED.name(),
                    bid,
                    nick,
                    photo,
                    thumbnail));
        }

        public String getText1() {
            return data1;
        }

        public String getText3() {
            return data3;
        }

        public long getUserId() {
            return userId;
        }
    }

    /**
     * Message for LEAVE with raw accessors for data1 and the user id; DeregisteredNoti and
     * SecureKeyLostNoti expose the same pair for their own types.
     */
    public static class LeaveNoti extends ChatMessage {

        public LeaveNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.LEAVE, messageDataEntry);
        }

        public String getText1() {
            return data1;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class DeregisteredNoti extends ChatMessage {
        public DeregisteredNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.DEREGISTERED, messageDataEntry);
        }

        public String getText1() {
            return data1;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class SecureKeyLostNoti extends ChatMessage {

        public SecureKeyLostNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.SECURE_KEY_LOST, messageDataEntry);
        }

        public String getText1() {
            return data1;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class SecureAcceptedNoti extends ChatMessage {

        public SecureAcceptedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.SECURE_ACCEPTED, messageDataEntry);
        }

        /**
         * Returns data2 as stored, bypassing any shortening in the inherited accessor.
         */
        @Override
        public String getData2() {
            return data2;
        }

        /**
         * Same rule as OwnerChangedNoti.getData2AsLong: -1 on any parse failure, with the
         * exception logged.
         */
        public long getData2AsLong() {
            try {
                return Long.parseLong(data2);
            } catch (Exception e) {
                Logger2.logException(e, LOG_TAG);
            }
            return -1;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class SecureKeyRefreshedNoti extends ChatMessage {

        public SecureKeyRefreshedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.SECURE_KEY_REFRESHED, messageDataEntry);
        }

        public String getText3() {
            return data3;
        }

        public String getText4() {
            return data4;
        }

        /**
         * Returns data2 as stored, overriding the inherited accessor.
         */
        @Override
        public String getData2() {
            return data2;
        }
    }

    /**
     * Carries two serialized member lists in data7 and data8, decoded on demand through
     * ChatMemberList and cached per instance; data2 can also be read as a long.
     */
    public static class SecureInvitedNoti extends ChatMessage {

        public SecureInvitedNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.SECURE_INVITED, messageDataEntry);
        }

        public String getText1() {
            return data1;
        }

        @Override
        public String getData2() {
            return data2;
        }

        /**
         * Same -1 fallback as the other getData2AsLong methods.
         */
        public long getData2AsLong() {
            try {
                return Long.parseLong(data2);
            } catch (Exception e) {
                Logger2.logException(e, LOG_TAG);
            }
            return -1;
        }


        /**
         * Returns the string form of the decoded list rather than the raw data7 text, and triggers
         * decoding on the first call.
         */
        @Override
        public String getData7() {
            return getMembers().toString();
        }

        /**
         * Same as getData7, but for data8 and the invited list.
         */
        @Override
        public String getData8() {
            return getInvitedMembers().toString();
        }

        public String getText3() {
            return data3;
        }

        public String getText4() {
            return data4;
        }

        public long getUserId() {
            return userId;
        }

        // 기존 멤버 목록
        public List<ChatMessage> membersCache;

        /**
         * Decodes data7 once and keeps the result in membersCache, so a later change to data7 is
         * not seen. Because the guard tests for null, a decode that yields null is repeated on
         * every call.
         */
        @SuppressWarnings("unchecked")
        public List<ChatMessage> getMembers() {

            if (membersCache == null) {
                ChatMemberList chatMemberList = new ChatMemberList(data7);
                membersCache = chatMemberList.getMembers();
            }

            return membersCache;
        }

        public String getText6() {
            return data6;
        }

        // 신규 가입자 목록
        public List<ChatMessage> invitedCache;

        /**
         * Same caching rule as getMembers, applied to data8 and invitedCache.
         */
        @SuppressWarnings("unchecked")
        public List<ChatMessage> getInvitedMembers() {

            if (invitedCache == null) {
                ChatMemberList chatMemberList = new ChatMemberList(data8);
                invitedCache = chatMemberList.getMembers();
            }

            return invitedCache;
        }

        public String getText5() {
            return data5;
        }
    }


    public static class OwnerContent extends ChatMessage {
        public OwnerContent(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CHATROOM_TYPE_CHANGED_TO_GROUP, messageDataEntry);
        }

        /**
         * Builds the entry from the type name, user id and nickname only.
         */
        public OwnerContent(long userId, String userNick) {
            this(new MessageDataEntry(
                    ChatMessageType.CHATROOM_TYPE_CHANGED_TO_GROUP.name(),
                    userId,
                    userNick));
        }
    }

    public static class TextMessageContent extends ChatMessage {

        public TextMessageContent(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.MARK_AS_UNREAD, messageDataEntry);
        }

        /**
         * Uses -1 as the user id, where CreateChatroomBody and ChatroomDestroyedByMigrationNoti
         * use 0.
         */
        public TextMessageContent() {
            this(new MessageDataEntry(ChatMessageType.MARK_AS_UNREAD.name(), -1, null, null, null));
        }

    }

    public static class VchatStartMessage extends ChatMessage {

        public VchatStartMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATSTART, messageDataEntry);
        }

        /**
         * Builds the entry from the user id, nickname and autoReject string, followed by a null;
         * VchatEndMessage, VchatChangeMessage and VchatInviteMessage use the same layout.
         */
        public VchatStartMessage(long userId, String userNick, String autoReject) {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATSTART.name(),
                    userId,
                    userNick,
                    autoReject,
                    null));
        }

        public String getText1() {
            return data1;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class VchatEndMessage extends ChatMessage {

        public VchatEndMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATEND, messageDataEntry);
        }

        public VchatEndMessage(long userId, String userNick, String autoReject) {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATEND.name(),
                    userId,
                    userNick,
                    autoReject,
                    null));
        }

        public long getUserId() {
            return userId;
        }
    }

    public static class VchatCancelMessage extends ChatMessage {

        public VchatCancelMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATCANCEL, messageDataEntry);
        }

        /**
         * Passes false and then reservedVchat as the two trailing booleans after six null values;
         * isReservedVchat returns the inherited reservedVchat field.
         */
        public VchatCancelMessage(long userId, String userNick, String autoReject, boolean reservedVchat) {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATCANCEL.name(),
                    userId,
                    userNick,
                    autoReject,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    reservedVchat));
        }

        public long getUserId() {
            return userId;
        }

        public String getText1() {
            return data1;
        }

        @Override
        public boolean isReservedVchat() {
            return reservedVchat;
        }
    }

    public static class VchatRejectMessage extends ChatMessage {

        public VchatRejectMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATREJECT, messageDataEntry);
        }

        /**
         * Takes both a string autoReject and a boolean isAutoReject; the isAutoReject() method
         * returns the inherited boolean field autoReject, not the string argument.
         */
        public VchatRejectMessage(long userId, String userNick, String autoReject, String member_bid, boolean isAutoReject) {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATREJECT.name(),
                    userId,
                    userNick,
                    autoReject,
                    member_bid,
                    isAutoReject));
        }

        public long getUserId() {
            return userId;
        }

        public String getText1() {
            return data1;
        }

        public String getText3() {
            return data3;
        }

        @Override
        public boolean isAutoReject() {
            return autoReject;
        }
    }

    public static class VchatChangeMessage extends ChatMessage {

        public VchatChangeMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATCHANGE, messageDataEntry);
        }

        public VchatChangeMessage(long userId, String userNick, String autoReject) {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATCHANGE.name(),
                    userId,
                    userNick,
                    autoReject,
                    null));
        }

    }

    public static class VchatInviteMessage extends ChatMessage {

        public VchatInviteMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATINVITE, messageDataEntry);
        }

        public VchatInviteMessage(long userId, String userNick, String autoReject) {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATINVITE.name(),
                    userId,
                    userNick,
                    autoReject,
                    null));
        }

        public String getText1() {
            return data1;
        }
    }

    public static class VchatInterruptModeGuideMessage extends ChatMessage {
        public VchatInterruptModeGuideMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.VCHATINTERRUPTMODEGUIDE, messageDataEntry);
        }

        /**
         * Builds an entry from the type name alone through the one-argument MessageDataEntry
         * constructor. The no-arg forms of CustomMessage, ReserveChatRequestFailNoti and the
         * important-message classes do the same.
         */
        public VchatInterruptModeGuideMessage() {
            this(new MessageDataEntry(
                    ChatMessageType.VCHATINTERRUPTMODEGUIDE.name()));
        }
    }

    public static class CustomMessage extends ChatMessage {
        public CustomMessage(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.CUSTOM_MESSAGE, messageDataEntry);
        }

        public CustomMessage() {
            this(new MessageDataEntry(
                    ChatMessageType.CUSTOM_MESSAGE.name()));
        }

        /**
         * getText1 to getText4 return data1 to data4 unshortened.
         */
        public String getText1() {
            return data1;
        }

        public String getText2() {
            return data2;
        }

        public String getText3() {
            return data3;
        }

        public String getText4() {
            return data4;
        }
    }

    public static class ReserveChatRequestFailNoti extends ChatMessage {
        public ReserveChatRequestFailNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.RESERVE_CHATREQUEST_FAIL, messageDataEntry);
        }

        public ReserveChatRequestFailNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.RESERVE_CHATREQUEST_FAIL.name()));
        }
    }

    public static class ImportantMessageRegistNoti extends ChatMessage {
        public ImportantMessageRegistNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.IMPORTANT_MESSAGE_REGIST, messageDataEntry);
        }

        public ImportantMessageRegistNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.IMPORTANT_MESSAGE_REGIST.name()));
        }
    }

    public static class ImportantMessageCancelNoti extends ChatMessage {
        public ImportantMessageCancelNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.IMPORTANT_MESSAGE_CANCEL, messageDataEntry);
        }

        public ImportantMessageCancelNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.IMPORTANT_MESSAGE_CANCEL.name()));
        }
    }

    public static class ImportantMessageAlarmRegistNoti extends ChatMessage {
        public ImportantMessageAlarmRegistNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.IMPORTANT_MESSAGE_ALARM_REGIST, messageDataEntry);
        }

        public ImportantMessageAlarmRegistNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.IMPORTANT_MESSAGE_ALARM_REGIST.name()));
        }
    }

    public static class ImportantMessageAlarmCancelNoti extends ChatMessage {
        public ImportantMessageAlarmCancelNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.IMPORTANT_MESSAGE_ALARM_CANCEL, messageDataEntry);
        }

        public ImportantMessageAlarmCancelNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.IMPORTANT_MESSAGE_ALARM_CANCEL.name()));
        }
    }

    public static class ImportantMessageAlarmUpdateNoti extends ChatMessage {
        public ImportantMessageAlarmUpdateNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.IMPORTANT_MESSAGE_ALARM_UPDATE, messageDataEntry);
        }

        public ImportantMessageAlarmUpdateNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.IMPORTANT_MESSAGE_ALARM_UPDATE.name()));
        }
    }

    public static class ImportantMessageAlarmNoti extends ChatMessage {
        public ImportantMessageAlarmNoti(MessageDataEntry messageDataEntry) {
            super(ChatMessageType.IMPORTANT_MESSAGE_ALARM_NOTI, messageDataEntry);
        }

        public ImportantMessageAlarmNoti() {
            this(new MessageDataEntry(
                    ChatMessageType.IMPORTANT_MESSAGE_ALARM_NOTI.name()));
        }
    }

    /**
     * Returns the inherited type string as parsed, not the enum held in messageType.
     */
    public String getType() {
        return type;
    }

}
