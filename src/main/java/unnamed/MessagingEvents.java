/*
 * Groups small event and holder classes, each carrying an action enum and a few fields, next to
 * one EventBus instance created when the class loads and reachable through a static field or
 * getSharedHelper. Several nested enums map a stored key or integer code back to a constant,
 * falling back to UNDEFINED or UNKNOWN when nothing matches. Inside a class, overloaded
 * constructors chain to a fuller one and fill defaults such as -1 error codes, null messages or
 * one-element lists. Beyond the bus, the only static state is the mutable ValueHolder.defaultId,
 * and no class here calls into another.
 */
package unnamed;

import android.content.Intent;

import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ContentPair;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper.InviteResult;
import com.lansabex.mysinglesquare.core.module.messaging.PresenceStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagingEvents {

    /**
     * Created once during class initialisation; because the field is static final, every reader,
     * whether direct or through getSharedHelper, gets the same EventBus object.
     */
    public static final EventBus sharedHelper = new EventBus();

    public static EventBus getSharedHelper() {
        return sharedHelper;
    }

    /**
     * Has no fields, so a receiver can tell only that one was created, not which id, count or text
     * was passed in.
     */
    public static final class TimedMessage {

        public TimedMessage(long clientMessageId, int count, String text) {
            //NOP
        }
    }

    /**
     * Holds only the action and the poll item id, and both constructors set exactly these two
     * fields.
     */
    public static final class PollItemEvent {
        public enum PollItemAction {
            ADDED_POLL_ITEM, //투표후보 생성
            REMOVE_POLL_ITEM, //투표 후보 삭제
            REFRESH_POLL_ITEM //투료 후보 리프레쉬
        }

        public PollItemAction type;
        public String pollItemId;

        /**
         * The two constructors take their ids in a different order: here the message id comes
         * second and the poll item id third, while the three-argument overload takes the poll item
         * id second and the message id third, so swapped arguments compile without error.
         */
        public PollItemEvent(PollItemAction type, String messageId, String pollItemId, String ignore) {
            this.type = type;
            this.pollItemId = pollItemId;
        }

        public PollItemAction getType() {
            return type;
        }

        public PollItemEvent(PollItemAction type, String pollItemId, String messageId) {
            this.type = type;
            this.pollItemId = pollItemId;
        }
    }

    /**
     * Pairs an emoticon action with a count; the getters read the public fields, which can also be
     * reassigned after construction.
     */
    public static final class EmoticonEvent {
        public enum EmoticonAction {
            EMOTICON_ORDER,  //순서변경
            EMOTICON_ADD, //추가
            EMOTICON_DELETE //삭제
        }

        public EmoticonAction type;

        public int count;

        public EmoticonEvent(EmoticonAction type, int count) {
            this.type = type;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public EmoticonAction getType() {
            return type;
        }
    }

    /**
     * Has no fields, so receivers tell it apart only by its class, and its enum has a single
     * constant.
     */
    public static final class EdgeRemovalEvent {
        public enum EdgeRemovalType {
            REMOVE_EDGE
        }

        public EdgeRemovalEvent(EdgeRemovalType type) {

        }
    }

    public static final class ThemeRemovalEvent {
        public enum ThemeRemovalType {
            REMOVE_THEME
        }

        public ThemeRemovalEvent(ThemeRemovalType type) {

        }
    }

    /**
     * Reports a download outcome for one message and keeps only the message id and the status that
     * the two getters return.
     */
    public static final class MediaDownloadEvent {
        public enum MediaDownloadStatus {
            MEDIA_MSG_DOWNLOAD_SUCCESSED,
            MEDIA_MSG_DOWNLOAD_FAILED,
            MEDIA_MSG_DOWNLOAD_PROGRESS,
            MEDIA_MSG_DOWNLOAD_FAILED_EXPIRED,
        }

        public enum MediaDownloadFailure {
            DOWNLOAD_FAILED_EMPTY_URL,
            DOWNLOAD_FAILED_INVALID_TOKEN,
            DOWNLOAD_FAILED_FINISHED,
            DOWNLOAD_FAILED_INVALID_URL,
        }

        public long messageId;
        public MediaDownloadStatus result;

        /**
         * Delegates to the five-argument constructor with a null failure reason and a null file
         * path.
         */
        public MediaDownloadEvent(long messageId, MediaDownloadStatus result, int progress) {
            this (messageId, result, null, progress, null);
        }

        public long getMessageId() {
            return messageId;
        }

        public MediaDownloadStatus getResult() {
            return result;
        }

        public MediaDownloadEvent(long messageId, MediaDownloadStatus result,
                MediaDownloadFailure failure, int progress, String filePath) {
            this.messageId = messageId;
            this.result = result;

        }
    }

    /**
     * Its EditAction enum is a separate type from the same-named constants in ActionResultEvent
     * and ActionCodeEvent, so values cannot be passed from one to another.
     */
    public static final class ActionEvent {
        public enum EditAction {
            MAKE,
            EDIT,
            DELETE
        }

        public EditAction action;

        public ActionEvent(EditAction action) {
            this.action = action;
        }
    }

    /**
     * Carries a chatroom edit action and its outcome; the two-argument constructor leaves code at
     * the int default of 0, so getCode cannot tell that case from a real code of 0.
     */
    public static final class ActionResultEvent {
        public ChatroomEditAction action;
        public int code;
        public String message;

        public ActionResultEvent(ChatroomEditAction action, String message) {
            this.action = action;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

        public ActionResultEvent(ChatroomEditAction action, int code, String message) {
            this.action = action;
            this.code = code;
            this.message = message;
        }

        public enum ChatroomEditAction {
            MAKE,
            EDIT,
            DELETE
        }
    }

    /**
     * Same shape as ActionResultEvent but with its own MemberEditAction enum; the two-argument
     * constructor likewise leaves code at 0.
     */
    public static final class ActionCodeEvent {
        public MemberEditAction action;
        public int code;
        public String message;

        public ActionCodeEvent(MemberEditAction action, String message) {
            this.action = action;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

        public ActionCodeEvent(MemberEditAction action, int code, String message) {
            this.action = action;
            this.code = code;
            this.message = message;
        }

        public enum MemberEditAction {
            MAKE,
            EDIT,
            DELETE
        }
    }

    /**
     * Has no fields, so the AnnouncementDisplayType passed in cannot be read back from an
     * instance.
     */
    public static final class AnnouncementDisplayEvent {

        public enum AnnouncementDisplayType {
            SHOW_NEW_ANNOUNCEMENT,
            SHOW_NEW_VERSION
        }
        public AnnouncementDisplayEvent(AnnouncementDisplayType type) {
            //NOP
        }
    }

    public static final class AnnouncementEvent {

        public enum AnnouncementType {
            PM_ANNOUNCEMENT,
            URGENT_NOTIFICATION
        }

        public AnnouncementType type;

        public AnnouncementEvent(AnnouncementType type) {
            this.type = type;
        }
    }

    /**
     * Built in two steps: the constructor sets the action, and setFavoriteId returns this so it
     * can be chained, e.g. new FavoriteEvent(FavoriteAction.ADD_FAVORITE).setFavoriteId(42) gives
     * getFavoriteId() 42 and getAction() ADD_FAVORITE.
     */
    public static final class FavoriteEvent {

        public enum FavoriteAction {
            UPDATE_FAVORITE, // 즐겨찾기 데이터 전체 갱신
            ADD_FAVORITE,    // 즐겨찾기 추가
            REMOVE_FAVORITE  // 즐겨찾기 삭제
        }

        /**
         * Stays 0 unless setFavoriteId is called.
         */
        public long favoriteId;

        public FavoriteAction type;

        public FavoriteEvent(FavoriteAction type) {
            this.type = type;
        }

        public FavoriteAction getAction() {
            return type;
        }

        public long getFavoriteId() {
            return favoriteId;
        }

        public FavoriteEvent setFavoriteId(long favoriteId) {
            this.favoriteId = favoriteId;
            return this;
        }
    }

    public static final class OpenChatEvent {

        public enum OpenChatType {
            CREATE_OPENCHAT
        }

        public OpenChatType type;

        public OpenChatEvent(OpenChatType type) {
            this.type = type;
        }
    }


    public static final class AppFinishEvent {

        public enum AppEvent {
            APP_FINISH
        }

        public AppEvent type;

        public AppFinishEvent(AppEvent type) {
            this.type = type;
        }
    }

    public static final class PresenceEvent {

        public enum PresenceRequestType {
            GET_PRESENCE
        }

        public PresenceRequestType type;

        public PresenceEvent(PresenceRequestType type) {
            this.type = type;
        }

        public PresenceRequestType getType() {
            return type;
        }
    }

    /**
     * Unlike most events here, all three fields are final, so the failure type, id and server
     * result code are fixed once the event is built.
     */
    public static final class ChatroomFailureEvent {

        public enum ChatroomFailureType {
            CREATE_CHATROOM_FAIL,
            MESSAGE_SEND_FAIL
        }

        public final ChatroomFailureType type;
        public final long id;
        public final BlueServerResultCodeConst resultCode;

        public ChatroomFailureEvent(ChatroomFailureType type, long clientChatroomId, BlueServerResultCodeConst resultCode) {
            this.type = type;
            this.id = clientChatroomId;
            this.resultCode = resultCode;
        }

        public ChatroomFailureType getType() {
            return type;
        }

        public long getId() {
            return id;
        }

        public BlueServerResultCodeConst getResultCode() {
            return resultCode;
        }
    }

    /**
     * Has no fields; none of the constructor arguments can be read back from an instance.
     */
    public static final class ReservedCancelEvent {

        public enum ReservedCancelType {
            FAIL_RESERVED_CANCEL
        }

        public ReservedCancelEvent(ReservedCancelType type, long clientId, BlueServerResultCodeConst reasonCode) {
            //NOP
        }
    }

    /**
     * Has no fields; the failure type, client id and reason code passed in are not readable
     * afterwards.
     */
    public static final class InviteDisabledEvent {

        public enum ChatroomInviteFailure {
            DISABLE_USER_INVITE_CHATROOM_FAIL
        }

        public InviteDisabledEvent(ChatroomInviteFailure type, long clientId, BlueServerResultCodeConst reasonCode) {
            //NOP
        }
    }

    public static final class SettingChangeEvent {

        /**
         * Each constant holds the exact string that fromKey compares against, and UNDEFINED is
         * what fromKey returns when no constant matches.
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

            public String getKey() {
                return key;
            }

            /**
             * Scans the constants in declaration order and returns the first whose key equals the
             * argument, case-sensitively; e.g. "admin.policy" gives ADMIN_FEATURE_POLICY and
             * "admin.other" gives UNDEFINED. Because equals is called on the constant's key, a
             * null argument yields UNDEFINED instead of throwing.
             */
            public static SettingKey fromKey(String key) {
                for (SettingKey setting : SettingKey.values()) {
                    if (setting.getKey().equals(key)) {
                        return setting;
                    }
                }

                return UNDEFINED;
            }
        }

        public final SettingKey type;
        public final String value;

        /**
         * Only the key decides the type; the namespace is not consulted, so the same key under two
         * namespaces maps to the same SettingKey, while the value is kept as given.
         */
        public SettingChangeEvent(String namespace, String key, String value) {
            this.type = SettingKey.fromKey(key);
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public SettingKey getType() {
            return type;
        }
    }

    /**
     * The payload is typed Object, so whoever reads getPayload has to cast it to whatever the
     * sender stored for that BlockedUserType.
     */
    public static final class BlockedUserEvent {

        public enum BlockedUserType {
            ALL_BLOCKED_USER_CREATE_CHATROOM,
            PARTIAL_BLOCKED_USER_CREATE_CHATROOM,
            ALL_BLOCKED_USER_INVITE,
            PARTIAL_BLOCKED_USER_INVITE,
            BLOCKED_CHATBOT_CREATE_CHATROOM,
            BLOCKED_CHATBOT_INVITE,
            BLOCKED_CHATBOT_CREEATE_IN_GROUP_CHATROOM
        }

        public BlockedUserType type;
        public Object payload;

        public BlockedUserEvent(BlockedUserType type, long clientChatroomId, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public Object getPayload() {
            return payload;
        }

        public BlockedUserType getType() {
            return type;
        }
    }

    /**
     * Describes one media operation result; every shorter constructor funnels into the
     * six-argument one, which is the only place the fields are assigned.
     */
    public static final class MediaUploadEvent {

        /**
         * Despite the class name, the constants cover upload, download, playback and copy
         * outcomes.
         */
        public enum MediaOperationType {
            MEDIA_MSG_UPLOAD_SUCCESSED,
            MEDIA_MSG_UPLOAD_FAILED,
            MEDIA_MSG_UPLOAD_PROGRESS,
            MEDIA_MSG_UPLOAD_EXCEPTION,

            MEDIA_MSG_DOWNLOAD_SUCCESSED,
            MEDIA_MSG_DOWNLOAD_FAILED,
            MEDIA_MSG_DOWNLOAD_PROGRESS,

            MEDIA_PLAY_START_BUBBLE,
            MEDIA_PLAY_STOP_BUBBLE,
            MEDIA_PLAY_PROGRESS_BUBBLE,
            MEDIA_MSG_DOWNLOAD_FAILED_EXPIRED,

            MEDIA_MSG_DOWNLOAD_FAILED_THUMBNAIL_NOT_CREATED,

            MEDIA_MSG_COPY_SUCCESSED,
            MEDIA_MSG_COPY_FAILED,
        }

        public enum MediaUploadFailure {
            DOWNLOAD_FAILED_EMPTY_URL,
            DOWNLOAD_FAILED_INVALID_TOKEN,
            DOWNLOAD_FAILED_FINISHED,
            DOWNLOAD_FAILED_INVALID_URL,

            UPLOAD_FAILED,
            UPLOAD_FAILED_EXCEPTION,
            UPLOAD_FAILED_FORMAT_MISMATCHED_FILE,
            UPLOAD_FAILED_INFECTED_FILE,

            COPY_FAILED,
            COPY_FAILED_EXCEPTION,
            COPY_FAILED_FORMAT_MISMATCHED_FILE,
            COPY_FAILED_SIZE_OVERFLOW,
            COPY_FAILED_EXPIRED,
            COPY_FAILED_SAME_FILE_NAME,
            UPLOAD_FAILED_SPE_CHECK_ERROR,
        }

        /**
         * Holds the first long passed to the constructor: called a client id in the three-argument
         * overloads and a chatroom id in the longer ones.
         */
        public long id;
        public MediaOperationType mediaType;
        public MediaUploadFailure errorType;
        public int errorCode;
        public String errorMessage;

        /**
         * Passes -1 as errorCode and null as errorMessage, so -1 from getErrorCode means no
         * numeric code was supplied.
         */
        public MediaUploadEvent(long clientId, MediaOperationType mediaType, MediaUploadFailure errorType) {
            this(clientId, -1, mediaType, errorType, -1, null);
        }

        /**
         * Passes a null failure type, so getErrorType returns null for events built through this
         * overload.
         */
        public MediaUploadEvent(long clientId, MediaOperationType mediaType, int errorCode) {
            this(clientId, -1, mediaType, null, errorCode, null);
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public long getId() {
            return id;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public MediaUploadFailure getErrorType() {
            return errorType;
        }

        public MediaOperationType getMediaType() {
            return mediaType;
        }
        /**
         * Fills errorCode with -1, matching the three-argument overload that takes a failure type.
         */
        public MediaUploadEvent(long chatroomId, long ignore, MediaOperationType mediaType, MediaUploadFailure errorType, String errorMessage) {
            this (chatroomId, ignore, mediaType, errorType, -1, errorMessage);
        }

        public MediaUploadEvent(long chatroomId, long ignore, MediaOperationType mediaType, MediaUploadFailure errorType, int errorCode, String errorMessage) {
            this.id = chatroomId;
            this.mediaType = mediaType;
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
    /**
     * Carries no data; this and the other empty classes in this file can be told apart only by
     * their class.
     */
    public static final class NoopEvent {
        //NOP
    }

    public static final class StatusEvent {

        public enum StatusAction {
            STATUS_MESSAGE_CHANGED,
            STATUS_PROFILE_CHANGED,
            STATUS_GET_MY_INFO,
        }

        public StatusAction type;

        public StatusEvent(StatusAction type) {
            this.type = type;
        }

        public StatusAction getType() {
            return type;
        }
    }


    /**
     * Mutable boolean wrapper; EnabledEvent has the same shape, but the two are distinct types and
     * one cannot stand in for the other.
     */
    public static final class FlagHolder {
        public boolean flag;

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public static final class SpacerEvent {
        //NOP
    }


    /**
     * chatroomId is final while notified and silent are public and mutable, so which chatroom it
     * matches is fixed at construction but the flags can change afterwards.
     */
    public static final class NotificationState {
        public boolean notified = false;
        public boolean silent = false;
        public final long chatroomId;

        /**
         * Leaves silent false; the three-argument overload is the only constructor that sets it.
         */
        public NotificationState(long chatroomId, boolean notified) {
            this.chatroomId = chatroomId;
            this.notified = notified;
            this.silent = false;
        }

        // a chatroom id of -1 matches every chatroom
        public boolean matchesChatroom(final long id) {
            // For example, a state built with -1 matches ids 5 and 9 alike, while one built with 5
            // matches only 5.
            return (chatroomId == -1L || (chatroomId == id));
        }

        public boolean getNotified() {
            return notified;
        }

        public boolean getSilent() {
            return silent;
        }

        public NotificationState(long chatroomId, boolean notified, boolean silent) {
            this.chatroomId = chatroomId;
            this.notified = notified;
            this.silent = silent;
        }
    }

    public static final class FillerEvent {
        //NOP
    }

    public static final class BlankEvent {
        //NOP
    }

    public static final class MarkerEvent {
        //NOP
    }

    /** The access token has expired (posted on HTTP 401); the screens refresh it. */
    public static final class ReservedEvent {
        //NOP
    }

    /** The server no longer accepts this user; the screens hand on to the token check. */
    public static final class EmptyMarkerEvent {
        //NOP
    }

    /**
     * The field is final, but the Intent it refers to is itself mutable and can still be changed
     * through it.
     */
    public static final class IntentHolder {

        public final Intent intent;

        public IntentHolder(Intent intent) {
            this.intent = intent;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    public static final class EventTargetPair {

        public final InviteResult event;
        public final ChannelChangedEvent target;

        public ChannelChangedEvent getTarget() {
            return target;
        }

        public InviteResult getEvent() {
            return event;
        }

        public EventTargetPair(InviteResult event, ChannelChangedEvent target) {
            this.event = event;
            this.target = target;
        }

        /**
         * Checks event for null first, so a pair built with a null event matches no id instead of
         * throwing; otherwise compares the event's client chatroom id with the argument.
         */
        public boolean matchesId(final long otherId) {
            return (event != null && (event.getClientChatroomId() == otherId));
        }
    }

    public static final class EnabledEvent {

        public boolean flag;

        public EnabledEvent(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public static final class RefreshEvent {
        public enum RefreshType {
            NEED_TO_DB_REFRESH,
            NEED_TO_SERVER_DATA_REFRESH,
            CHATROOM_DESTROYED_EXIT_VIEW,
            ALARM_CANCEL_IMPORTANT_MSG,
            EXCEED_IMPORTANT_MSG_CNT,
            EXCEED_IMPORTANT_MSG_ALARM_CNT,
            FILE_TYPE_DOWNLOAD_SUCCESS,
            REFRESH_DETAILS_MESSAGE
        }
        /**
         * Final, so an event's refresh type cannot change after construction.
         */
        public final RefreshType state;

        public RefreshEvent(RefreshType state) {
            this.state = state;
        }

        public RefreshEvent(RefreshType state, long chatroomId) {
            this.state = state;
        }

        public RefreshType getState() {
            return state;
        }
    }

    /**
     * A null argument is replaced with Collections.emptyList(), so names is not null right after
     * construction. That list rejects add with UnsupportedOperationException, while a non-null
     * argument is stored by reference, not copied.
     */
    public static final class NameListWrapper {

        public List<String> names = Collections.emptyList();

        public NameListWrapper(List<String> names) {
            if (names == null) {
                names = Collections.emptyList();
            }
            this.names = names;
        }
    }

    public static final class NameListHolder {

        public List<String> names;

        /**
         * Same null handling as NameListWrapper: null becomes an immutable empty list, and
         * anything else is kept by reference.
         */
        public NameListHolder(List<String> names) {
            if (names == null) {
                names = Collections.emptyList();
            }
            this.names = names;
        }
    }

    public static final class NamesEvent {

        public NamesEvent(String[] names) {
            //NOP
        }
    }

    public static final class NameHolder {
        public String name;

        public NameHolder(String value) {
            this.name = value;
        }

        public String getName() {
            return name;
        }
    }

    public static final class TitleHolder {
        public String title;

        public TitleHolder(String value) {
            this.title = value;
        }

        public String getTitle() {
            return title;
        }
    }

    public static final class ValueHolder {
        /**
         * Public, static and not final, so it is shared process-wide and any assignment changes it
         * for every reader; it starts equal to MEMO_CHANGED.
         */
        public static int defaultId = 10001;
        /**
         * The memo list changed (a memo saved, edited or deleted): the value MemoDataHandler reloads on.
         */
        public static final int MEMO_CHANGED = 10001;
        /**
         * The memo groups changed.
         */
        public static final int MOU = 10002;
        /**
         * Set by the constructor, so new ValueHolder(ValueHolder.MEMO_CHANGED).getValue() returns
         * 10001.
         */
        public int value = 0;

        public ValueHolder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final class MessageEvent {

        /**
         * Each constant carries an integer code that fromCode maps back to it; the codes run from
         * 0 to 11 without gaps, with -1 for UNKNOWN.
         */
        public enum MessageDbAction {
            UNKNOWN(-1),
            INSERT_DB(0),         //삽입
            DELETE_DB(1),         //삭제
            UPDATE_DB(2),
            UPDATE_DB_MSG_SEND_STATUS(3),
            UPDATE_DB_MSG_CONTENTS(4),
            UPDATE_DB_MSG_READ_COUNT(5),
            UPDATE_DB_OPENGRAPH_DATA(6),
            UPDATE_CHANNEL_STATUS(7),
            UPDATE_RESERVED_MSG_FAIL_STATUS(8),
            REFRESH_IMPORTANT_MSG(9),
            UPDATE_DB_MSG_REACTION_DATA(10),
            UPDATE_LIST_REACTION_DATA(11),

            ;

            public final int code;

            MessageDbAction(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }

            /**
             * Linear scan over values(), which builds a fresh array on each call, returning the
             * first constant with the given code; unmatched codes such as 12 or -5 return UNKNOWN,
             * as does -1 itself.
             */
            public static MessageDbAction fromCode(int code) {
                for (MessageDbAction action : values()) {
                    if (action.getCode() == code) {
                        return action;
                    }
                }

                return UNKNOWN;
            }
        }

        public final MessageDbAction type;
        public final long chatroomId;
        /**
         * Stored by reference, so later changes to the caller's list show through getMessages but
         * not through messageIds, which is filled once in the constructor.
         */
        public final List<MessageKey> messages;
        public final List<Long> messageIds;

        /**
         * Wraps the single key in a new mutable list and delegates to the list constructor.
         */
        public MessageEvent(MessageDbAction type,  long clientChatroomId, MessageKey message) {
            this (type, clientChatroomId, singletonList(message));
        }

        /**
         * Builds a MessageKey for messageId whose payload is a MessageEntity2 holding the sender,
         * text, chatroom id and send status, then wraps it in a one-message event. The chatroom id
         * ends up both on the event and inside the payload.
         */
        public static MessageEvent create(MessageDbAction type, long chatroomId,
                                          long messageId, long senderId,
                                          String contents, MessageStatus status) {
            final MessageKey messageKey = MessageKey.ofMessageId(messageId)
                    .setPayload(
                            new MessageEntity2()
                                    .setSenderId(senderId)
                                    .setText(contents)
                                    .setClientChatroomId(chatroomId)
                                    .setSendStatus(status)
                    );

            return new MessageEvent(type, chatroomId, messageKey);
        }

        /**
         * Unlike Collections.singletonList, returns a mutable ArrayList that callers may extend; a
         * null key is added as a null element.
         */
        public static List<MessageKey> singletonList(MessageKey message) {
            List<MessageKey> keys = new ArrayList<>();
            keys.add(message);

            return keys;
        }

        /**
         * messages must not be null, because the loop iterates it and would throw
         * NullPointerException; a null element also throws when its mMessageId is read. For
         * example, keys for ids 7 and 9 give messageIds [7, 9] in the same order.
         */
        public MessageEvent(MessageDbAction type,  long clientChatroomId, List<MessageKey> messages) {
            this.type = type;
            this.chatroomId = clientChatroomId;
            this.messages = messages;

            this.messageIds = new ArrayList<>();
            for (final MessageKey message : messages) {
                messageIds.add(message.mMessageId);
            }
        }

        public MessageDbAction getType() {
            return type;
        }

        public List<MessageKey> getMessages() {
            return messages;
        }

        public long getChatroomId() {
            return chatroomId;
        }

        public List<Long> getMessageIds() {
            return messageIds;
        }
    }

    /**
     * No constructor sets names, so getNames returns null unless the public field is assigned
     * directly; the shorter overloads leave nickname null and flag false.
     */
    public static final class ContactEvent {

        public enum ContactAction {
            ADDED,
            BLOCKED,
            DELETED,
            NAME_CHANGED,
            ADD_FAVORITE,
            REMOVE_FAVORITE,
            PROFILE_CHANGED,
            STATUS_MESSAGE_CHANGED,
            BYNAME_CHANGED,
            ADDED_AS_VIP,
            REMOVED_FROM_VIP,
            ADDITIONAL_ADDRESS
        }

        public String[] names;
        public ContactAction type;
        public String userId;
        public String nickname;
        public boolean flag;

        public ContactEvent(ContactAction type, String userId) {
            this.type = type;
            this.userId = userId;
        }

        public ContactEvent(ContactAction type, String userId, String nickname) {
            this.type = type;
            this.userId = userId;
            this.nickname = nickname;
        }

        public ContactEvent(ContactAction type, String userId, String nickname, boolean flag) {
            this.type = type;
            this.userId = userId;
            this.nickname = nickname;
            this.flag = flag;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }

        public String[] getNames() {
            return names;
        }

        public ContactAction getType() {
            return type;
        }

        public boolean getFlag() {
            return flag;
        }
    }


    /**
     * Has no fields; the sync arguments cannot be read back from an instance.
     */
    public static final class MessageSyncEvent {

        public MessageSyncEvent(long clientChatroomId, long sinceMessageId,
                                PresenceStatus status, ContentPair content, int unreadCount) {
            //NOP
        }

    }

    /**
     * Has no fields, so the response context passed in is not available to receivers.
     */
    public static final class TcpResponseEvent {

        public TcpResponseEvent(BlueTcpResponseContext context) {
            //NOP
        }
    }

    /**
     * type is final but channelId is not, so the channel id can be reassigned after construction.
     */
    public static final class ChannelStatusEvent {

        public enum ChannelStatusAction {
            REFRESH_VCHAT_STATUS,
            UPDATE_CHANNEL_STATUS
        }

        public final ChannelStatusAction type;
        public long channelId;

        public ChannelStatusEvent(ChannelStatusAction type, long channelId) {
            this.type = type;
            this.channelId = channelId;
        }

        public long getChannelId() {
            return channelId;
        }

        public ChannelStatusAction getType() {
            return type;
        }
    }

    public static final class TaskEvent {

        public enum TaskDbAction {
            UNKNOWN(-1),
            INSERT_TASK_DB(0),
            DELETE_TASK_DB(1),
            UPDATE_TASK_DB(2),
            ;

            /**
             * Unlike MessageDbAction, these constants expose no code field, getter or fromCode
             * lookup, so the numbers in the declarations cannot be read back.
             */
            TaskDbAction(int code) {
            }

        }

        public TaskDbAction type;

        public TaskEvent(TaskDbAction type) {
            this.type = type;
        }

        public TaskDbAction getType() {
            return type;
        }
    }


    public static final class MemberChangeEvent {

        public enum MemberChangeType {
            ADDED,
            REMOVED,
            NAME_CHANGED,
            MEMBER_CHANGED,
            PROFILE_CHANGED,
            ADDED_WITH_BUDDY,
        }

        public MemberChangeType type;

        public MemberChangeEvent(MemberChangeType type) {
            this.type = type;
        }

        public MemberChangeType getType() {
            return type;
        }
    }

    public static final class ChatroomEvent {

        public enum ChatroomDbAction {
            UNKNOWN(-1),
            INSERT_DB(0),
            DELETE_DB(1),
            DELETE_DB_FROM_OTHER_DEVICE(2),
            DELETE_DB_BY_EXPELLED(3),
            DELETE_DB_BY_DESTRUCTION(4),

            UPDATE_DB(5),
            UPDATE_DB_ALERT_ONOFF(6),

            UPDATE_DB_NEW_SERVER_CHATROOM_ID(7),
            UPDATE_DB_TITLE(8),
            UPDATE_DB_PROFILE_URL(9),
            UPDATE_DB_CHATROOM_IS_INVALID(10),
            UPDATE_DB_CREATE_CHATROOM_FAILED(11),
            UPDATE_DB_OLDEST_MESSAGE_TID(12),
            UPDATE_DB_OPTION_HAS_ALL_MEMBER(13),
            UPDATE_DB_CHATROOM_STATUS(14),
            UPDATE_DB_UNREAD_COUNT(15),
            UPDATE_DB_CREATE_ROOM_NOTI(16),
            UPDATE_DB_RELOAD_CHATROOM(17),
            UPDATE_DB_NICKNAME_TITLE(19),
            UPDATE_DB_CHATROOM_MEMBER_CHAGNED(21),
            UPDATE_VOICE_LANGUAGE_STATUS(22),
            UPDATE_PROFILE_STATUS(23),
            UPDATE_MY_FEED_MESSAGE(24),
            UPDATE_DB_READ_ALL_UNREAD_MESSAGE(25), //read all messages
            HIDE_MY_FEED_LOADING_VIEW(26),
            UPDATE_MY_FEED_DELETED(27), // myFeed deleted
            UPDATE_DB_CHATTYPE_CHANGED_TO_GROUP(28),
            ;

            /**
             * As with TaskDbAction, no field, getter or lookup reads the code back, so only the
             * constant itself identifies the action.
             */
            ChatroomDbAction(int code) {
            }
        }

        public ChatroomDbAction type;
        /**
         * Stays null when the type-only constructor is used, so getChatrooms can return null;
         * findChatroom checks for that case.
         */
        public List<ChatroomEntity> chatrooms;

        public ChatroomEvent(ChatroomDbAction type) {
            this.type = type;
        }

        /**
         * Linear search returning the first chatroom whose client id equals the argument, or null
         * when the list is null or nothing matches. With duplicate ids the earlier entry wins, and
         * a null element throws when its id is read.
         */
        public ChatroomEntity findChatroom(long clientChatroomId) {
            if (chatrooms == null) {
                return null;
            }

            for (ChatroomEntity chatroom : chatrooms) {
                if (clientChatroomId == chatroom.getClientChatroomId()) {
                    return chatroom;
                }
            }

            return null;
        }

        public ChatroomDbAction getType() {
            return type;
        }

        public List<ChatroomEntity> getChatrooms() {
            return chatrooms;
        }

        public ChatroomEvent(ChatroomDbAction type, List<ChatroomEntity> chatrooms) {
            this.type = type;
            this.chatrooms = chatrooms;
        }

        public ChatroomEvent(ChatroomDbAction type, ChatroomEntity chatroom) {
            // Wraps the single chatroom with ChatroomEntity.wrapInList and delegates, so chatrooms
            // is whatever list that helper returns.
            this(type, ChatroomEntity.wrapInList(chatroom));
        }
    }


    public static final class ChatroomMemberEvent {

        public enum ChatroomMemberDbAction {
            INSERT_DB,                  // 삽입시
            UPDATE_DB,
            UPDATE_DB_MEMBER_TYPE,      // 멤버타입이 변경될시
            @Deprecated
            UPDATE_DB_OWNER_CHANGED,
            MARK_AS_DELETE,             // 삭제시
        }

        public ChatroomMemberDbAction type;
        public long chatroomId;
        public List<ChatroomMemberEntity> members;

        public ChatroomMemberEvent(ChatroomMemberDbAction type, long clientChatroomId,
                                   ChatroomMemberEntity member, boolean ignore) {
            // Wraps the single member with ChatroomMemberEntity.listOf and delegates to the list
            // constructor.
            this (type, clientChatroomId, ChatroomMemberEntity.listOf(member), ignore);
        }

        public ChatroomMemberEvent(ChatroomMemberDbAction type, long clientChatroomId,
                                   List<ChatroomMemberEntity> members, boolean ignore) {
            this.type = type;
            this.chatroomId = clientChatroomId;
            this.members = members;
        }

        public ChatroomMemberDbAction getType() {
            return type;
        }

        public List<ChatroomMemberEntity> getMembers() {
            return members;
        }

        public long getChatroomId() {
            return chatroomId;
        }

        public boolean matchesChatroom(final long otherId) {
            // Ids of zero or below never match, on either side: an event for chatroom 12 matches
            // 12 but not 13, and one built with 0 or -1 matches nothing. This differs from
            // NotificationState, where -1 matches every chatroom.
            if (otherId <= 0L || chatroomId <= 0L) {
                return false;
            }

            return (otherId == chatroomId);
        }
    }

}
