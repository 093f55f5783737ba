/*
 * Keeps the secure chat key framework (the security module from ModuleManager) in step with
 * chatroom events and the local chat database. Incoming notices for invite, accept, enter, expel,
 * leave, owner change and key refresh become calls such as setChatRoomMember, setEnteredDevice and
 * setKeyExchangeMsg. The refresh requests generate a new key exchange message, send it to the
 * server over TCP and store it locally only after the server reports success. Public keys are
 * fetched over HTTP and filtered into KeyInfoHolder lists before they reach the security module.
 * Most entry points look up their modules from ModuleManager on each call and return a failure
 * value when a needed one is missing; database changes are announced through MessagingEvents.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.GetPublicKeysEntry;
import com.lansabex.common.entry.messaging.PublicKeyInfoEntry;
import com.lansabex.common.entry.messaging.PublicKeyListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ChatroomMemberNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.CreateChatroomBody;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.InviteMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureKeyRefreshedNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureAcceptedNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureInvitedNoti;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.ResultSummary;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import unnamed.AccountSelector;
import unnamed.AesCipherUtil;
import unnamed.ChatMemberList;
import unnamed.ChatRoomCryptoApi;
import unnamed.ChatUtils;
import unnamed.ChatroomService4;
import unnamed.DeviceUtils;
import unnamed.ElapsedTimer2;
import unnamed.FeatureFlag3;
import unnamed.KeyInfoHolder;
import unnamed.Logger2;
import unnamed.MessageKey;
import unnamed.MessagingEvents;
import unnamed.ModuleManager;
import unnamed.SecureGroupKey;
import unnamed.UserDevices;

/**
 * Helper class for Secure Chat messaging
 */
public class SecureChatMessagingHelper {
    /**
     * Combines the class's simple name with a fixed suffix; every Logger2 call in this file passes
     * it.
     */
    public static final String logTag = SecureChatMessagingHelper.class.getSimpleName() + ", schat";

    /**
     * Outcome of processing a secure invite: a client chatroom id paired with a
     * MessagingResultCode. The id can differ from the one passed in when onReceiveSecureInvited
     * creates the chatroom. Both fields are final, so an instance never changes after
     * construction.
     */
    public static class InviteResult {
        /**
         * Early returns that happen before chatroom creation hand back the id that was passed in,
         * so this can be zero or negative there; after creation it is the local id the invite was
         * applied to.
         */
        public final long clientChatroomId;
        /**
         * In this file it is set to SUCCESS, ALREADY_SUCCESSED_REQUEST,
         * SUCCESS_ONLY_CREATE_CHATROOM or one of the error codes returned by
         * onReceiveSecureInvited and onReceiveSecureInvitedNoti.
         */
        public final MessagingResultCode result;

        public InviteResult(final long clientChatroomId, final MessagingResultCode result) {
            this.clientChatroomId = clientChatroomId;
            this.result = result;
        }

        public long getClientChatroomId() {
            return clientChatroomId;
        }

        public MessagingResultCode getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "clientChatroomId:" + clientChatroomId + ", result:" + result;
        }
    }

    /**
     * Requests public keys for the given users through the security module's synchronous call and
     * returns the parsed success body, or null on failure. userIds must not be null, because the
     * loop that builds the request runs before the try block. A missing module, an empty list, a
     * null response, a non-SUCCESS HTTP result or any exception inside the try (including a failed
     * cast of the success object) all give null, so callers need only a null check.
     */
    public static GetPublicKeysEntry fetchPublicKeys(final List<Long> userIds) {
        Logger2.logError("GPK requested ... ", logTag);
        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return null;
        }

        // Each user gets a UserDevices entry with an empty device id list, so the request names
        // users but no specific devices. For userIds [5, 9] this builds two entries, each with an
        // empty list.
        final List<UserDevices> deviceInfoList = new ArrayList<UserDevices>();
        for (final long userId : userIds) {
            final List<Long> deviceIds = new ArrayList<Long>();
            deviceInfoList.add(new UserDevices(userId, deviceIds));
        }

        // Reachable only with an empty userIds list, since every id adds one entry; returning here
        // means no request is sent when there is nothing to ask for.
        if (deviceInfoList.size() <= 0) {
            Logger2.logError("GetPublicKeysSYNC(), deviceInfoList is empty", logTag);
            return null;
        }

        try {
            // The generation number -1, the null first argument and useCache=true are passed
            // unchanged to getPublicKeysSYNC.
            final int groupKeyGenerationNumber = -1;
            final boolean useCache = true;

            final BlueHttpTextResponseEntry responseEntry =
                    securityModule.getPublicKeysSYNC(null, groupKeyGenerationNumber, deviceInfoList, useCache);

            if (responseEntry == null) {
                Logger2.logError(" -- GPK requested(), response is null", logTag);
                return null;
            }

            final HttpResultCode httpResultCode = responseEntry.getHttpResultCode();
            Logger2.logError(" -- GPK requested(), httpResultCode:" + httpResultCode, logTag);

            // Only HttpResultCode.SUCCESS returns the body; every other code is logged above and
            // mapped to null, the same value used for transport failures.
            if (httpResultCode == HttpResultCode.SUCCESS) {
                return (GetPublicKeysEntry) responseEntry.getHttpResponseSuccssObject();
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger2.logException(e, logTag);
            return null;
        }
    }

    /**
     * Collects the user id of each map value (the map keys are not read) and delegates to
     * fetchPublicKeys. Duplicate user ids among the values are passed on unchanged, and an empty
     * map ends with fetchPublicKeys returning null.
     */
    public static GetPublicKeysEntry fetchPublicKeysForMembers(final Map<Long, ChatroomMemberEntity> members) {
        final List<Long> userIds = new ArrayList<Long>();
        for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
            userIds.add(entry.getValue().getUserId());
        }

        return fetchPublicKeys(userIds);
    }

    /**
     * Wraps one user and one device in the List<UserDevices> shape that setEnteredDevice takes;
     * for (7, 3) it returns a list holding UserDevices(7, [3]).
     */
    public static List<UserDevices> buildDeviceInfoList(final long userId, final long deviceId) {
        final List<UserDevices> deviceInfoList = new ArrayList<UserDevices>();
        final List<Long> deviceIdList = new ArrayList<Long>();
        deviceIdList.add(deviceId);
        final UserDevices deviceInfo = new UserDevices(userId, deviceIdList);
        deviceInfoList.add(deviceInfo);

        return deviceInfoList;
    }


    /** Create a secure Chatroom with Initial status (after invited) */
    public static ChatroomEntity createSecureInvitedChatroom(final long serverChatroomId, final long ownerUserId, final String ownerName
            , final ChannelChangedEvent options, final long createTime) {
        Logger2.logError(" -- createSecureInvitedChatroom() requrested ... ", logTag);

        final ILifeCycleModule lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // Falls back to 0 when the lifecycle module is absent, so the chatroom is still created
        // but the local member row carries user id 0.
        final long myUserId = lifecycleModule != null ? lifecycleModule.getUserId() : 0;
        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        // Without the messaging module nothing can be stored, so null is returned.
        // onReceiveSecureInvited then keeps a non-positive id and reports
        // ERROR_COULD_NOT_CREATE_CHATROOM.
        if (messagingModule == null) {
            return null;
        }

        // Exactly two members: this user as SECURE_PENDING and the inviter as OWNER. Their order
        // also fixes the order of the names in the title built below.
        final List<ChatroomMemberEntity> members = new ArrayList<ChatroomMemberEntity>();
        members.add(ChatroomMemberEntity.create(myUserId).setMemberType(MemberRole.SECURE_PENDING)
                .setUserName(ModuleManager.getInstance().getBuddyModule().getMyName()));
        members.add(ChatroomMemberEntity.create(ownerUserId).setMemberType(MemberRole.OWNER).setUserName(ownerName));

        // Starts with client id -1. insertChatroomAndMembers assigns the id that is written back
        // below, so the returned entity carries the stored id.
        final ChatroomEntity chatroom = ChatroomEntity.fromClientId(-1L);
        if (options != null) chatroom.setOptions(options);
        chatroom.setChatType(ChatroomType.SECURE);
        chatroom.setServerChatroomId(serverChatroomId);
        chatroom.setChatroomStatus(ChatroomStatus.SECURE_INVITED);
        chatroom.setTitle(ChatUtils.joinMemberNames(members));
        chatroom.setHiddenFlag(false);
        // Set to 2, the size of the member list above.
        chatroom.setActiveMemberCount(members.size());

        final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

        Logger2.logError(" -- createSecureInvitedChatroom(), #1 insertChatroomAndMembers ... ", logTag);
        // createTime comes from the caller; onReceiveSecureInvited passes the server time of the
        // invite.
        final long clientChatroomId = messagingModule.insertChatroomAndMembers(cr, chatroom, members, createTime);
        Logger2.logError(" -- createSecureInvitedChatroom(), #1 insertChatroomAndMembers, result clientChatroomId:"
                + clientChatroomId + ", createTime: " + createTime, logTag);
        // A zero or negative id from the insert is stored as well; onReceiveSecureInvited checks
        // getClientChatroomId() > 0 before using the room.
        chatroom.setClientChatroomId(clientChatroomId);

        Logger2.logWarning(" -- createSecureInvitedChatroom(), (DEBUG) chatroom(after):" + chatroom, logTag);

        return chatroom;
    }

    /**
     * Builds a log summary of a key exchange message that shows the user and device ids of each
     * entry but prints the fixed text (hidden) in place of the chat key and each user key. Every
     * entry ends with a newline, so a message with two entries gives two uid/did lines after the
     * ck prefix.
     */
    public static String describeKeyExchangeMsg(final AccountSelector keyExchangeMsg) {
        final StringBuilder sb = new StringBuilder();
        sb.append("ck:");
        sb.append("(hidden)");

        for (final SecureGroupKey entry : keyExchangeMsg.getEntries()) {
            final long userId = entry.getUserId();
            final long deviceId = entry.getDeviceId();

            sb.append("uid:");
            sb.append(userId);
            sb.append(", ");
            sb.append("did:");
            sb.append(deviceId);
            sb.append(", ");
            sb.append("uk:");
            sb.append("(hidden)");
            sb.append(", ");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Formats the ids one per line as "uid:<id>, "; an empty list gives an empty string.
     */
    public static String describeUserIds(final List<Long> userIds) {
        final StringBuilder sb = new StringBuilder();
        for (final long userId : userIds) {
            sb.append("uid:");
            sb.append(userId);
            sb.append(", ");
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Formats KeyInfoHolder lists for logs: one line per holder with the value of getRoomId
     * labelled uid, the number of keys and, for each key, its device id and its sign and
     * encryption keys passed through ChatUtils.stripFirstChar. A null list yields a fixed message
     * instead of throwing, which matters because onReceiveMemberEnteredSYNC logs its list before
     * checking it for null.
     */
    public static String describeMemberInfoList(final List<KeyInfoHolder> chatMemberInfoList) {
        if (chatMemberInfoList == null) {
            return "(chatMemberInfoList is null)";
        } else {
            final StringBuilder sb = new StringBuilder();
            for (final KeyInfoHolder holder : chatMemberInfoList) {
                final long userId = holder.getRoomId();
                sb.append("   .uid:");
                sb.append(userId);
                sb.append(", ");

                final List<SecureChatPublicKeyInfo> keyInfos = holder.getKeyInfos();
                sb.append("ksize:");
                sb.append(keyInfos.size());
                sb.append(", ");
                for (final SecureChatPublicKeyInfo keyInfo : keyInfos) {
                    sb.append("did:");
                    sb.append(keyInfo.getDeviceId());
                    sb.append(", ");
                    sb.append("sk:");
                    sb.append(ChatUtils.stripFirstChar(keyInfo.getSignKey()));
                    sb.append(", ");
                    sb.append("ek:");
                    sb.append(ChatUtils.stripFirstChar(keyInfo.getEncryptionKey()));
                    sb.append(", ");
                }
                sb.append("\n");
            }
            return sb.toString();
        }
    }

    /** Get Public Keys and make SecureChatMemberInfoList */
    public static List<KeyInfoHolder>  getSecureChatMemberInfoList(final List<Long> requestUserIdList) {
        // Fetches public keys for the requested users and keeps, for each user, only the keys
        // whose SecureChatPublicKeyInfo.isValid() holds. Returns null when the fetch fails, the
        // response has no key list or the security module is missing. Otherwise it returns a list,
        // which is empty when no user has a valid key. Users absent from the server response are
        // simply not in the result.
        Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), #1 request PUBLIC KEYS for " + requestUserIdList.size()
                            + " members ... ", logTag);
        final GetPublicKeysEntry getPublicKeysEntry = fetchPublicKeys(requestUserIdList);
        if (getPublicKeysEntry == null) {
            Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), (ERROR) received pubkeys is empty", logTag);
            return null;
        }

        // A successful response can still lack the key list; that case is handled like a failed
        // fetch.
        if (getPublicKeysEntry.publickeylist == null) {
            Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), (ERROR) received pubkeys is empty (2)", logTag);
            return null;
        }

        // Filter For valid participants
        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return null;
        }
        Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), #2 make valid participant list ... ", logTag);

        // userKeyInfoList is filled in the order of the server response and is what the method
        // returns.
        final Set<Long> removedUserIdSet = new HashSet<Long>();
        final List<KeyInfoHolder> userKeyInfoList = new ArrayList<KeyInfoHolder>();
        for (final PublicKeyListEntry publicKeyListEntry : getPublicKeysEntry.publickeylist) {
            final long aUserId = publicKeyListEntry.userid;

            // caution. (서버가 같은 화자로 부터 다수의 키를 줄 수도 있음)
            // 따라서, 우리리 로직에서는 모든 키를 다 저장하고, 상세 기능에서 우리가 사용할 디바이스를 선택하게 됨.

            final ArrayList<PublicKeyInfoEntry> publicKeyInfoEntries = publicKeyListEntry.keyinfo;
            final List<SecureChatPublicKeyInfo> validKeyInfos = new ArrayList<SecureChatPublicKeyInfo>();
            // Each server entry becomes a SecureChatPublicKeyInfo. Invalid ones are logged, with
            // the device id passed through AesCipherUtil.encrypt, and skipped; valid ones are kept
            // in response order.
            for (final PublicKeyInfoEntry publicKeyInfoEntry : publicKeyInfoEntries) {
                final SecureChatPublicKeyInfo aKeyInfo = new SecureChatPublicKeyInfo(publicKeyInfoEntry);
                // filter out invalid keys
                if (aKeyInfo.isValid() == false) {

                    Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), #2 make valid participant list, the public key is empty"
                            + " or invalid for userid:" + aUserId
                            + " deviceId:[[[[[[[[[" + AesCipherUtil.encrypt(aKeyInfo.getDeviceId() + "") + "]]]]]]]]]", logTag);
                } else {
                    validKeyInfos.add(aKeyInfo);
                }
            }

            // 유저의 키 중 유효한 키 없으면 이것은 invalid => Removed.
            if (validKeyInfos.size() > 0) {
                // A user returned with two keys, one of them invalid, yields a holder with one
                // key. A user whose keys are all invalid gets no holder at all.
                final KeyInfoHolder userKeyInfos = new KeyInfoHolder(aUserId, validKeyInfos);
                userKeyInfoList.add(userKeyInfos);
            } else {
                removedUserIdSet.add(aUserId);

                Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), #2 user " + aUserId + " has no valid keys. removed", logTag);
            }
        }

        Logger2.logError(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), #3 setChatroomMember ... chatMemberInfoLIst length is : " + userKeyInfoList.size(), logTag);
        Logger2.logWarning(" -- getSecureChatMemberInfoListWithGETPUBKEYS(), #3 setChatroomMember ... (DEBUG) member info list:"
                + describeMemberInfoList(userKeyInfoList), logTag);

        // Callers must treat both null and an empty list as no usable members;
        // requestRefreshKeyForAddMemberSYNC2 does so.
        return userKeyInfoList;
    }

    /**
     * Reports whether this device's stored public key differs from the first key in the holder.
     * The result is true when the stored key is empty, when the holder's key list is null or
     * empty, or when the stored key and the first entry's encryption key differ ignoring case. For
     * example, a stored "ab" and a received "AB" count as a match. securityModule must not be
     * null.
     */
    public static boolean isKeyMismatch(final ChatRoomCryptoApi securityModule, final KeyInfoHolder keyInfoHolder) {
        final String currentKey = securityModule.getMyPublicKeyAtPref();
        // Starts as true for an empty stored key. The short-circuit in the first branch then keeps
        // it true, so equalsIgnoreCase is never called on a null key.
        boolean keyMismatch = TextUtils.isEmpty(currentKey);

        if (keyInfoHolder.getKeyInfos() != null && keyInfoHolder.getKeyInfos().size() > 0) {
            if (keyMismatch || !currentKey.equalsIgnoreCase(keyInfoHolder.getKeyInfos().get(0).getEncryptionKey())) {
                keyMismatch = true;
            }
        } else {
            keyMismatch = true;
        }
        return keyMismatch;
    }

    /**
     * Tells the security module to exit each listed chatroom in turn. A false result is only
     * logged and the loop goes on, so one failed exit does not stop the rest; the caller gets no
     * result.
     */
    public static void onDeleteChatroom(final List<Long> clientChatroomIds) {
        Logger2.logError("onDeleteChatroom() requested ... ", logTag);

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return;
        }

        for (final long clientChatroomId : clientChatroomIds) {
            final boolean result = securityModule.exitChatRoom(clientChatroomId);
            Logger2.logError(" -- onDeleteChatroom(), exitChatRoom() clientChatroomId:" + clientChatroomId
                    + ", result:" + result, logTag);
        }

        Logger2.logError(" -- onDeleteChatroom(), done", logTag);
    }

    /**
     * Runs onReceiveMemberEnteredSYNC on a newly started thread and returns at once. Each call
     * starts its own thread, and the boolean result of the synchronous method is dropped.
     */
    public static void onReceiveMemberEntered(final long clientChatroomId, final long serverChatroomId, final InviteMessage inviteMessage) {
        Logger2.logError("onReceiveMemberEntered() requested ... #0 clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", notiEnter:" + inviteMessage, logTag);

        new Thread(new Runnable() {
            @Override
            public void run() {
                onReceiveMemberEnteredSYNC(clientChatroomId, serverChatroomId, inviteMessage);
            }
        }).start();
    }
    /**
     * Hands the key holders carried by the enter notice to setChatRoomMember for the given client
     * chatroom; inviteMessage must not be null. Returns false when the security module is missing,
     * the notice carries no holders or the module rejects them, and true only after
     * setChatRoomMember succeeds. The server chatroom id is only logged.
     */
    public static boolean onReceiveMemberEnteredSYNC(final long clientChatroomId, final long serverChatroomId, final InviteMessage inviteMessage) {
        Logger2.logError("onReceiveMemberEnteredSYNC() requested ... #0 clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", notiEnter:" + inviteMessage, logTag);

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return false;
        }

        final List<KeyInfoHolder> newMemberInfoList = inviteMessage.getKeyInfoHolders();
        Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #1 received member info:[[[[[[[[[" + AesCipherUtil.encrypt(describeMemberInfoList(newMemberInfoList)) + "]]]]]]]]]", logTag);

        // Null and empty are handled alike, so setChatRoomMember is never called from here with an
        // empty list.
        if (newMemberInfoList == null || newMemberInfoList.size() == 0) {
            Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #1 (ERROR) member info is empty", logTag);
            return false;
        }

        // The holders go to the security module as received, with none of the isValid filtering
        // that getSecureChatMemberInfoList applies.
        final boolean setMemberResult = securityModule.setChatRoomMember(clientChatroomId, newMemberInfoList);
        Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #3 setChatroomMember result is:" + setMemberResult, logTag);
        if (setMemberResult == false) {
            Logger2.logError(" -- onReceiveMemberEnteredSYNC(), S_ERROR setChatRoomMember()", logTag);
            return false;
        }

        Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #100 RESULT:true", logTag);
        return true;
    }

    /**
     * Removes one user from the secure chatroom's member set through removeChatRoomMember. The
     * lifecycle and messaging modules are fetched and must be present even though only the
     * security module is called, so if any of the three is missing the result is false. The server
     * chatroom id is only logged.
     */
    public static boolean onReceiveMemberExpelled(final long clientChatroomId, final long serverChatroomId, final long removedUserId) {
        Logger2.logError("onReceiveMemberExpelled() requested ... #0 clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", removedUserId:" + removedUserId, logTag);

        final ILifeCycleModule lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifecycleModule == null) {
            return false;
        }
        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return false;
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return false;
        }

        // removeChatRoomMember takes a list, so the single id is wrapped;
        // requestRefreshKeyForRemoveMemberSYNC2 passes several ids to the same call.
        final List<Long> removedUserIds = new ArrayList<Long>();
        removedUserIds.add(removedUserId);
        final boolean removeMemberResult = securityModule.removeChatRoomMember(clientChatroomId, removedUserIds);
        Logger2.logError(" -- onReceiveMemberExpelled(), #1 removeChatRoomMember result:" + removeMemberResult, logTag);

        if (removeMemberResult == false) {
            Logger2.logError(" -- onReceiveMemberExpelled(), S_ERROR removeChatRoomMember()", logTag);
            return false;
        }

        Logger2.logError(" -- onReceiveMemberExpelled(), #100 RESULT:true", logTag);
        return true;
    }

    /**
     * Leaving is handled exactly like being expelled: after its own log line it returns
     * onReceiveMemberExpelled's result for the same arguments.
     */
    public static boolean onReceiveMemberLeaved(final long clientChatroomId, final long serverChatroomId, final long removedUserId) {
        Logger2.logError("onReceiveMemberLeaved() requested ... #0 clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", removedUserId:" + removedUserId, logTag);
        return onReceiveMemberExpelled(clientChatroomId, serverChatroomId, removedUserId);
    }

    /**
     * Passes the new owner's user id to changeChatRoomOwner. As in onReceiveMemberExpelled, all
     * three modules must be present for a true result even though only the security module is
     * called.
     */
    public static boolean onReceiveOwnerChangedSYNC(long clientChatroomId, long serverChatroomId, long newChatroomOwnerUserId) {
        Logger2.logError("onReceiveOwnerChangedSYNC() requested ... #0 clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                        + ", noui:[[[[[[[[[" + AesCipherUtil.encrypt(newChatroomOwnerUserId + "") + "]]]]]]]]]"
                                , logTag);
        final ILifeCycleModule lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifecycleModule == null) {
            return false;
        }

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return false;
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return false;
        }

        boolean changeOwnerResult = securityModule.changeChatRoomOwner(clientChatroomId, newChatroomOwnerUserId);
        Logger2.logError(" -- onReceiveOwnerChangedSYNC(), #1 changeChatRoomOwner result is:" + changeOwnerResult, logTag);

        if (changeOwnerResult == false) {
            Logger2.logError(" -- onReceiveOwnerChangedSYNC(), S_ERROR changeChatRoomOwner()", logTag);
            return false;
        }

        Logger2.logError(" -- onReceiveOwnerChangedSYNC(), #100 RESULT:true", logTag);
        return true;
    }

    /**
     * Installs the key exchange message carried by a key-refresh notice. The notice's text3 is
     * used as the chat key, and its text4 as this device's server key, wrapped with the current
     * user and device ids into a SecureGroupKey. Returns false for a non-positive client or server
     * chatroom id, a missing security module, a null notice, an invalid SecureGroupKey or a
     * rejected setKeyExchangeMsg.
     */
    public static boolean onReceiveRefreshKey(final SecureKeyRefreshedNoti refreshKey, final long clientChatroomId, final long serverChatroomId) {
        Logger2.logError("onReceiveRefreshKey() requested ... "
                        + "clientChatroomId:" + clientChatroomId
                        + ", noti:" + refreshKey
                , logTag);

        // The checks run in this order: ids, then the module, then the notice. A zero client id
        // therefore returns false before the notice is looked at.
        if (clientChatroomId <= 0) {
            // Invalid chatroom info
            Logger2.logError(" -- onReceiveRefreshKey(), ERROR. chatroom does not exist, clientChatroomId:" + clientChatroomId, logTag);
            return false;
        }

        if (serverChatroomId <= 0) {
            Logger2.logError(" -- onReceiveRefreshKey(), ERROR. server chatroom is empty:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]", logTag);
            return false;
        }

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return false;
        }

        if (refreshKey == null) {
            Logger2.logError(" -- onReceiveRefreshKey(), ERROR. noti contents is empty", logTag);
            return false;
        }
        final String newChatkKey = refreshKey.getText3();
        final String newServerKey = refreshKey.getText4();
        final long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        final long myDeviceId = ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        // isValid() is checked before the security module is called, so an unusable server key
        // leaves the chatroom's key state untouched by this method.
        final SecureGroupKey myKeyInfo = new SecureGroupKey(myUserId, myDeviceId, newServerKey);
        if (myKeyInfo.isValid() == false) {
            Logger2.logError(" -- onReceiveRefreshKey(), (ERROR) secure contents is not valid", logTag);
            return false;
        }

        // setKeyExchangeMsg receives both chatroom ids, the new chat key and this device's
        // SecureGroupKey.
        final boolean result = securityModule.setKeyExchangeMsg(clientChatroomId, serverChatroomId, newChatkKey, myKeyInfo);
        Logger2.logError(" -- onReceiveRefreshKey(), setKeyExchangeMsg result is:" + result
                + ", myKeyInfo:" + myKeyInfo, logTag);

        if (result == false) {
            Logger2.logError(" -- onReceiveRefreshKey(), S_ERROR setKeyExchangeMsg()", logTag);
            return false;
        }

        return true;
    }

    /**
     * Records that another user accepted the secure invite. It registers that user's device as
     * entered, moves their member row from pending to accepted in the database and, if a row
     * changed, posts a member-type update event. acceptedMessage must not be null. Returns true
     * whenever the client chatroom id is positive and both modules exist, including when the user
     * or device id is missing and nothing is done, and when setEnteredDevice fails.
     */
    public static boolean onReceiveSecureAccepted(final SecureAcceptedNoti acceptedMessage
            , final long clientChatroomId, final long serverChatroomId) {
        Logger2.logError("onReceiveSecureAccepted() requested ... #0 "
                + "clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:" + serverChatroomId
                + ", noti:" + acceptedMessage
                , logTag);

        if (clientChatroomId <= 0) {
            // Invalid chatroom info
            Logger2.logError(" -- onReceiveSecureAccepted(), chatroom does not exist, clientChatroomId:" + clientChatroomId, logTag);
            return false;
        }

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return false;
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return false;
        }

        final long acceptedUserId = acceptedMessage.getUserId();
        // The accepted device id comes from the notice's data2 field; both it and the user id must
        // be positive for any work to happen.
        final long acceptedDeviceId = acceptedMessage.getData2AsLong();

        if (acceptedUserId > 0 && acceptedDeviceId > 0) {

            final List<UserDevices> userDevices = new ArrayList<UserDevices>();
            final List<Long> deviceIds = new ArrayList<Long>();
            deviceIds.add(acceptedDeviceId);
            userDevices.add(new UserDevices(acceptedUserId, deviceIds));

            // A single UserDevices entry holding the accepted device is registered. A false result
            // is only logged, and the database update below still runs.
            final boolean setEnteredDeviceWithReturn = securityModule.setEnteredDevice(clientChatroomId, userDevices);
            Logger2.logError(" -- onReceiveSecureAccepted(), setEnteredDevice() result:" + setEnteredDeviceWithReturn, logTag);

            if (setEnteredDeviceWithReturn == false) {
                Logger2.logError(" -- onReceiveSecureAccepted(), S_ERROR setEnteredDevice()", logTag);
                // 조치 방법 없음.
            }

            // update db
            final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
            // updatedCount is the number of member rows changed. With 0, no event is posted.
            final int updatedCount = messagingModule.updateSecureChatMemberPendingToAccept(cr, clientChatroomId, acceptedUserId);
            Logger2.logError(" -- onReceiveSecureAccepted(), update chatroom member status to ACCEPTED, userId:[[[[[[[[[" + AesCipherUtil.encrypt(acceptedDeviceId + "") + "]]]]]]]]]"
                    + ", udpatedCount:" + updatedCount, logTag);

            if (updatedCount > 0) {
                // The event carries a NORMAL member entity for the accepted user, so listeners
                // receive the new member type; the trailing true is passed to the event as is.
                ChatroomMemberEntity memberEntity = ChatroomMemberEntity.create(acceptedUserId)
                        .setClientChatroomId(clientChatroomId)
                        .setMemberType(MemberRole.NORMAL);

                // Event 발생
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
                        MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.UPDATE_DB_MEMBER_TYPE, clientChatroomId, memberEntity.toList(), true));
            }
        }

        Logger2.logError(" -- onReceiveSecureAccepted(), #100 RESULT:true", logTag);
        return true;
    }

    /**
     * Applies a secure invite to this device, creating the local chatroom when clientChatroomId is
     * not positive. The steps run in a fixed order: module and id checks, chatroom creation,
     * passcode, collecting owner and member keys and entered devices, and inserting two notice
     * messages. Then come the check of this device's key, setChatRoomMember, setEnteredDevice,
     * setChatRoomOwner and setKeyExchangeMsg (with one retry under SECURE_CHAT_V2). Last, members
     * are stored, the title is updated and allow-chat is requested. Each failure returns its own
     * code, and earlier work such as inserted messages or a created chatroom is not rolled back.
     */
    public static InviteResult onReceiveSecureInvited(long messageIdBase, long clientChatroomId, long serverChatroomId, MessagingResultCode previousSecureInviteResult
            , long ownerUserId, String ownerUserName, SecureInvitedNoti notiSecureInvited, long serverTime) {
        // test for elapsed time
        ElapsedTimer2 timer = ElapsedTimer2.create()
                .start();

        Logger2.logError("onReceiveSecureInvited() requested ... #0 "
                + "clientChatroomId:" + clientChatroomId
                + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", previousSecureInviteResult:" + previousSecureInviteResult
                + ", serverTime:" + serverTime
                + ", ouid:[[[[[[[[[" + AesCipherUtil.encrypt(ownerUserId + "") + "]]]]]]]]]"
                + ", oun:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(ownerUserName)) + "]]]]]]]]]"
                + ", notiSecureInvited:" + notiSecureInvited
                , logTag);

        // A previous SUCCESS for this invite ends processing at once, so a repeated notice neither
        // creates a second chatroom nor re-runs the key setup.
        if (previousSecureInviteResult == MessagingResultCode.SUCCESS) {
            return new InviteResult(clientChatroomId, MessagingResultCode.ALREADY_SUCCESSED_REQUEST);
        }

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return new InviteResult(clientChatroomId, MessagingResultCode.EXCEPTION_SECURE_MODULE_NOTFOUND);
        }

        final ILifeCycleModule lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifecycleModule == null) {
            return new InviteResult(clientChatroomId, MessagingResultCode.EXCEPTION_LIFECYCLE_MODULE_NOTFOUND);
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return new InviteResult(clientChatroomId, MessagingResultCode.EXCEPTION_MESSAGING_MODULE_NOTFOUND);
        }

        // Checked before any chatroom is created, so an invalid server id leaves no local row
        // behind.
        if (serverChatroomId <= 0) {
            return new InviteResult(clientChatroomId, MessagingResultCode.EXCEPTION_SERVER_CHATROOM_ID_INVALID);
        }

        // Create chatroom, if not exist
        if (clientChatroomId <= 0) {

            Logger2.logError(" -- onReceiveSecureInvited(), create new chatroom ... ", logTag);
            // Options are null and the invite's server time becomes the creation time. The
            // INSERT_DB event is posted, and clientChatroomId replaced, only when a positive id
            // came back.
            final ChatroomEntity invitedChatroom = createSecureInvitedChatroom(serverChatroomId, ownerUserId, ownerUserName, null, serverTime);
            Logger2.logError(" -- onReceiveSecureInvited(), create new chatroom result:[[[[[[[[[" + AesCipherUtil.encrypt(invitedChatroom + "") + "]]]]]]]]]", logTag);

            if (invitedChatroom != null && invitedChatroom.getClientChatroomId() > 0) {
                // Event 발생
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                        MessagingEvents.ChatroomEvent.ChatroomDbAction.INSERT_DB, invitedChatroom));

                clientChatroomId = invitedChatroom.getClientChatroomId();
            }
        }

        // A value that is still non-positive here means creation was skipped or failed; the error
        // is returned with that same id.
        if (clientChatroomId <= 0) {
            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_COULD_NOT_CREATE_CHATROOM);
        }

        Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, check clientChatroomId:" + clientChatroomId, logTag);

        // With no invite contents, the chatroom exists but no key setup is done.
        // onReceiveSecureInvitedNoti never reaches this case, since it rejects a null notice
        // first.
        if (notiSecureInvited == null) return new InviteResult(clientChatroomId, MessagingResultCode.SUCCESS_ONLY_CREATE_CHATROOM);

        // memberInfoList feeds setChatRoomMember, deviceIdList feeds setEnteredDevice, and
        // unprocessedMembers is written to the database at the end; all three start with the
        // owner.
        final List<KeyInfoHolder> memberInfoList = new ArrayList<KeyInfoHolder>();
        final List<UserDevices> deviceIdList = new ArrayList<UserDevices>();
        final List<ChatroomMemberEntity> unprocessedMembers = new ArrayList<ChatroomMemberEntity>();
        // The notice's text3 is the key exchange message and its text4 the server key for this
        // device; both are used only at the setKeyExchangeMsg step.
        final String keyExchangeMsg = notiSecureInvited.getText3();
        final long myUserId = lifecycleModule.getUserId();
        final long myDeviceId = lifecycleModule.getDeviceId();
        final String newServerKey = notiSecureInvited.getText4();
        final SecureGroupKey myKeyInfo = new SecureGroupKey(myUserId, myDeviceId, newServerKey);

        // set passcode !!
        final String passcode = FeatureFlag3.SECURE_CHAT_V2.getEnabled() ? String.valueOf(serverChatroomId) : getPasscode();
        // With SECURE_CHAT_V2 enabled, the passcode is the server chatroom id as decimal text, so
        // id 4021 gives "4021"; otherwise it is getPasscode(). The passcode is set before members
        // and keys, and a failure ends processing with ERROR_SECURE_FRAMEWORK_SET_PASSCODE.
        final boolean setPasscodeResult = securityModule.setChatRoomPasscode(clientChatroomId, passcode);
        Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setChatroomPasscoe result is:" + setPasscodeResult, logTag);

        if (setPasscodeResult == false) {
            Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setChatRoomPasscode()", logTag);
            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_PASSCODE);
        }

        // add owner
        final long ownerDeviceId = notiSecureInvited.getData2AsLong();
        final String ownerEncryptionKey = notiSecureInvited.getText5();
        final String ownerSignKey = notiSecureInvited.getText6();
        // The owner's key comes from the notice itself: the device id from data2, the encryption
        // key from text5 and the sign key from text6, with 1L as the second constructor argument.
        // In this method the owner's device is always listed as entered.
        final SecureChatPublicKeyInfo keyInfo = new SecureChatPublicKeyInfo(ownerDeviceId, 1L, ownerEncryptionKey, ownerSignKey);

        final List<SecureChatPublicKeyInfo> userKeyInfoList = new ArrayList<SecureChatPublicKeyInfo>();
        userKeyInfoList.add(keyInfo);
        memberInfoList.add(new KeyInfoHolder(ownerUserId, userKeyInfoList));

        final List<Long> ownerDeviceIdList = new ArrayList<Long>();
        ownerDeviceIdList.add(ownerDeviceId);
        deviceIdList.add(new UserDevices(ownerUserId, ownerDeviceIdList));
        unprocessedMembers.add(ChatroomMemberEntity.create(ownerUserId)
                .setClientChatroomId(clientChatroomId)
                .setUserName(ownerUserName)
                .setMemberType(MemberRole.OWNER));

        // add members
        final List<ChatMessage> membersList = notiSecureInvited.getMembers();
        // Only CHATROOM_MEMBER entries are used; anything else is logged and skipped. A member's
        // key holder is added to memberInfoList whether or not the member has accepted.
        if (membersList != null) {
            for (final ChatMessage chatMessage : membersList) {
                if (chatMessage.getMessageType() != ChatMessageType.CHATROOM_MEMBER) {
                    Logger2.logError(" -- onReceiveSecureInvited(), invalid noti contents on SECURE_INVITE:" + chatMessage, logTag);
                    continue;
                }

                final ChatroomMemberNoti notiMember = (ChatroomMemberNoti) chatMessage;
                final long memberUserId = notiMember.getUserId();
                final String memberUserName = notiMember.getText1();
                final boolean userAccepted = notiMember.isAccepted();
                memberInfoList.add(notiMember.getKeyInfoHolder());

                // an entered member's device is registered and the member becomes NORMAL
                MemberRole memberType = MemberRole.SECURE_PENDING;
                // An accepted member with at least one key has the device of their first key
                // registered as entered and gets the NORMAL role; every other member stays
                // SECURE_PENDING. More than one key only triggers an error log and the first is
                // still used, so keys for devices 11 and 12 register device 11.
                if (userAccepted && !notiMember.getKeyInfoList().isEmpty()) {
                    final List<SecureChatPublicKeyInfo> enteredUserPublicKeys = notiMember.getKeyInfoList();
                    if (enteredUserPublicKeys.size() != 1) {
                        Logger2.logError(" -- onReceiveSecureInvited(), ERROR on adding entered member, user has no"
                                + " key or has keys more than 1, size:" + enteredUserPublicKeys.size(), logTag);
                    }

                    long deviceId = enteredUserPublicKeys.get(0).getDeviceId();

                    final List<Long> enteredDeviceIdList = new ArrayList<Long>();
                    enteredDeviceIdList.add(deviceId);
                    deviceIdList.add(new UserDevices(memberUserId, enteredDeviceIdList));
                    memberType = MemberRole.NORMAL;
                }

                // Every CHATROOM_MEMBER entry produces a member row, whatever the state of its
                // keys.
                unprocessedMembers.add(ChatroomMemberEntity.create(memberUserId)
                        .setClientChatroomId(clientChatroomId)
                        .setUserName(memberUserName)
                        .setMemberType(memberType));
            }
        }

        // create invite message
        ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
        // Inserts a pseudo create-chatroom notice under id messageIdBase + 1, so a base of 500
        // gives 501. An INSERT_DB message event is posted only when insertSendNotiMessage did not
        // return an exception Uri. If this second lookup finds no messaging module, the notice is
        // skipped and the invite goes on.
        if (service != null) {
            // create pseudo messages
            ChatMemberList messages = new ChatMemberList();
            messages.addMember(new CreateChatroomBody());
            long messageId = messageIdBase + 1;
            final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
            final Uri insertResult = service.insertSendNotiMessage(cr, messageId, messages, clientChatroomId, serverChatroomId, serverTime);
            final List<MessageKey> newMessageKeys = new ArrayList<MessageKey>();
            if (!ExceptionUri.isExceptionUri(insertResult)) {
                newMessageKeys.add(MessageKey.ofMessageId(messageId));
            }

            // Event 발생
            if (newMessageKeys.size() > 0) {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
                        MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, newMessageKeys));
            }
        }

        // update message
        final List<ChatMessage> enterMessages = notiSecureInvited.getInvitedMembers();
        // Only ENTER entries from the invited-members list are used; others are logged and
        // skipped. Each ENTER entry becomes a SECURE_PENDING member row, and its key holder, when
        // present, joins memberInfoList.
        if (enterMessages != null) {
            for (final ChatMessage chatMessage : enterMessages) {
                if (chatMessage.getMessageType() != ChatMessageType.ENTER) {
                    Logger2.logError(" -- onReceiveSecureInvited(), ERROR. invalid noti"
                            + " contents on SECURE_INVITE:" + chatMessage, logTag);
                    continue;
                }

                final InviteMessage notiMember = (InviteMessage) chatMessage;
                final long memberUserId = notiMember.getUserId();
                final String memberUserName = notiMember.getText1();
                final KeyInfoHolder keys = notiMember.getKeyInfoHolder();
                if (keys != null) {
                    // For this user's own entry, selectKey(myDeviceId) is called on the holder
                    // before isKeyMismatch compares its first key with the key stored on this
                    // device. A mismatch ends the invite with
                    // ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER, before the security module's
                    // member, device, owner or key calls.
                    if (memberUserId == myUserId) {
                        keys.selectKey(myDeviceId);
                        if (isKeyMismatch(securityModule, keys)) {
                            // Key is not identical, the chat can not be made
                            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER);
                        }
                    }
                    memberInfoList.add(keys);
                }

                unprocessedMembers.add(ChatroomMemberEntity.create(memberUserId)
                        .setClientChatroomId(clientChatroomId)
                        .setUserName(memberUserName)
                        .setMemberType(MemberRole.SECURE_PENDING));
            }

            // insert message to database
            ChatMemberList inviteMessages = new ChatMemberList(enterMessages);
            // The whole enterMessages list, including any entries skipped above, is stored as one
            // notice message at messageIdBase + 2 and attributed to the owner. With a base of 500
            // the two notices use ids 501 and 502.
            long messageId = messageIdBase + 2;
            final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
            final Uri insertResult = messagingModule.insertNotiMessage(cr, messageId, ownerUserId, inviteMessages, clientChatroomId, serverChatroomId, serverTime);
            final List<MessageKey> newMessageKeys = new ArrayList<MessageKey>();
            if (!ExceptionUri.isExceptionUri(insertResult)) {
                newMessageKeys.add(MessageKey.ofMessageId(messageId));
            }

            // Event 발생
            if (newMessageKeys.size() > 0) {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
                        MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, newMessageKeys));
            }
        }

        Logger2.logError(" -- onReceiveSecureInvited(), info ... ", logTag);
        Logger2.logError(" -- onReceiveSecureInvited(), owner, [[[[[[[[[" + AesCipherUtil.encrypt(ownerUserId + "") + "]]]]]]]]]", logTag);

        // Registers the owner, the CHATROOM_MEMBER holders and the ENTER holders, in that order,
        // with the security module. The entered-device, owner and key exchange calls follow in
        // that sequence, each returning its own error code on failure.
        final boolean setMemberResult = securityModule.setChatRoomMember(clientChatroomId, memberInfoList);
        Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setChatroomMember result is:" + setMemberResult, logTag);

        if (setMemberResult == false) {
            Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setChatRoomMember()", logTag);
            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER);
        }

        final boolean setInternalResult = securityModule.setEnteredDevice(clientChatroomId, deviceIdList);
        Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setEnteredDevice result is:" + setInternalResult, logTag);

        if (setInternalResult == false) {
            Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setEnteredDevice()", logTag);
            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE);
        }

        final boolean setOwnerResult = securityModule.setChatRoomOwner(clientChatroomId, ownerUserId);
        Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setChatroomOwner result is:" + setOwnerResult, logTag);

        if (setOwnerResult == false) {
            Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setChatRoomOwner()", logTag);
            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER);
        }

        // Installs this device's share of the group key from the notice. If that fails with
        // SECURE_CHAT_V2 enabled, the passcode is reset to getPasscode() and the key exchange is
        // tried once more. Without the flag, or if the retry or its passcode reset fails, the
        // invite ends with an error code.
        boolean setKeyExchangeMsgResult = securityModule.setKeyExchangeMsg(clientChatroomId, serverChatroomId, keyExchangeMsg, myKeyInfo);
        Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setKeyExchangeMsg(first) result is:" + setKeyExchangeMsgResult, logTag);

        // have second chance if fail to set key exchange at first api
        if (!setKeyExchangeMsgResult) {
            if (FeatureFlag3.SECURE_CHAT_V2.getEnabled()) {
                final boolean setPasscodeRetryResult = securityModule.setChatRoomPasscode(clientChatroomId, getPasscode());
                Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setChatroomPasscoe(second) result is:" + setPasscodeRetryResult, logTag);

                if (setPasscodeRetryResult) {
                    setKeyExchangeMsgResult = securityModule.setKeyExchangeMsg(clientChatroomId, serverChatroomId, keyExchangeMsg, myKeyInfo);
                    Logger2.logError(" -- onReceiveSecureInvited(), current elapsed " + timer.getElapsed() + " ms, setKeyExchangeMsg(second) result is:" + setKeyExchangeMsgResult, logTag);

                    if (setKeyExchangeMsgResult == false) {
                        Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setKeyExchangeMsg() second try", logTag);
                        return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG);
                    }
                } else {
                    Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setChatRoomPasscode(second)", logTag);
                    return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_PASSCODE);
                }
            } else {
                Logger2.logError(" -- onReceiveSecureInvited(), S_ERROR setKeyExchangeMsg()", logTag);
                return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG);
            }
        }

        // Members are written to the database and the title is recomputed only after every
        // security module step has succeeded. The member INSERT_DB and UPDATE_DB_TITLE events are
        // posted only when insertMemberAndUpdateTitle returns a chatroom; a null return does not
        // change the SUCCESS result.
        final ContentResolver cr2 = CommonApplication.getAppContext().getContentResolver();
        final ChatroomType chatroomType = ChatroomType.SECURE;
        final ChatroomEntity updatedChatroom = messagingModule.insertMemberAndUpdateTitle(cr2, clientChatroomId, chatroomType, unprocessedMembers, false);
        if (updatedChatroom != null) {
            // Event 발생
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
                    MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.INSERT_DB, clientChatroomId, unprocessedMembers, true));

            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                    MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, updatedChatroom));
        }

        Logger2.logError(" -- onReceiveSecureInvited() end, current elapsed " + timer.getElapsed() + " ms ", logTag);

        // request allow chat
        if (!BlueTcpProxyControl.getInstance().hasAllowchatSuccess(serverChatroomId)) {
            // Allow-chat is requested only when BlueTcpProxyControl has no recorded success for
            // this server chatroom. A null handler and -1 are passed, and any return value is not
            // read.
            messagingModule.requestAllowChat(null, -1, clientChatroomId, serverChatroomId, chatroomType, false);
        }

        // SUCCESS is returned even when the final database write produced no chatroom.
        return new InviteResult(clientChatroomId, MessagingResultCode.SUCCESS);
    }

    /**
     * Takes the owner's id and name from the notice itself (getUserId and getText1) and forwards
     * to onReceiveSecureInvited. A null notice returns ERROR_INVITE_CONTENTS_IS_EMPTY at once, so
     * this path never creates a chatroom without contents.
     */
    public static InviteResult onReceiveSecureInvitedNoti(long messageIdBase, long clientChatroomId, long serverChatroomId, MessagingResultCode previousSecureInviteResult, SecureInvitedNoti notiSecureInvited, long serverTime) {
        if (notiSecureInvited == null) {
            return new InviteResult(clientChatroomId, MessagingResultCode.ERROR_INVITE_CONTENTS_IS_EMPTY);
        }

        return onReceiveSecureInvited(messageIdBase, clientChatroomId, serverChatroomId, previousSecureInviteResult
                , notiSecureInvited.getUserId(), notiSecureInvited.getText1(), notiSecureInvited, serverTime);
    }

    /**
     * Starts a group key refresh and returns as soon as the request has been handed to
     * requestRefreshGroupKey; SUCCESS does not mean the server accepted it. The handler below
     * stores the new key exchange message only after a TCP success, and a failure there is only
     * logged. Earlier failures return a specific MessagingErrorCode.
     */
    public static MessagingErrorCode requestRefreshKeyAsync(final long clientChatroomId, final long serverChatroomId) {
        Logger2.logError("requestRefreshKeyAsync() requested ... ", logTag);

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return MessagingErrorCode.EXCEPTION_SECURE_MODULE_NOTFOUND;
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return MessagingErrorCode.EXCEPTION_MESSAGING_MODULE_NOTFOUND;
        }

        // The ids are validated only after both module lookups, so a missing module is reported
        // even when the ids are invalid.
        if (clientChatroomId <= 0) {
            return MessagingErrorCode.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
        }

        if (serverChatroomId <= 0) {
            return MessagingErrorCode.EXCEPTION_SERVER_CHATROOM_ID_INVALID;
        }

        // Renew one of key exchange set
        final AccountSelector cloakedKeyExchangeMsg = securityModule.genKeyExchangeMsg(clientChatroomId, serverChatroomId);
        Logger2.logError(" -- requestRefreshKeyAsync(), #1 genKeyExchangeMsg:[[[[[[[[[" + AesCipherUtil.encrypt(cloakedKeyExchangeMsg + "") + "]]]]]]]]]", logTag);

        // genKeyExchangeMsg runs before the network check, so the message is generated even when
        // the request is then dropped for lack of network.
        if (cloakedKeyExchangeMsg == null) {
            Logger2.logError(" -- requestRefreshKeyAsync(), S_ERROR genKeyExchangeMsg()", logTag);
            return MessagingErrorCode.ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG;
        } else {
            Logger2.logWarning(" -- requestRefreshKeyAsync(), #1 (DEBUG) genKeyExchangeMsg:" + describeKeyExchangeMsg(cloakedKeyExchangeMsg), logTag);
        }

        Logger2.logError(" -- requestRefreshKeyAsync(), #2 TCP. RefreshGroupKey request ... ", logTag);
        if (DeviceUtils.isNetworkAvailable() == false) {
            Logger2.logError(" -- requestRefreshKeyAsync(), #2 TCP. RefreshGroupKey request, NETWORK is not available", logTag);
            return MessagingErrorCode.ERROR_CLIENT_NETWORK_IS_NOT_AVAILABLE;
        }

        // The handler runs on BlueTcpProxyControl's event handler thread. It acts on what == 1,
        // the request code passed to requestRefreshGroupKey below; any other code only goes to
        // super.handleMessage.
        final Handler handler = new Handler(BlueTcpProxyControl.getEventHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1: {
                    final BlueTcpResponseContext responseContext = (BlueTcpResponseContext) msg.obj;
                    final ResultSummary resultSummary = responseContext.getResultSummary();

                    Logger2.logError(" -- requestRefreshKeyAsync(), #2 RefreshGroupKey result:" + resultSummary.getTcpTaskResult() + ", result code:" + resultSummary.getResultCode(), logTag);

                    // Only a TCP SUCCESS installs the key. getName() supplies the chat key, and
                    // findCurrentEntry() this device's entry, both from the same object that was
                    // sent with the request.
                    if (resultSummary.getTcpTaskResult() == TcpTaskResult.SUCCESS) {
                        final String chatKey = cloakedKeyExchangeMsg.getName();
                        final SecureGroupKey myKeyInfo = cloakedKeyExchangeMsg.findCurrentEntry();
                        boolean result = securityModule.setKeyExchangeMsg(clientChatroomId, serverChatroomId, chatKey, myKeyInfo);
                        Logger2.logError(" -- requestRefreshKeyAsync(), #3 setKeyExchangeMsg result:" + result, logTag);

                        if (result == false) {
                            Logger2.logError(" -- requestRefreshKeyAsync(), S_ERROR setKeyExchangeMsg()", logTag);
                        }
                    }
                }
                    break;
                }

                // Called for every message, including what == 1 after it has been handled.
                super.handleMessage(msg);
            }
        };
        // Request code 1 ties the response to the case above; the returned Future is not used in
        // this asynchronous path.
        messagingModule.requestRefreshGroupKey(handler, 1
                , clientChatroomId, serverChatroomId, ChatroomType.SECURE, cloakedKeyExchangeMsg);
        Logger2.logError(" -- requestRefreshKeyAsync(), #100 RESULT:true", logTag);
        return MessagingErrorCode.SUCCESS;
    }

    /**
     * Result of requestRefreshKeyForAddMemberSYNC2. In this file keyExchangeMsg is set only
     * together with SecureKeyResult.SUCCESS; every error result uses the one-argument constructor
     * and leaves it null.
     */
    public static class RefreshKeyResult {
        public final SecureKeyResult resultCode;
        public final AccountSelector keyExchangeMsg;

        public RefreshKeyResult(SecureKeyResult resultCode) {
            this(resultCode, null);
        }

        public SecureKeyResult getResultCode() {
            return resultCode;
        }

        public AccountSelector getKeyExchangeMsg() {
            return keyExchangeMsg;
        }

        public RefreshKeyResult(SecureKeyResult resultCode, AccountSelector keyExchangeMsg) {
            this.resultCode = resultCode;
            this.keyExchangeMsg = keyExchangeMsg;
        }
    }
    /**
     * Adds members to a secure chatroom and refreshes the group key synchronously, blocking the
     * calling thread for up to 60 seconds on the server call. Member keys come from
     * newMemberInfoList when it is non-empty, otherwise from a public key fetch for requestUsers.
     * The security module's member set is then updated, and a key exchange message is generated,
     * sent to the server (unless the caller supplied keys) and stored locally. requestUsers must
     * not be null, and an empty list returns ERROR_CLIENT_REQUEST_USER_LIST_IS_EMPTY.
     */
    public static RefreshKeyResult requestRefreshKeyForAddMemberSYNC2(final long clientChatroomId, final long serverChatroomId, final List<ChatroomMemberEntity> requestUsers, final List<KeyInfoHolder> newMemberInfoList) {
        final List<Long> requestUserIdList = new ArrayList<Long>();
        for (ChatroomMemberEntity member : requestUsers) {
            requestUserIdList.add(member.getUserId());
        }

        Logger2.logError("requestRefreshKeyForAddMemberSYNC2() requested ... #0 clientChatroomId:"
                + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", requestUserIdList:[[[[[[[[[" + AesCipherUtil.encrypt(requestUserIdList + "") + "]]]]]]]]]"
                , logTag);

        if (requestUserIdList.size() <= 0) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), (S_ERROR) requestUserIdList is empty", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_CLIENT_REQUEST_USER_LIST_IS_EMPTY);
        }

        if (clientChatroomId <= 0) {
            return new RefreshKeyResult(SecureKeyResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID);
        }

        if (serverChatroomId <= 0) {
            return new RefreshKeyResult(SecureKeyResult.EXCEPTION_SERVER_CHATROOM_ID_INVALID);
        }

        Logger2.logWarning(" -- requestRefreshKeyForAddMemberSYNC2(), (DEBUG) request user id list:" + describeUserIds(requestUserIdList), logTag);

        final ILifeCycleModule lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifecycleModule == null) {
            return new RefreshKeyResult(SecureKeyResult.EXCEPTION_LIFECYCLE_MODULE_NOTFOUND);
        }

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return new RefreshKeyResult(SecureKeyResult.EXCEPTION_SECURE_MODULE_NOTFOUND);
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return new RefreshKeyResult(SecureKeyResult.EXCEPTION_MESSAGING_MODULE_NOTFOUND);
        }

        Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #1 request PUBLIC KEYS and make memberInfoList for "
                        + requestUserIdList.size() + " members ... "
                , logTag);

        if (DeviceUtils.isNetworkAvailable() == false) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #1 request PUBLIC KEYS and make memberInfoList, NETWORK is not available", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_CLIENT_NETWORK_IS_NOT_AVAILABLE);
        }

        // skipFlag marks that the caller already supplied member keys. It skips both the public
        // key fetch and the server RefreshGroupKey request, which then counts as successful.
        // Passing three holders therefore sends nothing to the server, but still runs
        // setChatRoomMember, genKeyExchangeMsg and setKeyExchangeMsg, and the network checks still
        // apply.
        boolean skipFlag = false;
        List<KeyInfoHolder> chatMemberInfoList = null;
        if (newMemberInfoList != null && newMemberInfoList.size() > 0) {
            skipFlag = true;
            chatMemberInfoList = newMemberInfoList;
        } else {
            chatMemberInfoList = getSecureChatMemberInfoList(requestUserIdList);
        }

        // Null (a failed fetch) and empty (no user with a valid key) are both reported as
        // ERROR_SERVER_GET_KEY_IS_EMPTY.
        if (chatMemberInfoList == null || chatMemberInfoList.size() == 0) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #1 result empty member info list", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_SERVER_GET_KEY_IS_EMPTY);
        }

        // update chatroom member info
        final boolean setMemberResult = securityModule.setChatRoomMember(clientChatroomId, chatMemberInfoList);
        Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #3 setChatroomMember result is:" + setMemberResult, logTag);
        // setChatRoomMember runs before genKeyExchangeMsg, so the key is generated after the new
        // members are registered; a failure here stops before any key is generated.
        if (setMemberResult == false) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), S_ERROR setChatRoomMember()", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER);
        }

        // generate KEYS
        Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #4 genKeyExchangeMsg ... ", logTag);
        AccountSelector cloakedKeyExchangeMsg = securityModule.genKeyExchangeMsg(clientChatroomId, serverChatroomId);
        Logger2.logWarning(" -- requestRefreshKeyForAddMemberSYNC2(), #4 genKeyExchangeMsg:" + cloakedKeyExchangeMsg, logTag);
        if (cloakedKeyExchangeMsg == null) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), S_ERROR genKeyExchangeMsg()", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG);
        } else {
            Logger2.logWarning(" -- requestRefreshKeyForAddMemberSYNC2(), #4 (DEBUG) genKeyExchangeMsg:" + describeKeyExchangeMsg(cloakedKeyExchangeMsg), logTag);
        }

        Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #5 RefreshGroupKey request ... ignoreRequestRefresh:" + skipFlag, logTag);
        // Network availability is checked again here, after the member update and key generation.
        // This second check also applies when skipFlag is set, even though no request is then
        // sent.
        if (DeviceUtils.isNetworkAvailable() == false) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #5 RefreshGroupKey request, NETWORK is not available", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_CLIENT_NETWORK_IS_NOT_AVAILABLE);
        }

        boolean refreshKeyResult = false;
        if (skipFlag == false) {
            Future<BlueTcpResponseContext> future = messagingModule.requestRefreshGroupKey(null, -1, clientChatroomId, serverChatroomId, ChatroomType.SECURE, cloakedKeyExchangeMsg);
            try {
                // Waits up to 60 seconds for the TCP response. A timeout, an interruption or an
                // execution failure is caught below and leaves refreshKeyResult false, which
                // returns ERROR_SERVER_REFRESH_KEY; the members set above stay registered.
                BlueTcpResponseContext responseContext = future.get(60, TimeUnit.SECONDS);
                final ResultSummary resultSummary = responseContext.getResultSummary();

                Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #5 RefreshGroupKey result:" + resultSummary.getTcpTaskResult()
                        + ", result code:" + resultSummary.getResultCode(), logTag);
                refreshKeyResult = (resultSummary.getTcpTaskResult() == TcpTaskResult.SUCCESS);
            } catch (Exception e) {
                Logger2.logException(e, logTag);
            }
        } else {
            refreshKeyResult = true;
        }

        // Reached with false only when the server request ran and did not report success, or
        // threw.
        if (refreshKeyResult == false) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #5 (ERROR) failed to RefreshGroupKey", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_SERVER_REFRESH_KEY);
        }

        // set my key exchange message
        final boolean setKeyExchangeResult = securityModule.setKeyExchangeMsg(
                clientChatroomId, serverChatroomId, cloakedKeyExchangeMsg.getName(), cloakedKeyExchangeMsg.findCurrentEntry());
        // Stores this device's entry from the message that was sent, or, with skipFlag, from the
        // message generated only locally. On success the message is returned to the caller.
        if (setKeyExchangeResult == false) {
            Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), S_ERROR setKeyExchangeMsg()", logTag);
            return new RefreshKeyResult(SecureKeyResult.ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG);
        }

        Logger2.logError(" -- requestRefreshKeyForAddMemberSYNC2(), #100 RESULT:true", logTag);
        return new RefreshKeyResult(SecureKeyResult.SUCCESS, cloakedKeyExchangeMsg);
    }

    /**
     * Converts the member entities to their user ids and delegates to
     * requestRefreshKeyForRemoveMemberSYNC2; requestUsers must not be null.
     */
    public static boolean requestRefreshKeyForRemoveMemberEntitiesSYNC2(final long clientChatroomId, final long serverChatroomId, final List<ChatroomMemberEntity> requestUsers) {
        final List<Long> requestUserIdList = new ArrayList<Long>();
        for (ChatroomMemberEntity member : requestUsers) {
            requestUserIdList.add(member.getUserId());
        }

        return requestRefreshKeyForRemoveMemberSYNC2(clientChatroomId, serverChatroomId, requestUserIdList);
    }

    /**
     * Removes users from the secure chatroom and refreshes the group key, blocking for up to 60
     * seconds on the server call. The order is removeChatRoomMember, genKeyExchangeMsg, the
     * RefreshGroupKey request, then setKeyExchangeMsg only if the server reported TCP success.
     * Returns false for a null or empty id list, a missing module, a non-positive chatroom id or
     * any failed step. Unlike the add-member path, there is no network availability check before
     * the request.
     */
    public static boolean requestRefreshKeyForRemoveMemberSYNC2(final long clientChatroomId, final long serverChatroomId, final List<Long> requestUserIdList) {
        Logger2.logError("requestRefreshKeyForRemoveMemberSYNC2() requested ... #0 clientChatroomId:"
                + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]"
                + ", requestUserIdList:[[[[[[[[[" + AesCipherUtil.encrypt(requestUserIdList + "") + "]]]]]]]]]"
                , logTag);

        // An empty list is rejected before any module lookup, so nothing is removed for an empty
        // request.
        if (requestUserIdList == null || requestUserIdList.size() <= 0) {
            Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), (ERROR) user id list is empty", logTag);
            return false;
        }

        final ILifeCycleModule lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifecycleModule == null) {
            return false;
        }

        final ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        if (securityModule == null) {
            return false;
        }

        final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule == null) {
            return false;
        }

        if (clientChatroomId <= 0) {
            return false;
        }

        if (serverChatroomId <= 0) {
            return false;
        }

        // update chatroom member info
        final boolean removeMemberResult = securityModule.removeChatRoomMember(clientChatroomId, requestUserIdList);
        Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), #1 removeChatRoomMember result is:" + removeMemberResult, logTag);
        // The removal is applied locally before the server is contacted; later failures return
        // false without restoring the removed members.
        if (removeMemberResult == false) {
            Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), S_ERROR removeChatRoomMember()", logTag);
            return false;
        }

        // generate KEYS
        Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), #2 genKeyExchangeMsg ... ", logTag);
        AccountSelector cloakedKeyExchangeMsg = securityModule.genKeyExchangeMsg(clientChatroomId, serverChatroomId);
        Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), #2 genKeyExchangeMsg result:[[[[[[[[[" + AesCipherUtil.encrypt(cloakedKeyExchangeMsg + "") + "]]]]]]]]]", logTag);
        if (cloakedKeyExchangeMsg == null) {
            Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), S_ERROR genKeyExchangeMsg()", logTag);
            return false;
        }

        Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), #3 RefreshGroupKey request ... ", logTag);
        // Same request as in the add-member path, with no handler and request code -1; the result
        // is read through the returned Future.
        Future<BlueTcpResponseContext> future = messagingModule.requestRefreshGroupKey(null, -1, clientChatroomId, serverChatroomId, ChatroomType.SECURE, cloakedKeyExchangeMsg);
        boolean refreshKeyResult = false;
        try {
            BlueTcpResponseContext responseContext = future.get(60, TimeUnit.SECONDS);
            final ResultSummary resultSummary = responseContext.getResultSummary();
            Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), #3 RefreshGroupKey result:" + resultSummary.getTcpTaskResult() + ", result code:" + resultSummary.getResultCode(), logTag);
            refreshKeyResult = (resultSummary.getTcpTaskResult() == TcpTaskResult.SUCCESS);

            // The key is stored only when the server reported success; a rejected
            // setKeyExchangeMsg returns false from inside the try.
            if (refreshKeyResult == true) {
                // set my key exchange message
                final boolean setKeyExchangeResult = securityModule.setKeyExchangeMsg(
                        clientChatroomId, serverChatroomId, cloakedKeyExchangeMsg.getName(), cloakedKeyExchangeMsg.findCurrentEntry());
                if (setKeyExchangeResult == false) {
                    Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), S_ERROR setKeyExchangeMsg()", logTag);
                    return false;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, logTag);
        }

        // Reached with false when the server reported failure or when the wait threw; both cases
        // return false.
        if (refreshKeyResult == false) {
            Logger2.logError("  -- failed to Refresh keys ..", logTag);
            return false;
        }

        Logger2.logError(" -- requestRefreshKeyForRemoveMemberSYNC2(), #100 RESULT:true", logTag);
        return true;
    }


    /**
     * Returns a fixed passcode. It is the secure-invite passcode when SECURE_CHAT_V2 is off, and
     * the retry passcode after a failed key exchange when the flag is on, so changing it affects
     * both paths.
     */
    public static String getPasscode() {
        return "1234";
    }
}
