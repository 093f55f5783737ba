/*
 * Defines the payload classes that this messaging code passes around as events, each nested as a
 * static final class, and one shared EventBus that is created when the class loads and handed out
 * by getEventBus. Most payloads pair a type enum, naming what changed, with the ids, entities or
 * message wrappers it concerns. Constructors assign their arguments directly and getters return
 * the fields as they are, with no copying or checks. Several payloads have one-item constructors
 * that wrap a single entity in a list and delegate to the list form. A few classes have no fields
 * at all, so their class alone is the signal.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.teams.core.module.messaging.ChatRoomStatus;
import com.lansabex.teams.core.module.messaging.ContentTypePair;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace: it has no instance fields and every nested class is static, so an
 * instance of MessageEvents itself carries nothing.
 */
public class MessageEvents {
    /**
     * Built once when the class initializes and final, so every caller shares this one object.
     * Because the field is public as well as returned by getEventBus, both routes reach the same
     * instance.
     */
    public static final EventBus eventBus = new EventBus();

    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Marker event with no fields; only its class tells a receiver anything.
     */
    public static final class NoOpEvent {
    }

    /** The teams access token has expired; the screens refresh it. */
    public static final class LogoutEvent {
    }

    /** The teams server no longer accepts this user. */
    public static final class UserUnauthorizedEvent {
    }

    /** The server no longer knows this device (HTTP 404 "DeviceID Does Not Exist"). */
    public static final class DeviceDeregisteredEvent {
    }

    /**
     * Reports how far a message's sending got: the message record and the SendStatus it reached,
     * both final and fixed at construction.
     */
    public static final class MessageSendEvent {
        /**
         * Held as given, so the record is the caller's object and can still change after the event
         * is built.
         */
        public final MessageRecord2 message;
        public final SendStatus sendInfo;

        public enum MessageSendEventType {
            MSG_SEND_STATUS
        }

        public MessageSendEvent(MessageSendEventType type, MessageRecord2 message, SendStatus sendInfo) {
            this.message = message;
            this.sendInfo = sendInfo;
        }

        public MessageRecord2 getMessage() {
            return message;
        }

        public SendStatus getSendInfo() {
            return sendInfo;
        }
    }

    /**
     * Delivery state for one message, identified by room id and message id together; all four
     * stored fields are final.
     */
    public static final class MessageDeliveryInfo {
        public final long roomId;
        public final long messageId;
        public final ChatRoomStatus sender;
        /**
         * A raw int rather than an enum, so its range is whatever producers pass in.
         */
        public final int status;

        public MessageDeliveryInfo(long roomId, long messageId, ChatRoomStatus sender, ContentTypePair pair, int status) {
            this.roomId = roomId;
            this.messageId = messageId;
            this.sender = sender;
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public long getMessageId() {
            return messageId;
        }

        public long getRoomId() {
            return roomId;
        }

        public ChatRoomStatus getSender() {
            return sender;
        }
    }

    /**
     * A chatroom-level change: what happened (type), the room it happened in (chatroomId) and the
     * member wrappers it concerns.
     */
    public static final class  ChatroomEvent {
        /**
         * The number in parentheses is not the ordinal and the constants are not in numeric order.
         * SECURE_INVITED has ordinal 14 but is written 30, and MARK_AS_UNREAD (100) comes after
         * FAILED_TO_INVITE_MEMBERS (1001).
         */
        public enum ChatroomEventType {
            UNKNOWN(-1),
            CHATROOM_TITLE_UPDATED(1),
            ENTER(2),
            LEAVE(3),
            DEREGISTERED(4),
            EXPELLED(5),
            OWNER_CHANGED(6),
            CHATROOM_DESTROYED_BY_OWNER(7),
            CHATROOM_PROFILE_UPDATED(8),
            OWNER_CHANGED_BY_SYSTEM(9),
            CHATROOM_MEMBER(10),

            CHATROOM_DESTROYED_BY_MIGRATION(11),

            CHATROOM_TYPE_CHANGED_TO_GROUP(12),

            RESERVE_CHATREQUEST_FAIL(13),

            SECURE_INVITED(30),
            SECURE_KEY_REFRESHED(31),
            SECURE_ACCEPTED(32),
            SECURE_KEY_LOST(33),

            SECURE_ENTER_DESCRIPTION(1000),
            FAILED_TO_INVITE_MEMBERS(1001),

            MARK_AS_UNREAD(100),
            BLACKLIST_STATUS(101),

            VCHATSTART(200),
            VCHATEND(201),
            VCHATCANCEL(202),
            VCHATREJECT(203),
            VCHATCHANGE(204),
            VCHATINVITE(205),
            VCHATINTERRUPTMODEGUIDE(206),
            FILE_UPLOAD(301),
            PINNED(302),
            UNPINNED(303),
            DELETED_FILE(304),

            FAVORITE_MESSAGE_ADD(305),
            FAVORITE_MESSAGE_REMOVE(306),
            FAVORITE_MESSAGE_ALARM_REGISTER(307),
            FAVORITE_MESSAGE_ALARM_CANCEL(308),
            FAVORITE_MESSAGE_ALARM_UPDATE(309),
            FAVORITE_MESSAGE_ALARM_NOTI(310),

            MENTION_READ(311),
            MENTION_READ_ALL(312),

            NEW_CHANNEL_CREATED(313),
            NEW_WORKSPACE_CREATED(314),

            ENTER_HIDDEN(316),
            UNDEFINED(9999);

            ChatroomEventType(int value) {
            }
        };

        public final ChatroomEventType type;
        public final long chatroomId;
        /**
         * Final only as a reference: the list is whatever the caller supplied, so its contents can
         * still change.
         */
        public final List<MessageInfo2> members;

        /**
         * Returns a new mutable ArrayList holding just this message. A null argument gives a
         * one-element list containing null, not an empty list.
         */
        public static List<MessageInfo2> wrapInList(MessageInfo2 message) {
            List<MessageInfo2> list = new ArrayList<>();
            list.add(message);
            return list;
        }

        /**
         * Single-member form; it delegates so that both constructors leave exactly the same state.
         */
        public ChatroomEvent(ChatroomEventType type, long chatroomId, MessageInfo2 message) {
            this(type, chatroomId, wrapInList(message));
        }

        /**
         * Stores the list reference as given, so later changes by the caller show through
         * getMembers, and a null list stays null.
         */
        public ChatroomEvent(ChatroomEventType type, long chatroomId, List<MessageInfo2> members) {
            this.type = type;
            this.chatroomId = chatroomId;
            this.members = members;
        }

        public ChatroomEventType getType() {
            return type;
        }

        public List<MessageInfo2> getMembers() {
            return members;
        }

        public long getChatroomId() {
            return chatroomId;
        }
    }

    /**
     * A channel database change. Unlike the events with final fields, type and channels here are
     * public and non-final, so any holder can reassign them after construction.
     */
    public static final class ChannelEvent {
        /**
         * The numbers run from -1 to 22 with no gaps, each one less than the constant's ordinal:
         * INSERT_DB has ordinal 1 and is written 0.
         */
        public static enum ChannelEventType {
            UNKNOWN(-1),
            INSERT_DB(0),
            DELETE_DB(1),
            DELETE_DB_FROM_OTHER_DEVICE(2),
            DELETE_DB_BY_EXPELLED(3),
            DELETE_DB_BY_DESTRUCTION(4),
            UPDATE_DB(5),
            UPDATE_DB_ALERT_ONOFF(6),
            UPDATE_DB_NEW_SERVER_CHANNEL_ID(7),
            UPDATE_DB_TITLE(8),
            UPDATE_DB_PROFILE_URL(9),
            UPDATE_DB_CHANNEL_IS_INVALID(10),
            UPDATE_DB_CREATE_CHANNEL_FAILED(11),
            UPDATE_DB_OLDEST_MESSAGE_TID(12),
            UPDATE_DB_CHANNEL_STATUS(13),
            UPDATE_DB_UNREAD_COUNT(14),
            UPDATE_DB_RELOAD_CHANNEL(15),
            UPDATE_DB_OPTION_HAS_ALL_MEMBER(16),
            UPDATE_DB_DELETE_CHANNEL(17),
            CHANNEL_NAME_CHANGED(18),
            UPDATE_DB_READ_ALL_UNREAD_MESSAGE(19),
            CHANNEL_INTRODUCTION_UPDATE(20),
            FAVORITE_CHANNEL(21),
            CHANNEL_NOTIFICATION(22);

            ChannelEventType(int value) {
            }
        }

        public ChannelEventType type;

        /**
         * Stays null when the type-only constructor is used; findChannel allows for that case.
         */
        public List<ChannelEntity> channels;

        /**
         * Type-only form: channels is left null, so findChannel returns null for any id.
         */
        public ChannelEvent(ChannelEventType eventType) {
            this.type = eventType;
        }

        /**
         * Wraps the one channel through ChannelEntity.listOf and then takes the list constructor,
         * so both forms set the same two fields.
         */
        public ChannelEvent(ChannelEventType eventType, ChannelEntity channel) {
            this(eventType, ChannelEntity.listOf(channel));
        }

        public ChannelEvent(ChannelEventType eventType, List<ChannelEntity> channels) {
            this.type = eventType;
            this.channels = channels;
        }

        public ChannelEventType getType() {
            return type;
        }

        public List<ChannelEntity> getChannels() {
            return channels;
        }

        /**
         * Linear search by client channel id in list order, so with duplicate ids the first match
         * wins. For example, with channels whose ids are 5, 9, 9, findChannel(9) returns the
         * second entry and findChannel(3) returns null. A null list also gives null, while a null
         * element in the list would throw when its id is read.
         */
        public ChannelEntity findChannel(long channelId) {
            if(channels == null) {
                return null;
            }

            for(ChannelEntity it : channels) {
                if(channelId == it.getClientChannelId()) return it;
            }

            return null;
        }
    }

    /**
     * A channel membership change. The constructor families fill different fields: the memberId
     * form leaves channelId at 0 and members null, and the list forms leave memberId at 0. A zero
     * or null therefore means the form used did not set that field.
     */
    public static final class ChannelMemberEvent {
        public static enum ChannelMemberEventType {
            INSERT_DB,
            UPDATE_DB,
            UPDATE_DB_MEMBER_TYPE,
            @Deprecated
            UPDATE_DB_OWNER_CHANGED,
            MARK_AS_DELETE,
            UPDATE_ACCESS_PERIOD_BY_USER_ID,
            UPDATE_ACCESS_PERIOD_BY_CHANNEL_ID,
            EXTERNAL_MEMBER_INVITED
        }

        /**
         * All four fields are public and non-final, so they stay writable after construction.
         */
        public ChannelMemberEventType type;
        public long memberId;
        public long channelId;
        public List<ChannelMemberEntity> members;

        public ChannelMemberEvent(ChannelMemberEventType eventType, long memberId) {
            this.type = eventType;
            this.memberId = memberId;
        }

        /**
         * Wraps the one member through ChannelMemberEntity.listOf and then delegates to the list
         * form.
         */
        public ChannelMemberEvent(ChannelMemberEventType eventType, long channelId, ChannelMemberEntity member, boolean flag) {
            this(eventType, channelId, ChannelMemberEntity.listOf(member), flag);
        }

        public ChannelMemberEvent(ChannelMemberEventType eventType, long channelId, List<ChannelMemberEntity> member, boolean flag) {
            this.type = eventType;
            this.channelId = channelId;
            this.members = member;
        }

        public ChannelMemberEventType getType() {
            return type;
        }

        public List<ChannelMemberEntity> getMembers() {
            return members;
        }

        public long getChannelId() {
            return channelId;
        }

        public long getMemberId() {
            return memberId;
        }
    }

    /**
     * A notice about a file upload: ids, file name and URL, plus a ConstraintEntry. channelId is a
     * String here, unlike the long channel ids used by the other events.
     */
    public static final class FileUploadEvent {
        public enum FileUploadType {
            FILE_UPLOAD
        };

        public enum FileUploadNotiType {
            FILE_UPLOAD_NOTI_RECEIVED
        };

        public long messageId;
        /**
         * These initializers hold only until the constructor body assigns its arguments. A null
         * channelId, fileName or fileUrl argument therefore ends up as null, not as "-1" or an
         * empty string.
         */
        public String channelId = "-1";
        public long localId = -1;
        public String fileName = "";
        public String fileUrl = "";

        /**
         * Stored as the caller's reference and returned unchanged by getEntry.
         */
        public ConstraintEntry entry;

        public FileUploadEvent(FileUploadType type, FileUploadNotiType notiType, long messageId, long localId, String channelId, long id,
                String fileName, String fileUrl, Long flag1, Long flag2, Long flag3, ConstraintEntry entry) {
            this.messageId = localId;
            this.channelId = channelId;
            this.localId = id;
            this.fileName = fileName;
            this.fileUrl = fileUrl;
            this.entry = entry;
        }

        public ConstraintEntry getEntry() {
            return entry;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public long getLocalId() {
            return localId;
        }

        public long getMessageId() {
            return messageId;
        }
    }

    /**
     * Has only the implicit constructor, so type is null until it is assigned through the public
     * field. Until then getType returns null.
     */
    public static final class ApprovalEvent {
        public enum ApprovalType {
            USER_ADDED,
            APPROVAL_SUBMITTED,
            APPROVAL_UNNECESSARY;

            private ApprovalType(){}
        }

        public ApprovalType type;

        public ApprovalType getType() {
            return type;
        }
    }

    /**
     * Names an emoticon change and a position; index is not range-checked here.
     */
    public static final class EmoticonEvent {
        public enum EmoticonEventType {
            EMOTICON_ORDER,
            EMOTICON_ADD,
            EMOTICON_DELETE;

            private EmoticonEventType(){}
        }

        public EmoticonEventType type;
        /**
         * A plain int set by the constructor; it is also public and writable afterwards.
         */
        public int index;

        public EmoticonEvent(EmoticonEventType type, int index) {
            this.type = type;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public EmoticonEventType getType() {
            return type;
        }
    }

    /**
     * Records where a message came from, as MESSAGE or API, together with its id.
     */
    public static final class MessageSourceEvent {
        public enum MessageSourceType {
            MESSAGE,
            API;

            private MessageSourceType() {
            }
        }

        public final MessageSourceType type;
        /**
         * A boxed Long stored as given, so it can be null.
         */
        public final Long messageId;

        public MessageSourceEvent(MessageSourceType type, Long messageId) {
            this.type = type;
            this.messageId = messageId;
        }

        public MessageSourceType getType() {
            return type;
        }

        /**
         * Returns a primitive long by unboxing messageId, so an event built with a null id throws
         * NullPointerException here.
         */
        public long getMessageId() {
            return messageId;
        }
    }

    /**
     * A message-level change. Which ids mean something depends on the constructor used: the
     * chatroom forms set chatroomId and targets, and the room form sets roomId. Every field a form
     * does not take is -1 (targets is null), so -1 marks a value that was not supplied.
     */
    public static final class MessageEvent {
        /**
         * For the first thirteen constants the written number is the ordinal minus one: UNKNOWN is
         * ordinal 0 and is written -1, MESSAGE_UNPINNED is ordinal 12 and is written 11. From
         * DELETED_PARENT on the gap varies; for example, UPDATE_LIST_REACTION_DATA has ordinal 18
         * but is written 21.
         */
        public enum  MessageEventType {
            UNKNOWN(-1),
            INSERT_DB(0),
            DELETE_DB(1),
            UPDATE_DB(2),
            UPDATE_DB_MSG_SEND_STATUS(3),
            UPDATE_DB_MSG_CONTENTS(4),
            UPDATE_DB_MSG_READ_COUNT(5),
            UPDATE_CHANNEL_STATUS(6),
            UPDATE_RESERVED_MSG_FAIL_STATUS(7),
            UPDATE_DB_OPENGRAPH_DATA(8),
            MESSAGE_RECALLED(9),
            MESSAGE_PINNED(10),
            MESSAGE_UNPINNED(11),
            DELETED_PARENT(13),
            DELETED_FILE(14),
            UPDATE_WORKSPACE(15),
            DELETED_PARENT_LOCAL(17),
            DELETE_DB_LOCAL(18),
            UPDATE_LIST_REACTION_DATA(21),
            UPDATE_DB_MSG_REACTION_DATA(22);

            private MessageEventType(int value) {
            }
        };

        public final MessageEventType type;
        public final long chatroomId;
        /**
         * revision and sequence stay -1 unless one of the five-argument constructors supplies
         * them.
         */
        public final long revision;
        /**
         * Set by the two-argument room form only; every other constructor stores -1 here.
         */
        public final long roomId;
        public final long sequence;

        /**
         * Null for the room-only and type-only forms. Otherwise it is the caller's list, or a
         * fresh one-element list built by wrapInList.
         */
        public final List<MessageInfo2> targets;

        public void setFlag(boolean flag) {

        }

        /**
         * Works like ChatroomEvent.wrapInList: a new mutable one-element list, and a null message
         * still gives one null element.
         */
        public static List<MessageInfo2> wrapInList(MessageInfo2 message) {
            List<MessageInfo2> list = new ArrayList<>();
            list.add(message);
            return list;
        }

        /**
         * Builds a MessageRecord2 from the sender, text, status and sortKey, with roomId as its
         * client channel id. It wraps the record in a MessageInfo2 and posts it as the single
         * target of a chatroom-form event.
         */
        public static MessageEvent createForMessage(MessageEventType eventType, long roomId, long sortKey, long senderId, String content, SendStatus status) {
            // The result of the chained setters is the record that goes into the event.
            MessageRecord2 content2 = new MessageRecord2()
                    .setSenderId(senderId)
                    .setTextMessage(content)
                    .setClientChannelId(roomId)
                    .setStatus(status)
                    .setSortKey(sortKey);
            // sortKey doubles as the id passed to MessageInfo2.forId, so the wrapper and its
            // record carry the same number.
            MessageInfo2 message = MessageInfo2.forId(sortKey).setContent(content2);
            // Goes through the chatroom form, so the roomId argument becomes chatroomId and the
            // roomId field stays -1. For example, createForMessage(INSERT_DB, 42, 7, ...) gives
            // chatroomId 42, roomId -1, sequence -1, revision -1 and one target built on id 7.
            return new MessageEvent(eventType, roomId, message);
        }

        /**
         * Wraps the message and delegates, so roomId, sequence and revision end as -1.
         */
        public MessageEvent(MessageEventType eventType, long chatroomId, MessageInfo2 message) {
            this(eventType, chatroomId, wrapInList(message));
        }

        /**
         * Wraps the message and keeps the given sequence and revision.
         */
        public MessageEvent(MessageEventType eventType, long chatroomId, MessageInfo2 message, long sequence, long revision) {
            this(eventType, chatroomId, wrapInList(message), sequence, revision);
        }

        /**
         * The list form without ordering data: roomId, sequence and revision are all -1.
         */
        public MessageEvent(MessageEventType eventType, long chatroomId, List<MessageInfo2> targets) {
            this.type = eventType;
            this.chatroomId = chatroomId;
            this.targets = targets;
            this.roomId = -1;
            this.sequence = -1;
            this.revision = -1;
        }

        /**
         * Same as the three-argument list form but keeps sequence and revision; roomId is still
         * -1.
         */
        public MessageEvent(MessageEventType eventType, long chatroomId, List<MessageInfo2> targets, long sequence, long revision) {
            this.type = eventType;
            this.chatroomId = chatroomId;
            this.targets = targets;
            this.roomId = -1;
            this.sequence = sequence;
            this.revision = revision;
        }

        /**
         * Room-only form: no targets (null) and chatroomId, sequence and revision all -1.
         */
        public MessageEvent(MessageEventType eventType, long roomId) {
            this.type = eventType;
            this.chatroomId = -1;
            this.targets = null;
            this.roomId = roomId;
            this.sequence = -1;
            this.revision = -1;
        }

        /**
         * Type-only form: every id is -1 and targets is null.
         */
        public MessageEvent(MessageEventType eventType) {
            this.type = eventType;
            this.chatroomId = -1;
            this.targets = null;
            this.roomId = -1;
            this.sequence = -1;
            this.revision = -1;
        }

        public long getSequence() {
            return sequence;
        }

        public MessageEventType getType() {
            return type;
        }

        public List<MessageInfo2> getTargets() {
            return targets;
        }

        public long getChatroomId() {
            return chatroomId;
        }

        public long getRevision() {
            return revision;
        }

        public long getRoomId() {
            return roomId;
        }
    }

    /**
     * Pin or unpin notice for one message in a channel, naming who did it through ownerId.
     */
    public static final class PinnedMessageEvent {
        public enum PinnedMessageType {
            MESSAGE_PINNED,
            MESSAGE_UNPINNED;

            private PinnedMessageType() {}
        }

        /**
         * All three ids are boxed Longs kept as given; each getter below unboxes, so calling it
         * for a null id throws NullPointerException.
         */
        public final PinnedMessageType type;
        public final Long messageId;
        public final Long ownerId;
        public final Long channelId;

        public PinnedMessageEvent(PinnedMessageType type, Long messageId, Long ownerId, Long channelId) {
            this.type = type;
            this.messageId = messageId;
            this.ownerId = ownerId;
            this.channelId = channelId;
        }

        public long getMessageId() {
            return messageId;
        }

        public long getChannelId() {
            return channelId;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public PinnedMessageType getType() { return type; }
    }

    /**
     * Marks a message in a channel as important or not important.
     */
    public static final class ImportantMessageEvent {
        public enum ImportantMessageType {
            MESSAGE_IMPORTANT, MESSAGE_UNIMPORTANT;

            private ImportantMessageType() {}
        }

        /**
         * Final fields fixed at construction. getChannelId and getMessageId unbox the Long ids in
         * the same way, so they throw on a null id.
         */
        public final ImportantMessageType type;
        public final Long channelId;
        public final Long messageId;

        public ImportantMessageEvent(ImportantMessageType type, Long channelId, Long messageId) {
            this.type = type;
            this.channelId = channelId;
            this.messageId = messageId;
        }

        public long getChannelId() {
            return channelId;
        }

        public long getMessageId() {
            return messageId;
        }

        public ImportantMessageType getType() {
            return type;
        }
    }

    public static final class AccessLevelEvent {
        public enum AccessLevel {
            LEVEL_A, LEVEL_B, LEVEL_C;

            private AccessLevel() {}
        }

        public AccessLevelEvent(AccessLevel accessLevel, Long messageId, Long channelId) {
        }
    }

    public static final class FavoriteAlarmEvent {
        public enum  FavoriteAlarmType {
            ALARM_REGISTER, ALARM_CANCEL, ALARM_UPDATE, ALARM_NOTI;

            private FavoriteAlarmType() {}
        }

        public FavoriteAlarmEvent(FavoriteAlarmType alarmType, Long messageId, Long channelId) {
        }
    }

    public static final class PmNotificationEvent {
        public enum PmNotificationType {
            PM_ANNOUNCEMENT,
            URGENT_NOTIFICATION;

            private PmNotificationType() {}
        }

        public PmNotificationEvent(PmNotificationType pmNotificationType) {
        }
    }

    /**
     * A workspace change. Four constructors fill different subsets of the public fields. Whatever
     * a constructor does not set keeps its default: null for the strings, false for active and 0
     * for workspaceId. Every field stays writable after construction.
     */
    public static final class WorkspaceEvent {
        /**
         * Declared ahead of the enum, but it reads the workspaceId field that every constructor
         * sets.
         */
        public long getWorkspaceId() {
            return workspaceId;
        }

        public enum WorkspaceEventType {
            UPDATED_WORKSPACE_STATUS, UPDATE_DB, WORKSPACE_DELETED_BY_OWNER, WORKSPACE_NEW_CHANNEL_ADDED, WORKSPACE_SET_AS_DELETED,
            WORKSPACE_USER_REMOVED, WORKSPACE_SET_AS_FAVOURITE, WORKSPACE_REMOVED_FROM_FAVOURITE, WORKSPACE_NOTIFICATION_ON, WORKSPACE_NOTIFICATION_OFF, WORKSPACE_INTRODUCTION_UPDATE;

            private WorkspaceEventType() {}
        }

        public WorkspaceEventType type;
        public long workspaceId;
        public String name;
        public String description;
        public String iconUrl;
        public String introduction;
        public boolean active;
        public String ownerName;

        /**
         * Sets only type and workspaceId, so getName and the other string getters return null.
         */
        public WorkspaceEvent(WorkspaceEventType type, long workspaceId) {
            this.type = type;
            this.workspaceId = workspaceId;
        }

        /**
         * Adds name to type and workspaceId; description, iconUrl, introduction and ownerName stay
         * null.
         */
        public WorkspaceEvent(WorkspaceEventType type, long workspaceId, String name, int workspaceId1) {
            this.type = type;
            this.workspaceId = workspaceId;
            this.name = name;
        }

        /**
         * Fills every field except ownerName, which stays null.
         */
        public WorkspaceEvent(WorkspaceEventType type, long workspaceId, String name, String description, String iconUrl, String introduction, boolean active) {
            this.type = type;
            this.workspaceId = workspaceId;
            this.description = description;
            this.name = name;
            this.iconUrl = iconUrl;
            this.introduction = introduction;
            this.active = active;
        }

        /**
         * Note the argument order: workspaceId comes last here, after name and ownerName.
         * description, iconUrl, introduction and active keep their defaults.
         */
        public WorkspaceEvent(WorkspaceEventType type, String name, String ownerName, long workspaceId1) {
            this.type = type;
            this.workspaceId = workspaceId1;
            this.name = name;
            this.ownerName = ownerName;
        }

        public WorkspaceEventType getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isActive() {
            return active;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getOwnerName() {
            return ownerName;
        }
    }

    /**
     * Reports a transfer of channel or workspace authority, optionally followed by the user
     * leaving.
     */
    public static final class AuthorityDelegatedEvent {
        public enum AuthorityDelegationType {
            CHANNEL_AUTHORITY_DELEGATED,
            WORKSPACE_AUTHORITY_DELEGATED,
            LEAVE_AFTER_CHANNEL_AUTHORITY_DELEGATED,
            LEAVE_AFTER_WORKSPACE_AUTHORITY_DELEGATED;

            private AuthorityDelegationType() {}
        }

        /**
         * type and targetUserId are set only by the three-argument constructor, so the
         * one-argument form leaves both null; userId is final and every constructor sets it.
         */
        public AuthorityDelegationType type;

        public final Long userId;
        public Long targetUserId;

        public AuthorityDelegatedEvent(Long userId) {
            this.userId = userId;
        }

        public AuthorityDelegatedEvent(AuthorityDelegationType type, Long channelId, Long userId) {
            this.type = type;
            this.targetUserId = channelId;
            this.userId = userId;
        }

        /**
         * Unboxes userId, so an event built with a null userId throws NullPointerException here.
         */
        public long getUserId() {
            return userId;
        }

        /**
         * Returns the boxed value, so a null passes straight through to the caller.
         */
        public Long getTargetUserId() {
            return targetUserId;
        }

        public AuthorityDelegationType getType() {
            return type;
        }
    }

    /**
     * The type field is the only value kept; readers get it through getType.
     */
    public static final class InvitationEvent {
        public enum InvitationType {
            INVITATION_REQUESTED,
            INVITATION_APPROVED,
            INVITATION_REJECTED,
            INVITATION_RECALLED,
            EXTERNAL_USER_DELETED,
            SIGN_UP_OR_JOIN;

            private InvitationType(){}
        }

        public InvitationType type;

        public InvitationEvent(InvitationType type, Long firstUserNo, Long lastUserNo, String httpAuth, Long workspaceId, boolean sns) {
            this.type = type;
        }

        public InvitationType getType() {
            return type;
        }
    }

    public static final class MentionReadEvent {
        public enum MentionReadType {
            MENTION_READ, MENTION_READ_ALL;

            private MentionReadType(){}
        }

        public MentionReadEvent(MentionReadType type, Long channelId) {
        }
    }

    /**
     * Built empty and filled through setters: type and members are null until setType, and
     * setMembers or addMember, have been called.
     */
    public static final class ChannelMemberDbEvent {

        public enum DbOperation {
            INSERT_DB,
            DELETE_DB,
            UPDATE_DB,
            DELETE_CHANNEL,
            DELETE_MEMBER,
            UPDATE_MEMBER_STATUS
        }

        public DbOperation type;

        /**
         * Holds whatever list was last set. After addMember it is a fresh one-element ArrayList.
         */
        public List<InMemDbEntry> members;

        public ChannelMemberDbEvent() {
        }

        public DbOperation getType() {
            return type;
        }

        public List<InMemDbEntry> getMembers() {
            return members;
        }

        public void setType(DbOperation type) {
            this.type = type;
        }

        // Replaces the list with a new one holding only this entry.
        public void addMember(InMemDbEntry u) {
            // So a second call drops the first entry; setMembers is the way to pass several
            // members at once.
            members = new ArrayList<>();
            members.add(u);
        }

        /**
         * Keeps the caller's list reference, null included, replacing any list set before.
         */
        public void setMembers(List<InMemDbEntry> members) {
            this.members = members;
        }
    }

    /**
     * Workspace presence and feed status, with an optional integer code attached.
     */
    public static final class WorkspaceStatusEvent {

        /**
         * The numbers have gaps (-1, 1, 4, 5, 6, 11, 12, 13), so ordinals do not match them:
         * NO_WORKSPACE has ordinal 3 but is written 5.
         */
        public enum WorkspaceStatusType {
            UNKNOWN(-1),
            REFRESH(1),
            HAVE_WORKSPACE(4),
            NO_WORKSPACE(5),
            NO_WORKSPACE_ACCESS(6),
            UPDATE_MY_FEED_MESSAGE(11),
            HIDE_MY_FEED_LOADING_VIEW(12),
            UPDATE_MY_FEED_DELETED(13);

            WorkspaceStatusType(int value) {
            }
        }

        public WorkspaceStatusType type;

        /**
         * Defaults to 0 until withCode sets it.
         */
        public int code;

        public WorkspaceStatusEvent(WorkspaceStatusType type) {
            this.type = type;
        }

        public WorkspaceStatusType getType() {
            return type;
        }

        public int getCode() {
            return code;
        }

        /**
         * Changes this event and returns the same instance for chaining. For example, new
         * WorkspaceStatusEvent(NO_WORKSPACE_ACCESS).withCode(403) gives getCode() == 403. The
         * event is modified in place, not copied, so calling it again overwrites the code.
         */
        public WorkspaceStatusEvent withCode(int code) {
            this.code = code;
            return this;
        }

    }

    /**
     * Names a poll item change by type and string id.
     */
    public static final class PollItemEvent {
        public enum PollItemEventType {
            ADDED_POLL_ITEM,
            REMOVE_POLL_ITEM,
            REFRESH_POLL_ITEM;

            private PollItemEventType() {}
        }

        public PollItemEventType type;
        /**
         * Has no getter; readers take it from the public field. Both constructors set it.
         */
        public String pollItemId;

        public PollItemEvent(PollItemEventType type, String source, String pollItemId, String extra) {
            this.type = type;
            this.pollItemId = pollItemId;
        }

        public PollItemEventType getType() {
            return type;
        }

        public PollItemEvent(PollItemEventType type, String pollItemId, String extra) {
            this.type = type;
            this.pollItemId = pollItemId;
        }
    }

    public static final class UserProfileEvent {
        public enum UserProfileChangeType {
            ADDED,
            BLOCKED,
            DELETED,
            NAME_CHANGED,
            ADD_FAVORITE,
            REMOVE_FAVORITE,
            PROFILE_CHANGED,
            STATUS_MESSAGE_CHANGED,
            BYNAME_CHANGED;

            private UserProfileChangeType(){}
        }

        public UserProfileEvent(UserProfileChangeType type, String notiToken, String syncToken, boolean blocked) {
        }
    }

    public static final class StatusEvent {

        public enum StatusChangeType {
            STATUS_MESSAGE_CHANGED,
            STATUS_PROFILE_CHANGED,
            STATUS_GET_MY_INFO;

            private StatusChangeType(){}
        }

        public StatusEvent(StatusChangeType type) {
        }
    }

    /**
     * Single-type event whose public type field has no getter.
     */
    public static final class TransformToRegularEvent {
        public enum TransformType {
            TRANSFORM_TO_REGULAR_MEMBER
        }

        public TransformType type;

        public TransformToRegularEvent(TransformType type) {
            this.type = type;
        }
    }
    /**
     * Fieldless markers like NoOpEvent: the class alone carries the signal.
     */
    public static final class RefreshEvent {
    }
    public static final class ResetEvent {
    }

    public static final class TcpResponseEvent {
        public TcpResponseEvent(BlueTcpResponseContext tcpAck) {
        }
    }

    public static final class ChatroomFailEvent {
        public enum ChatroomFailType {
            CREATE_CHATROOM_FAIL,
            MESSAGE_SEND_FAIL;

            private ChatroomFailType() {
            }
        }

        public ChatroomFailEvent(ChatroomFailType failType, long tid, BlueServerResultCodeConst code) {
        }
    }

    public static final class ReservedCancelEvent {
        public enum ReservedCancelType {
            FAIL_RESERVED_CANCEL;

            private ReservedCancelType() {
            }
        }

        public ReservedCancelEvent(ReservedCancelType type, long tid, BlueServerResultCodeConst code) {
        }
    }

    /**
     * Wraps a changed setting identified by domain and key.
     */
    public static final class SettingEvent {
        /**
         * Each constant pairs with a fixed dotted key string, stored in the final field key.
         */
        public enum SettingKey {
            UNDEFINED(""),
            CONTACT_PROFILE_MESSAGE("profile.message"),
            ADMIN_APP_VERSION("admin.version"),
            ADMIN_FEATURE_POLICY("admin.policy");

            public final String key;

            SettingKey(String key) {
                this.key = key;
            }

            /**
             * Scans the constants in declaration order and returns the first whose key equals the
             * argument. For example, "admin.policy" gives ADMIN_FEATURE_POLICY, while
             * "admin.other" matches nothing and falls through to UNDEFINED. A null argument also
             * ends at UNDEFINED, because String.equals returns false for null rather than
             * throwing.
             */
            public static SettingKey fromKey(String key) {
                for (SettingKey it : SettingKey.values()) {
                    if (it.getKey().equals(key)) return it;
                }

                return UNDEFINED;
            }

            public String getKey() {
                return this.key;
            }
        }

        public SettingEvent(String domain, String key, String value) {
            SettingKey.fromKey(key);
        }
    }

    public static final class StringArrayHolder {
        public StringArrayHolder(String[] items) {
        }
    }

    public static final class StringListHolder {
        /**
         * Starts as Collections.emptyList(), which is immutable and throws on add. The constructor
         * then stores the caller's list here, so after construction items is the list that was
         * passed in.
         */
        public List<String> items = Collections.emptyList();

        public StringListHolder(List<String> items) {
            if (this.items == null) {
                this.items = Collections.emptyList();
            }
            this.items = items;
        }
    }

    /**
     * Fieldless marker event; its class alone tells a receiver anything.
     */
    public static final class ClearEvent {
    }
}
