/*
 * Turns a notification received as JSON into a typed object, and builds such objects locally.
 * parseJson and createFrom let NotificationPayload.fromJson read the generic fields, look the
 * messageType string up in BlueNotiType, and call the matching nested class's public one-argument
 * NotificationPayload constructor by reflection. Each nested class adds meaningful getters over
 * the inherited generic slots (userId, data1 to data12, inviteCodeMessage, notiReason, flags), and
 * many add constructors that assemble a payload for local use. Enter, EnterHidden and
 * ChatroomMember also parse per-device key JSON out of those slots and cache the result, while
 * SecureInvited lazily parses nested message lists.
 */
package com.lansabex.teams.core.module.messaging;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageList;
import unnamed.KeyInfoPackage;
import unnamed.Logger2;
import unnamed.TeamsUtils;
import unnamed.NotificationPayload;

/**
 * Base of every typed notification; the payload fields it inherits are filled by the
 * NotificationPayload copy constructor, and the enum tag is held next to them.
 */
public class BlueNoti extends NotificationPayload {

    public static final String TAG = "c";
    /**
     * Set once by the constructor from the constant each subclass passes, not from the payload's
     * messageType, so for UNDEFINED objects or shared classes the raw name is only available
     * through getNotiTypeName.
     */
    public BlueNotiType type;

    /**
     * Every subclass funnels through here with a fixed constant, which is why the tag follows the
     * Java class chosen and not the text that was parsed.
     */
    public BlueNoti(BlueNotiType type, NotificationPayload notificationPayload) {
        super(notificationPayload);

        this.type = type;
    }

    /**
     * A malformed string makes the JSONObject constructor throw JSONException, which is logged and
     * turned into null; well-formed text goes on to createFrom, which can also return null.
     */
    public static BlueNoti parseJson(String jsonStrValue) {
        try {
            return createFrom(new JSONObject(jsonStrValue));
        } catch (JSONException e) {
            Logger2.logException(e, BlueNoti.class.getSimpleName());
            return null;
        }
    }

    /**
     * Returns null for a null object, an unreadable payload or a failed constructor call, but an
     * UNDEFINED instance for an unknown type, so callers can tell "could not read" apart from "do
     * not know this type".
     */
    public static BlueNoti createFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger2.logError("createFrom(), failed to parse json,jsonObject is null", BlueNoti.class.getSimpleName());
            return null;
        }

        // The generic fields, including messageType, are read here; nothing type-specific is
        // parsed until a subclass getter runs.
        NotificationPayload notiEntry = NotificationPayload.fromJson(jsonObject);
        if (notiEntry == null) {
            Logger2.logError("createFrom(), failed to parse json, notiEntry is null", BlueNoti.class.getSimpleName());
            return null;
        }

        // Lookup is by exact, case-sensitive constant name: "ENTER" yields ENTER and Enter.class,
        // while "enter", an empty string or a null name all yield UNDEFINED.
        BlueNotiType type = BlueNotiType.fromName(notiEntry.messageType);
        Class<?> clazz = type.getNoticeClass();
        // Among the shown constants only UNDEFINED has a null class, so both tests catch the same
        // case; the fallback object keeps the parsed payload for logging or display.
        if (type == BlueNotiType.UNDEFINED || clazz == null) {
            Logger2.logError("createFrom(), undefined Noti message, UNDEFINED", BlueNoti.class.getSimpleName());
            return new BlueNoti(BlueNotiType.UNDEFINED, notiEntry);
        }

        try {
            // getConstructor only finds public constructors taking exactly NotificationPayload, so
            // every class listed in the enum must keep one. For CHATROOM_DESTROYED_BY_SYSTEM the
            // class is ChatroomDestroyedByOwner, whose constructor tags the result
            // CHATROOM_DESTROYED_BY_OWNER; getNotiTypeName still returns the system name.
            return (BlueNoti) clazz.getConstructor(NotificationPayload.class).newInstance(notiEntry);
        } catch (Exception e) {
            Logger2.logException(e, BlueNoti.class.getSimpleName());
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The enum tag comes first so logs show the resolved type even when the raw messageType
        // differs, as in the UNDEFINED fallback.
        sb.append("blueNotiType:").append(type).append(", ");
        sb.append(super.toString());
        return sb.toString();
    }

    // =============================================================================================
    // BlueNoti implementation
    // =============================================================================================

    public BlueNotiType getType() {
        // The resolved constant; UNDEFINED for names the enum does not know.
        return type;
    }

    public String getNotiTypeName() {
        // Raw string taken from the payload, kept even when the enum lookup failed or two names
        // share one class.
        return messageType;
    }

    // =============================================================================================
    // Notification Types
    // =============================================================================================

    /**
     * Room profile update notification class
     */
    public static class ChatroomProfileUpdated extends BlueNoti {

        public ChatroomProfileUpdated(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.CHATROOM_PROFILE_UPDATED, notificationPayload);
        }

        public ChatroomProfileUpdated(long ownerId, String roomName, String roomProfilePath) {
            // Builds a payload under this type's name with the owner id and the two strings placed
            // in argument order after it.
            this(new NotificationPayload(BlueNotiType.CHATROOM_PROFILE_UPDATED.name(),
                    ownerId,
                    roomName,
                    roomProfilePath,
                    null)
            );
        }

        public String getRoomName() {
            return data2;
        }
    }

    /**
     * Room title update notification class
     */
    public static class ChatroomTitleUpdated extends BlueNoti {

        public ChatroomTitleUpdated(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.CHATROOM_TITLE_UPDATED, notificationPayload);
        }

        public ChatroomTitleUpdated(long userId, String roomName, String roomTitle) {
            // The type name is written with name(), which is the same string fromName matches, so
            // a payload built here round-trips through createFrom back to this class.
            this(new NotificationPayload(BlueNotiType.CHATROOM_TITLE_UPDATED.name(),
                    userId,
                    roomName,
                    roomTitle,
                    null)
            );
        }

        public String getTitle() {
            // Returns the title unshortened; getDecodedData2 gives the display form.
            return data2;
        }

        @Override
        public String getDecodedData2() {
            // Only the decoded form passes through TeamsUtils.ellipsize; getTitle keeps the full
            // value.
            return TeamsUtils.ellipsize(data2);
        }

        public long getUserId() {
            return userId;
        }

        public String getRoomName() {
            // The room name lives in data1 for this type, with the title in data2.
            return data1;
        }
    }

    /**
     * Entry notification whose data slots carry up to ten per-device key descriptions as JSON
     * strings, parsed on demand and cached; ChatroomMember reuses all of this with a different
     * slot range.
     */
    public static class Enter extends BlueNoti {

        /**
         * Null means "not parsed yet"; once filled it is returned as is, so later changes to the
         * data slots are not seen unless this is reset to null. An empty list is cached too, so a
         * notification without keys is parsed only once.
         */
        public List<SecureChatPublicKeyInfo> keyInfoCache = null;

        public Enter(NotificationPayload notificationPayload) {
            // Used by createFrom; subclasses use the two-argument form below to supply their own
            // tag.
            super(BlueNotiType.ENTER, notificationPayload);
        }

        public Enter(BlueNotiType blueNotiType, NotificationPayload notificationPayload){
            // Lets ChatroomMember share the key parsing while being tagged CHATROOM_MEMBER.
            super(blueNotiType, notificationPayload);
        }

        public Enter(long userId, String roomId, String inviteMessage) {
            // Builds a payload under this type's name with the user id, the room id, a run of
            // nulls and the invite text as the last argument.
            this (
                new NotificationPayload(
                    BlueNotiType.ENTER.name(),
                    userId,
                    roomId,
                    null,
                    null,
                    null,
                    null,
                    null,
                    inviteMessage
                )
            );
        }

        // ---------------------------------------------------------
        // Implementation
        // ---------------------------------------------------------

        public String getSenderName() {
            // The sender's name is carried in the inviteCodeMessage field for this type.
            return inviteCodeMessage;
        }

        public KeyInfoPackage getKeyInfoPackage() {
            // Goes through getKeyInfoList, so the cache is filled on first use and shared with the
            // other key methods.
            List<SecureChatPublicKeyInfo> keyInfoList = getKeyInfoList();

            // A notification with no usable keys yields null rather than an empty package.
            if ( keyInfoList != null && keyInfoList.size() != 0 )
            {
                // All parsed keys are attributed to the single userId of this notification.
                return new KeyInfoPackage (getUserId(), keyInfoList);
            }

            return null;
        }

        /**
         * Returns a list with at most one element, or null when there are no usable keys, never an
         * empty list.
         */
        public List<KeyInfoPackage> getKeyInfoPackages() {
            List<SecureChatPublicKeyInfo> keyInfoList = getKeyInfoList();

            // Same emptiness test as in getKeyInfoPackage, applied up front so the null result is
            // decided before any package is built.
            if (keyInfoList == null || keyInfoList.size() == 0)
            {
                return null;
            }

            KeyInfoPackage keyInfoPackage = getKeyInfoPackage();

            if (keyInfoPackage == null)
            {
                return null;
            }

            List<KeyInfoPackage> packageList = new ArrayList<>();
            packageList.add(keyInfoPackage);

            return packageList;
        }

        /**
         * Always returns ten entries, one per slot data2 to data11 in that order; an entry is null
         * where the slot is empty or does not hold a complete key object. ChatroomMember overrides
         * this with data3 to data12.
         */
        public SecureChatPublicKeyInfo[] getKeyInfoArray() {
            return new SecureChatPublicKeyInfo[] {
                parseKeyInfo(data2),
                parseKeyInfo(data3),
                parseKeyInfo(data4),
                parseKeyInfo(data5),
                parseKeyInfo(data6),
                parseKeyInfo(data7),
                parseKeyInfo(data8),
                parseKeyInfo(data9),
                parseKeyInfo(data10),
                parseKeyInfo(data11),
            };
        }

        /**
         * Compacts the array into the cache in slot order, dropping nulls; for example, a valid
         * key in data2, an empty data3 and a valid key in data4 give a list of two. The result is
         * never null.
         */
        public List<SecureChatPublicKeyInfo> getKeyInfoList() {
            if (keyInfoCache != null) {
                return keyInfoCache;
            }

            // Virtual call, so a ChatroomMember instance parses its own shifted slot range here.
            SecureChatPublicKeyInfo[] keyInfoArray = getKeyInfoArray();

            keyInfoCache = new ArrayList<>();

            for (SecureChatPublicKeyInfo keyInfo : keyInfoArray) {
                if (keyInfo != null) {
                    keyInfoCache.add(keyInfo);
                }
            }

            return keyInfoCache;
        }

        public long getUserId() {
            return userId;
        }

        public String getRoomName() {
            return data1;
        }

        /**
         * Returns null for a null or empty string, for JSON missing any of the three fields, and
         * after logging when the text is not a JSON object or a field has the wrong type.
         */
        public SecureChatPublicKeyInfo parseKeyInfo(String infoStr) {
            if (TextUtils.isEmpty(infoStr)) {
                return null;
            }

            try {
                JSONObject keyJson = new JSONObject(infoStr);
                // A missing field is treated as "no key here" and is not logged, unlike a parse
                // error.
                if (!keyJson.has("deviceId") || !keyJson.has("publicKey") || !keyJson.has("signKey")) {
                    return null;
                }

                // getLong throws JSONException when deviceId cannot be read as a number, which
                // lands in the catch below.
                long deviceId = keyJson.getLong("deviceId");
                String publicKey = keyJson.getString("publicKey");
                String signKey = keyJson.getString("signKey");
                // The version is not read from the JSON; every parsed key gets version 1, so
                // {"deviceId":7,"publicKey":"a","signKey":"b"} becomes device 7, version 1, keys
                // "a" and "b".
                int keyVersion = 1;

                return new SecureChatPublicKeyInfo(deviceId, keyVersion, publicKey, signKey);
            } catch (JSONException e) {
                Logger2.logException(e, Enter.class.getSimpleName());
            }

            return null;
        }

        @Override
        public String getDecodedData1() {
            // Display form of the room name, passed through TeamsUtils.ellipsize; getRoomName
            // returns it unshortened.
            return TeamsUtils.ellipsize(data1);
        }

        @Override
        public String getDecodedInviteCodeMessage() {
            // Display form of the sender name, which this type keeps in inviteCodeMessage.
            return TeamsUtils.ellipsize(inviteCodeMessage);
        }

        @Override
        public String toString() {
            // Printing the object runs getKeyInfoList, so a log call parses the keys and fills the
            // cache as a side effect.
            return super.toString() + "klist:" + getKeyInfoList() + ", ";
        }
    }

    /**
     * Same slot layout and key parsing as Enter, but it extends BlueNoti directly, so it is not an
     * Enter, has no getKeyInfoPackage methods, and edits to Enter's parsing do not reach it.
     */
    public static class EnterHidden extends BlueNoti {

        /**
         * Null until getKeyInfoList first runs; afterwards holds the parsed keys, possibly empty,
         * and is never rebuilt unless reset to null.
         */
        public List<SecureChatPublicKeyInfo> keyInfoCache = null;

        public EnterHidden(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.ENTER_HIDDEN, notificationPayload);
        }

        public EnterHidden(long userId, String roomId, String inviteMessage) {
            // Same argument layout as Enter's convenience constructor, tagged ENTER_HIDDEN.
            this (
                    new NotificationPayload(
                            BlueNotiType.ENTER_HIDDEN.name(),
                            userId,
                            roomId,
                            null,
                            null,
                            null,
                            null,
                            null,
                            inviteMessage
                    )
            );
        }

        // ---------------------------------------------------------
        // Implementation
        // ---------------------------------------------------------

        public String getSenderName() {
            // As in Enter, the sender's name is read from inviteCodeMessage.
            return inviteCodeMessage;
        }

        public SecureChatPublicKeyInfo[] getKeyInfoArray() {
            // Ten entries for data2 to data11, null where a slot is empty or incomplete.
            return new SecureChatPublicKeyInfo[] {
                    parseKeyInfo(data2),
                    parseKeyInfo(data3),
                    parseKeyInfo(data4),
                    parseKeyInfo(data5),
                    parseKeyInfo(data6),
                    parseKeyInfo(data7),
                    parseKeyInfo(data8),
                    parseKeyInfo(data9),
                    parseKeyInfo(data10),
                    parseKeyInfo(data11),
            };
        }

        /**
         * Compacts the ten parsed entries into the cache in slot order, dropping nulls; never
         * returns null.
         */
        public List<SecureChatPublicKeyInfo> getKeyInfoList() {
            if (keyInfoCache != null) {
                return keyInfoCache;
            }

            SecureChatPublicKeyInfo[] keyInfoArray = getKeyInfoArray();

            keyInfoCache = new ArrayList<>();

            for (SecureChatPublicKeyInfo keyInfo : keyInfoArray) {
                if (keyInfo != null) {
                    keyInfoCache.add(keyInfo);
                }
            }

            return keyInfoCache;
        }

        public long getUserId() {
            return userId;
        }

        public String getRoomName() {
            return data1;
        }

        /**
         * Same rules as Enter.parseKeyInfo: empty input or a missing field gives null silently, a
         * JSON error is logged and gives null, and the version is always 1.
         */
        public SecureChatPublicKeyInfo parseKeyInfo(String infoStr) {
            if (TextUtils.isEmpty(infoStr)) {
                return null;
            }

            try {
                JSONObject keyJson = new JSONObject(infoStr);
                if (!keyJson.has("deviceId") || !keyJson.has("publicKey") || !keyJson.has("signKey")) {
                    return null;
                }

                long deviceId = keyJson.getLong("deviceId");
                String publicKey = keyJson.getString("publicKey");
                String signKey = keyJson.getString("signKey");
                int keyVersion = 1;

                return new SecureChatPublicKeyInfo(deviceId, keyVersion, publicKey, signKey);
            } catch (JSONException e) {
                Logger2.logException(e, Enter.class.getSimpleName());
            }

            return null;
        }

        @Override
        public String getDecodedData1() {
            // Shortened display form of the room name held in data1.
            return TeamsUtils.ellipsize(data1);
        }

        @Override
        public String getDecodedInviteCodeMessage() {
            // Shortened display form of the sender name held in inviteCodeMessage.
            return TeamsUtils.ellipsize(inviteCodeMessage);
        }

        @Override
        public String toString() {
            // Triggers key parsing and fills the cache when the object is printed.
            return super.toString() + "klist:" + getKeyInfoList() + ", ";
        }
    }

    /**
     * Member listing that inherits all of Enter's key handling and caching, with the key slots
     * moved up by one.
     */
    public static class ChatroomMember extends Enter {

        public ChatroomMember(NotificationPayload notificationPayload) {
            // Goes through Enter's two-argument constructor so the tag is CHATROOM_MEMBER, not
            // ENTER.
            super(BlueNotiType.CHATROOM_MEMBER, notificationPayload);
        }

        @Override
        public SecureChatPublicKeyInfo[] getKeyInfoArray() {
            // Reads data3 to data12, still ten entries, leaving data2 free for other content; the
            // inherited getKeyInfoList picks this override up through dynamic dispatch.
            return new SecureChatPublicKeyInfo[] {
                    parseKeyInfo(data3),
                    parseKeyInfo(data4),
                    parseKeyInfo(data5),
                    parseKeyInfo(data6),
                    parseKeyInfo(data7),
                    parseKeyInfo(data8),
                    parseKeyInfo(data9),
                    parseKeyInfo(data10),
                    parseKeyInfo(data11),
                    parseKeyInfo(data12),
            };
        }

        @Override
        public String getDecodedData2() {
            // Returns data2 as stored, replacing whatever the superclass would produce for
            // display.
            return data2;
        }
    }

    /**
     * Secure chat leave notification class
     */
    public static class Leave extends BlueNoti {
        public Leave(NotificationPayload notificationPayload) {
            // Reads the leaving user's id from userId and their name from data1.
            super(BlueNotiType.LEAVE, notificationPayload);
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return data1;
        }
    }

    /**
     * Secure chat resigned notification class
     */
    public static class Deregistered extends BlueNoti {
        public Deregistered(NotificationPayload notificationPayload) {
            // Same layout as Leave: user id in userId, name in data1.
            super(BlueNotiType.DEREGISTERED, notificationPayload);
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return data1;
        }
    }

    /**
     * Secure chat forced leave notification class
     */
    public static class Expelled extends BlueNoti {
        public Expelled(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.EXPELLED, notificationPayload);
        }

        public Expelled(long userId, String roomId, String userNameToExpel, String roomName) {
            // Builds a payload with the acting user's id followed by the room id, the name of the
            // user being expelled and the room name.
            this (
                new NotificationPayload(
                    BlueNotiType.EXPELLED.name(),
                    userId,
                    roomId,
                    userNameToExpel,
                    roomName
                )
            );
        }

        public String getUserName() {
            // For this type data2 holds the expelled user's name while data1 holds the room id.
            return data2;
        }

        public long getUserId() {
            return userId;
        }

        public String getRoomId() {
            return data1;
        }
    }

    /**
     * Secure chat forced leave by system notification class
     */
    public static class ExpelledBySystem extends BlueNoti {
        public ExpelledBySystem(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.EXPELLED_BY_SYSTEM, notificationPayload);
        }

        public ExpelledBySystem(long userId, String reason, String description) {
            // Builds a payload with the user id, a null in the position after it, then the reason
            // and the description strings.
            this (
                new NotificationPayload(
                BlueNotiType.EXPELLED_BY_SYSTEM.name(),
                userId,
                null,
                reason,
                description
                )
            );
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return data1;
        }
    }

    /**
     * Secure chat owner changed notification class
     */
    public static class OwnerChanged extends BlueNoti {

        /**
         * Lets OwnerChangedBySystem reuse every getter while carrying its own tag.
         */
        public OwnerChanged(BlueNotiType type, NotificationPayload notificationPayload) {
            super(type, notificationPayload);
        }

        public OwnerChanged(NotificationPayload notificationPayload) {
            // Used by createFrom for OWNER_CHANGED payloads.
            super(BlueNotiType.OWNER_CHANGED, notificationPayload);
        }

        public OwnerChanged(long ownerId, String roomId, long newOwnerId, String ownerName) {
            // The new owner's numeric id is stored as its decimal text, which getNewOwnerId parses
            // back: 42 becomes "42" and reads back as 42.
            this (
                    new NotificationPayload(
                            BlueNotiType.OWNER_CHANGED.name(),
                            ownerId,
                            roomId,
                            String.valueOf(newOwnerId),
                            ownerName
                    )
            );
        }

        /**
         * Returns -1 when data2 is null, empty or not a whole number that fits in a long, after
         * logging; callers must treat -1 as "unknown", not as an id.
         */
        public long getNewOwnerId() {
            try {
                return Long.parseLong(data2);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                return -1;
            }
        }

        public String getOwnerName() {
            // The owner's name follows the new owner id, in data3.
            return data3;
        }

        @Override
        public String getDecodedData2() {
            // The id string is returned as stored, never shortened for display.
            return data2;
        }
    }

    /**
     * Secure chat owner changed by system notification class
     */
    public static class OwnerChangedBySystem extends OwnerChanged {

        public OwnerChangedBySystem(NotificationPayload notificationPayload) {
            // Only the tag differs from OwnerChanged; slot layout and -1 handling are inherited.
            super (BlueNotiType.OWNER_CHANGED_BY_SYSTEM, notificationPayload);
        }
    }

    /**
     * Secure chat room deleted notification class
     */
    public static class ChatroomDestroyedByOwner extends BlueNoti {

        public ChatroomDestroyedByOwner(NotificationPayload notificationPayload) {
            // The enum maps both CHATROOM_DESTROYED_BY_OWNER and CHATROOM_DESTROYED_BY_SYSTEM
            // here, and both get the OWNER tag; only getNotiTypeName tells them apart.
            super(BlueNotiType.CHATROOM_DESTROYED_BY_OWNER, notificationPayload);
        }
    }

    /**
     * Chat room destroyed by migration notification class
     */
    public static class ChatroomDestroyedByMigration extends BlueNoti {
        /**
         * Marker string compared against data6 to decide whether a user-facing notification should
         * follow.
         */
        public static final String KEY_SEND_NOTI = "key_send_noti";
        public ChatroomDestroyedByMigration(NotificationPayload notificationPayload) {
            // Used by createFrom and by the no-argument constructor below.
            super(BlueNotiType.CHATROOM_DESTROYED_BY_MIGRATION, notificationPayload);
        }

        public boolean shouldSendNoti() {
            // Exact, case-sensitive match; calling equals on the constant means a null data6
            // simply gives false.
            if (KEY_SEND_NOTI.equals(data6)) {
                return true;
            }
            return false;
        }

        public ChatroomDestroyedByMigration() {
            // Builds a payload with user id 0, null strings, and the marker as the last argument.
            this(new NotificationPayload(
                    BlueNotiType.CHATROOM_DESTROYED_BY_MIGRATION.name(),
                    0,
                    null,
                    null,
                    null,
                    null,
                    null,
                    KEY_SEND_NOTI
            ));
        }
    }

    /**
     * Chat room type changed to group notification class
     */
    public static class ChatroomTypeChangedToGroup extends BlueNoti {

        public ChatroomTypeChangedToGroup(NotificationPayload notificationPayload) {
            super(BlueNotiType.CHATROOM_TYPE_CHANGED_TO_GROUP, notificationPayload);
        }

        public ChatroomTypeChangedToGroup(long ownerId, String roomId) {
            this (
                    new NotificationPayload(
                            BlueNotiType.CHATROOM_TYPE_CHANGED_TO_GROUP.name(),
                            ownerId,
                            roomId
                    )
            );
        }
    }

    /**
     * Reserve chat request failure notification class
     */
    public static class ReserveChatRequestFail extends BlueNoti {
        public ReserveChatRequestFail(NotificationPayload notificationPayload) {
            // Used by createFrom and by the no-argument constructor below.
            super(BlueNotiType.RESERVE_CHATREQUEST_FAIL, notificationPayload);
        }

        public ReserveChatRequestFail() {
            // Uses the payload constructor that takes only the type name, so all other fields keep
            // whatever defaults it sets.
            this(new NotificationPayload(BlueNotiType.RESERVE_CHATREQUEST_FAIL.name()));
        }
    }

    // =============================================================================================
    // File Notification Types
    // =============================================================================================

    /**
     * chat file upload notification class
     */
    public static class FileUpload extends BlueNoti {
        public FileUpload(NotificationPayload notificationPayload) {
            // Has no getters of its own; handlers read the inherited slots directly.
            super(BlueNotiType.FILE_UPLOAD, notificationPayload);
        }
    }

    /**
     * chat deleted file notification class
     */
    public static class DeletedFile extends BlueNoti {
        public DeletedFile(NotificationPayload notificationPayload) {
            // Has no getters of its own; handlers read the inherited slots directly.
            super(BlueNotiType.DELETED_FILE, notificationPayload);
        }
    }

    // =============================================================================================
    // Message Notification Types
    // =============================================================================================

    public static class Pinned extends BlueNoti {
        public Pinned(NotificationPayload notificationPayload) {
            super(BlueNotiType.PINNED, notificationPayload);
        }

        public String getMessageId() {
            // Message id in data1, room name in data2.
            return data1;
        }

        public String getRoomName() {
            return data2;
        }

        public long getTimestamp() {
            // The userId slot carries the time for this type, not a user id.
            return userId;
        }
    }

    public static class Unpinned extends BlueNoti {
        public Unpinned(NotificationPayload notificationPayload) {
            super(BlueNotiType.UNPINNED, notificationPayload);
        }

        public String getMessageId() {
            // Same layout as Pinned: message id in data1, room name in data2, time in userId.
            return data1;
        }

        public String getRoomName() {
            return data2;
        }

        public long getTimestamp() {
            // As in Pinned, this returns the userId slot, which holds the time here.
            return userId;
        }
    }

    public static class FavoriteMessageAdd extends BlueNoti {
        public FavoriteMessageAdd(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAVORITE_MESSAGE_ADD, notificationPayload);
        }

        public String getFavoriteId() {
            // Favorite id in data1 and message id in data2, both returned as raw strings.
            return data1;
        }

        public String getMessageId() {
            return data2;
        }
    }

    public static class FavoriteMessageRemove extends BlueNoti {
        public FavoriteMessageRemove(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAVORITE_MESSAGE_REMOVE, notificationPayload);
        }

        public String getFavoriteId() {
            // Same layout as FavoriteMessageAdd.
            return data1;
        }

        public String getMessageId() {
            return data2;
        }
    }

    public static class FavoriteMessageAlarmRegister extends BlueNoti {
        public FavoriteMessageAlarmRegister(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAVORITE_MESSAGE_ALARM_REGISTER, notificationPayload);
        }

        public String getFavoriteId() {
            // Favorite id in data1; the alarm time in data2 is returned as text and not parsed.
            return data1;
        }

        public String getAlarmTime() {
            return data2;
        }
    }

    public static class FavoriteMessageAlarmCancel extends BlueNoti {
        public FavoriteMessageAlarmCancel(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAVORITE_MESSAGE_ALARM_CANCEL, notificationPayload);
        }

        public String getFavoriteId() {
            // Same layout as the alarm register type: favorite id, then alarm time as text.
            return data1;
        }

        public String getAlarmTime() {
            return data2;
        }
    }

    public static class FavoriteMessageAlarmUpdate extends BlueNoti {
        public FavoriteMessageAlarmUpdate(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAVORITE_MESSAGE_ALARM_UPDATE, notificationPayload);
        }

        public String getFavoriteId() {
            // Same layout as the other alarm types.
            return data1;
        }

        public String getAlarmTime() {
            return data2;
        }
    }

    public static class FavoriteMessageAlarmNoti extends BlueNoti {
        public FavoriteMessageAlarmNoti(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAVORITE_MESSAGE_ALARM_NOTI, notificationPayload);
        }

        public String getFavoriteId() {
            // Same layout as the other alarm types.
            return data1;
        }

        public String getAlarmTime() {
            return data2;
        }
    }
    /**
     * chat mention noti read notification class
     */
    public static class MentionRead extends BlueNoti {
        public MentionRead(NotificationPayload notificationPayload) {
            super(BlueNotiType.MENTION_READ, notificationPayload);
        }

        public String getMessageText() {
            // Message text in data2.
            return data2;
        }
    }

    /**
     * chat all mentions read notification class
     */
    public static class MentionReadAll extends BlueNoti {
        public MentionReadAll(NotificationPayload notificationPayload) {
            // Has no getters of its own; handlers read the inherited slots directly.
            super(BlueNotiType.MENTION_READ_ALL, notificationPayload);
        }
    }

    public static class CustomNoti extends BlueNoti {
        public CustomNoti(NotificationPayload notificationPayload) {
            super(BlueNotiType.CUSTOM_NOTI, notificationPayload);
        }

        public String getTitle() {
            // Title, body, link, image, button text, button link and extra sit in data1 to data7
            // in that order.
            return data1;
        }

        public String getBody() {
            return data2;
        }

        public String getLinkUrl() {
            return data3;
        }

        public String getImageUrl() {
            return data4;
        }

        public String getButtonText() {
            return data5;
        }

        public String getButtonUrl() {
            return data6;
        }

        public String getExtra() {
            return data7;
        }

        public NoticeType getNoticeType() {
            // Matches notiReason against each NoticeType's text, so an unexpected or null reason
            // gives UNKNOWN rather than an exception.
            return NoticeType.fromText(notiReason);
        }

        public long getRoomId() {
            // The userId slot holds the room id for this type.
            return userId;
        }

    }

    public static class BlackListUser extends BlueNoti {
        public BlackListUser(NotificationPayload notificationPayload) {
            // Has no getters of its own; handlers read the inherited slots directly.
            super(BlueNotiType.BLACK_LIST_USER, notificationPayload);
        }
    }

    public static class UpgradeUserLevel extends BlueNoti {
        public UpgradeUserLevel(NotificationPayload notificationPayload) {
            super(BlueNotiType.UPGRADE_USER_LEVEL, notificationPayload);
        }

        public String getNewLevel() {
            // New level in data1, previous level in data2, both as text.
            return data1;
        }

        public String getOldLevel() {
            return data2;
        }
    }

    public static class UpdateRetentionLevel extends BlueNoti {
        public UpdateRetentionLevel(NotificationPayload notificationPayload) {
            // Has no getters of its own; handlers read the inherited slots directly.
            super(BlueNotiType.UPDATE_RETENTION_LEVEL, notificationPayload);
        }
    }

    // =============================================================================================
    // Secure Chat Notification Types
    // =============================================================================================

    /**
     * chat secure chat invite notification class
     */
    public static class SecureInvited extends BlueNoti {

        /**
         * Parsed on first access from data8; null until then.
         */
        public List<BlueNoti> invitedNotis;
        /**
         * Parsed on first access from data7; null until then.
         */
        public List<BlueNoti> pendingNotis;

        public SecureInvited(NotificationPayload notificationPayload) {
            super(BlueNotiType.SECURE_INVITED, notificationPayload);
        }

        public List<BlueNoti> getInvitedNotis() {
            // Parses once and keeps the result; if MessageList yields null, the check fails again
            // and the next call parses again.
            if (invitedNotis == null) {
                MessageList messageList = new MessageList(data8);
                invitedNotis = messageList.getMessages();
            }
            return invitedNotis;
        }

        public List<BlueNoti> getPendingNotis() {
            if (pendingNotis == null) {
                // Pending entries come from data7, invited ones from data8.
                MessageList messageList = new MessageList(data7);
                pendingNotis = messageList.getMessages();
            }
            return pendingNotis;
        }

        @Override
        public String getDecodedData2() {
            return data2;
        }

        @Override
        public String getDecodedData7() {
            // Shows the parsed pending list instead of the raw data7 text, which parses it as a
            // side effect.
            return getPendingNotis().toString();
        }

        @Override
        public String getDecodedData8() {
            // Shows the parsed invited list instead of the raw data8 text, which parses it as a
            // side effect.
            return getInvitedNotis().toString();
        }
    }

    /**
     * chat secure chat key refresh notification class
     */
    public static class SecureKeyRefreshed extends BlueNoti {
        public SecureKeyRefreshed(NotificationPayload notificationPayload) {
            super(BlueNotiType.SECURE_KEY_REFRESHED, notificationPayload);
        }

        @Override
        public String getDecodedData2() {
            // Returns data2 as stored, replacing the superclass display form.
            return data2;
        }
    }

    /**
     * chat secure chat accepted notification class
     */
    public static class SecureAccepted extends BlueNoti {
        public SecureAccepted(NotificationPayload notificationPayload) {
            super(BlueNotiType.SECURE_ACCEPTED, notificationPayload);
        }

        @Override
        public String getDecodedData2() {
            // Returns data2 as stored, replacing the superclass display form.
            return data2;
        }
    }

    /**
     * chat secure chat key lost notification class
     */
    public static class SecureKeyLost extends BlueNoti {
        public SecureKeyLost(NotificationPayload notificationPayload) {
            super(BlueNotiType.SECURE_KEY_LOST, notificationPayload);
        }

        public long getUserId() {
            // User id in userId, key id as text in data1.
            return userId;
        }

        public String getKeyId() {
            return data1;
        }
    }

    /**
     * Secure enter description notification class
     */
    public static class SecureEnterDescription extends BlueNoti {
        public SecureEnterDescription() {
            // Builds a payload with user id 0 and null strings; only the type matters for this
            // object.
            this(new NotificationPayload(BlueNotiType.SECURE_ENTER_DESCRIPTION.name(), 0, null, null, null));
        }

        public SecureEnterDescription(NotificationPayload notificationPayload) {
            super(BlueNotiType.SECURE_ENTER_DESCRIPTION, notificationPayload);
        }
    }

    /**
     * Failed to invite members notification class
     */
    public static class FailedToInviteMembers extends BlueNoti {

        public FailedToInviteMembers(long userId, String roomId) {
            // Builds a payload with the user id, the room id and two nulls.
            this (
                    new NotificationPayload(
                            BlueNotiType.FAILED_TO_INVITE_MEMBERS.name(),
                            userId,
                            roomId,
                            null,
                            null)
            );
        }

        public FailedToInviteMembers(NotificationPayload notificationPayload) {
            super(BlueNotiType.FAILED_TO_INVITE_MEMBERS, notificationPayload);
        }

        public long getUserId() {
            return userId;
        }
    }

    /**
     * Secure chat monologue to group notification class
     */
    public static class ChangedMonologueToGroup extends BlueNoti {

        public ChangedMonologueToGroup(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.CHANGED_MONOLOGUE_TO_GROUP, notificationPayload);
        }

        public ChangedMonologueToGroup(long ownerId, String roomId) {
            // Uses the payload constructor that takes only type name, owner id and room id.
            this (
                    new NotificationPayload(
                            BlueNotiType.CHANGED_MONOLOGUE_TO_GROUP.name(),
                            ownerId,
                            roomId
                    )
            );
        }
    }

    /**
     * Secure chat group to monologue notification class
     */
    public static class ChangedGroupToMonologue extends BlueNoti {

        public ChangedGroupToMonologue(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.CHANGED_GROUP_TO_MONOLOGUE, notificationPayload);
        }

        public ChangedGroupToMonologue(long ownerId, String roomId) {
            // Same three-argument payload form as ChangedMonologueToGroup.
            this (
                    new NotificationPayload(
                            BlueNotiType.CHANGED_GROUP_TO_MONOLOGUE.name(),
                            ownerId,
                            roomId
                    )
            );
        }
    }

    // =============================================================================================
    // ETC Notification Types
    // =============================================================================================

    /**
     * Vchat broadcast start
     */
    public static class VChatStart extends BlueNoti {

        public VChatStart(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.VCHATSTART, notificationPayload);
        }

        public VChatStart(long senderId, String recipient, String vchatId) {
            // Builds a payload with sender id, recipient, call id and a trailing null.
            this (
                    new NotificationPayload(
                            BlueNotiType.VCHATSTART.name(),
                            senderId,
                            recipient,
                            vchatId,
                            null
                    )
            );
        }

        public String getVChatId() {
            return data1;
        }
    }

    /**
     * Vchat broadcast end
     */
    public static class VChatEnd extends BlueNoti {

        public VChatEnd(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.VCHATEND, notificationPayload);
        }

        public VChatEnd(long senderId, String recipient, String vchatId) {
            // Same argument layout as VChatStart, tagged VCHATEND.
            this (
                    new NotificationPayload(
                            BlueNotiType.VCHATEND.name(),
                            senderId,
                            recipient,
                            vchatId,
                            null
                    )
            );
        }
    }

    /**
     * Vchat broadcast cancel
     */
    public static class VChatStartCancel extends BlueNoti {

        public VChatStartCancel(NotificationPayload notificationPayload) {
            // The class name and the enum constant differ: this is VCHATCANCEL.
            super(BlueNotiType.VCHATCANCEL, notificationPayload);
        }

        public VChatStartCancel(long senderId, String recipient, String vchatId, boolean isReservedVchat) {
            // Eleven-argument payload form: the boolean before the last one is passed as false,
            // and the last carries the reserved flag.
            this (
                    new NotificationPayload(
                                           BlueNotiType.VCHATCANCEL.name(),
                                           senderId,
                                           recipient,
                                           vchatId,
                                           null,
                                           null,
                                           null,
                                           null,
                                           null,
                                           false,
                                           isReservedVchat
                                   )
            );
        }

        public String getVChatId() {
            return data1;
        }

        @Override
        public boolean isReservedVchat() {
            // Reads the payload's reservedVchat field directly.
            return reservedVchat;
        }
    }

    /**
     * Vchat broadcast reject
     */
    public static class VChatReject extends BlueNoti {

        public VChatReject(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.VCHATREJECT, notificationPayload);
        }

        public VChatReject(long senderId, String recipient, String vchatId, String rejectReason, boolean autoReject) {
            // Builds a payload with sender, recipient, call id, reason text and the auto-reject
            // flag.
            this (
                    new NotificationPayload(
                            BlueNotiType.VCHATREJECT.name(),
                            senderId,
                            recipient,
                            vchatId,
                            rejectReason,
                            autoReject
                    )
            );
        }

        public String getRejectReason() {
            // The reason is read from data3, with the call id in data1.
            return data3;
        }

        public String getVChatId() {
            return data1;
        }

        @Override
        public boolean isAutoReject() {
            // Reads the payload's autoReject field directly.
            return autoReject;
        }
    }

    /**
     * Vchat broadcast change
     */
    public static class VChatChange extends BlueNoti {

        public VChatChange(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.VCHATCHANGE, notificationPayload);
        }

        public VChatChange(long senderId, String recipient, String vchatId) {
            // Same argument layout as VChatStart, tagged VCHATCHANGE.
            this (
                    new NotificationPayload(
                            BlueNotiType.VCHATCHANGE.name(),
                            senderId,
                            recipient,
                            vchatId,
                            null
                    )
            );
        }

    }

    /**
     * Vchat broadcast invite
     */
    public static class VChatInvite extends BlueNoti {

        public VChatInvite(NotificationPayload notificationPayload) {
            // Used by createFrom and by the convenience constructor below.
            super(BlueNotiType.VCHATINVITE, notificationPayload);
        }

        public VChatInvite(long senderId, String recipient, String vchatId) {
            // Same argument layout as VChatStart, tagged VCHATINVITE.
            this (
                    new NotificationPayload(
                            BlueNotiType.VCHATINVITE.name(),
                            senderId,
                            recipient,
                            vchatId,
                            null
                    )
            );
        }

        public String getVChatId() {
            return data1;
        }
    }

    public static class VChatInterruptModeGuide extends BlueNoti {
        public VChatInterruptModeGuide(NotificationPayload notificationPayload) {
            super(BlueNotiType.VCHATINTERRUPTMODEGUIDE, notificationPayload);
        }

        public VChatInterruptModeGuide() {
            // Type name only; no sender, recipient or data.
            this(new NotificationPayload(BlueNotiType.VCHATINTERRUPTMODEGUIDE.name()));
        }
    }

    /**
     * Custom message notification class
     */
    public static class CustomMessage extends BlueNoti {

        public CustomMessage(NotificationPayload notificationPayload) {
            // Used by createFrom and by the no-argument constructor below.
            super(BlueNotiType.CUSTOM_MESSAGE, notificationPayload);
        }

        public String getTitle() {
            // Title, body, link, image and button text sit in data1 to data5 in that order.
            return data1;
        }

        public String getBody() {
            return data2;
        }

        public String getLinkUrl() {
            return data3;
        }

        public String getImageUrl() {
            return data4;
        }

        public String getButtonText() {
            return data5;
        }

        public CustomMessage() {
            // Type name only; the data slots keep the payload constructor's defaults.
            this(new NotificationPayload(BlueNotiType.CUSTOM_MESSAGE.name()));
        }
    }

    /**
     * Mark as unread notification class
     */
    public static class MarkAsUnread extends BlueNoti {
        public MarkAsUnread(NotificationPayload notificationPayload) {
            // Used by createFrom and by the no-argument constructor below.
            super(BlueNotiType.MARK_AS_UNREAD, notificationPayload);
        }

        public MarkAsUnread() {
            // Passes -1 in the user id position and null strings.
            this(new NotificationPayload(BlueNotiType.MARK_AS_UNREAD.name(), -1, null, null, null));
        }
    }

    // =============================================================================================
    // Enum Types
    // =============================================================================================

    public enum BlueNotiType {
        /**
         * Ties each wire name to the class createFrom instantiates. Parsing matches on the
         * constant's name, so renaming a constant changes the accepted input, and a new constant
         * needs a class with a public NotificationPayload constructor.
         */
        CHATROOM_TITLE_UPDATED(1, true, ChatroomTitleUpdated.class),
        ENTER(2, true, Enter.class),
        LEAVE(3, true, Leave.class),
        DEREGISTERED(4, true, Deregistered.class),
        EXPELLED(5, true, Expelled.class),
        OWNER_CHANGED(6, true, OwnerChanged.class),
        CHATROOM_DESTROYED_BY_OWNER(7, true, ChatroomDestroyedByOwner.class),
        CHATROOM_PROFILE_UPDATED(8, true, ChatroomProfileUpdated.class),
        OWNER_CHANGED_BY_SYSTEM(9, true, OwnerChangedBySystem.class),
        CHATROOM_MEMBER(10, true, ChatroomMember.class),
        CHATROOM_DESTROYED_BY_MIGRATION(11, true, ChatroomDestroyedByMigration.class),
        CHATROOM_TYPE_CHANGED_TO_GROUP(12, true, ChatroomTypeChangedToGroup.class),
        RESERVE_CHATREQUEST_FAIL(13, true, ReserveChatRequestFail.class),
        EXPELLED_BY_SYSTEM(14, true, ExpelledBySystem.class),
        SECURE_INVITED(30, true, SecureInvited.class),
        SECURE_KEY_REFRESHED(31, true, SecureKeyRefreshed.class),
        SECURE_ACCEPTED(32, true, SecureAccepted.class),
        SECURE_KEY_LOST(33, true, SecureKeyLost.class),
        CHATROOM_DESTROYED_BY_SYSTEM(34, true, ChatroomDestroyedByOwner.class), // same class as CHATROOM_DESTROYED_BY_OWNER
        CHANGED_MONOLOGUE_TO_GROUP(35, true, ChangedMonologueToGroup.class),
        CHANGED_GROUP_TO_MONOLOGUE(36, true, ChangedGroupToMonologue.class),
        SECURE_ENTER_DESCRIPTION(1000, false, SecureEnterDescription.class),
        FAILED_TO_INVITE_MEMBERS(1001, false, FailedToInviteMembers.class),
        MARK_AS_UNREAD(100, false, MarkAsUnread.class),
        VCHATSTART(200, false, VChatStart.class),
        VCHATEND(201, false, VChatEnd.class),
        VCHATCANCEL(202, false, VChatStartCancel.class),
        VCHATREJECT(203, false, VChatReject.class),
        VCHATCHANGE(204, false, VChatChange.class),
        VCHATINVITE(205, false, VChatInvite.class),
        VCHATINTERRUPTMODEGUIDE(206, false, VChatInterruptModeGuide.class),
        CUSTOM_MESSAGE(1001, false, CustomMessage.class),
        FILE_UPLOAD(301, true, FileUpload.class),
        PINNED(302, true, Pinned.class),
        UNPINNED(303, true, Unpinned.class),
        DELETED_FILE(304, true, DeletedFile.class),
        FAVORITE_MESSAGE_ADD(305, true, FavoriteMessageAdd.class),
        FAVORITE_MESSAGE_REMOVE(306, true, FavoriteMessageRemove.class),
        FAVORITE_MESSAGE_ALARM_REGISTER(307, true, FavoriteMessageAlarmRegister.class),
        FAVORITE_MESSAGE_ALARM_CANCEL(308, true, FavoriteMessageAlarmCancel.class),
        FAVORITE_MESSAGE_ALARM_UPDATE(309, true, FavoriteMessageAlarmUpdate.class),
        FAVORITE_MESSAGE_ALARM_NOTI(310, true, FavoriteMessageAlarmNoti.class),
        MENTION_READ(311, true, MentionRead.class),
        MENTION_READ_ALL(312, true, MentionReadAll.class),
        CUSTOM_NOTI(311, true, CustomNoti.class),
        BLACK_LIST_USER(313, true, BlackListUser.class),
        UPGRADE_USER_LEVEL(314, true, UpgradeUserLevel.class),
        UPDATE_RETENTION_LEVEL(315, true, UpdateRetentionLevel.class),
        ENTER_HIDDEN(316, true, EnterHidden.class),

        /**
         * The only constant with a null class; createFrom checks for it and builds a plain
         * BlueNoti instead of using reflection.
         */
        UNDEFINED(9999, false, null);

        /**
         * Exposed through getNumber; fromName does not consult it.
         */
        public int number;
        /**
         * Class createFrom instantiates for this constant; null only for UNDEFINED.
         */
        public Class<? extends BlueNoti> noticeClass;

        BlueNotiType(int number, boolean neededCollectEnterPublicKey, Class<? extends BlueNoti> noticeClass) {
            // Only the number and the class are kept on the constant.
            this.number = number;
            this.noticeClass = noticeClass;
        }

        /**
         * Linear scan with exact, case-sensitive equals; a null name never matches, since name()
         * is never null, so it returns UNDEFINED.
         */
        public static BlueNotiType fromName(String name) {

            for (BlueNotiType blueNotiType : values()) {
                if (blueNotiType.name().equals(name)) {
                    return blueNotiType;
                }
            }

            return UNDEFINED;
        }

        public Class<? extends BlueNoti> getNoticeClass() {
            return noticeClass;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Kinds of custom notice, matched by a text that is sometimes the constant name and sometimes
     * a readable phrase such as "User joined".
     */
    public enum NoticeType {
        UNKNOWN("UNKNOWN"),
        WORKSPACE_CREATED("WORKSPACE_CREATED"),
        WORKSPACE_REQUEST_APPROVED("WORKSPACE_REQUEST_APPROVED"),
        WORKSPACE_REQUEST_REJECTED("WORKSPACE_REQUEST_REJECTED"),
        WORKSPACE_REQUEST_RECALLED("WORKSPACE_REQUEST_RECALLED"),
        WORKSPACE_DELETED("WORKSPACE_DELETED"),
        INVITATION_REQUESTED("Invitation Requested"),
        INVITATION_APPROVED("Invitation Approved"),
        INVITATION_REJECTED("Invitation Rejected"),
        INVITATION_RECALLED("Invitation Recalled"),
        USER_JOINED("User joined"),
        USER_SIGNED_UP("User signed up"),
        EXTERNAL_USER_DELETED("External user deleted successfully"),
        SECURITY_LEVEL_CHANGED("Security Level changed"),
        USER_SECURITY_LEVEL_CHANGED("User's Security Level changed"),
        USER_WILL_BE_EXPELLED("User will be expelled"),
        USER_IS_BLACKLIST("User is Blacklisted"),
        WORKSPACE_INFO_UPDATED("Workspace Update"),
        WORKSPACE_INTRO_UPDATED("WORKSPACE_INTRO_UPDATED"),
        CHANNEL_INTRO_UPDATED("CHANNEL_INTRO_UPDATED"),
        TRANSFORM_TO_REGULAR_MEMBER("TRANSFORM_TO_REGULAR_MEMBER"),
        ;

        /**
         * The exact string fromText compares against; it must match the incoming notiReason
         * character for character.
         */
        public final String text;

        NoticeType(String text) {
            this.text = text;
        }

        /**
         * Returns the first constant whose text equals the input: "User joined" gives USER_JOINED,
         * while "user joined", unknown text or null give UNKNOWN.
         */
        public static NoticeType fromText(String text) {
            for (NoticeType type : values()) {
                if (type.text.equals(text)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
