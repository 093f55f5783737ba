/*
 * Creates a secure chatroom in two phases. createChatroomOnServer checks the required modules and
 * the owner's ids and keys, stores a local room holding only the owner, then asks the server for a
 * room and records the returned server id and create time on the entity. createSecureChatroom
 * takes that entity plus the invitees, fetches everyone's public keys, and has setupSecureMembers
 * feed the passcode, members, device, owner and key-exchange message to the security module. It
 * then stores a creation notice and sends the invite through inviteMembers. Helpers return null
 * for success and a CreateChatRoomResult for the first failure, so each caller stops at the first
 * error.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.GetPublicKeysEntry;
import com.lansabex.common.entry.messaging.PublicKeyInfoEntry;
import com.lansabex.common.entry.messaging.PublicKeyListEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatPublicKeyInfo;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.module.messaging.CreateChatRoomResult;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SecureChatroomCreator {
    /**
     * Tag passed with every log call in this class.
     */
    public static final String TAG = "kn6";

    /**
     * Checks the modules in a fixed order (lifecycle, security, messaging), logs only the first
     * one that is missing and returns true; false means all three are present.
     */
    public static boolean isModuleMissing(ILifeCycleModule lifeCycleModule, ChatRoomCryptoApi securityModule, ChatroomService4 messagingModule) {
        if (lifeCycleModule == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_LIFECYCLE_MODULE_NOTFOUND", TAG);
            return true;
        }
        if (securityModule == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_SECURE_MODULE_NOTFOUND", TAG);
            return true;
        }
        if (messagingModule == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_MESSAGING_MODULE_NOTFOUND", TAG);
            return true;
        }
        return false;
    }

    /**
     * The title decides the hidden flag: an empty or null title gives a title built from the
     * member names and hidden=false, while a supplied title is used as is with hidden=true. The
     * active member count is the list size, so the owner-only list from createChatroomOnServer
     * gives 1.
     */
    public static ChatroomEntity createChatroomEntity(ChatroomType chatroomType, List<ChatroomMemberEntity> memberEntities, String updatedCreateChatRoomTitle) {
        ChatroomEntity entity = ChatroomEntity.fromClientId(-1L);
        entity.setChatType(chatroomType);
        entity.setHiddenFlag(false);

        if (TextUtils.isEmpty(updatedCreateChatRoomTitle)) {
            String chatroomName = ChatUtils.joinMemberNames(memberEntities);
            entity.setTitle(chatroomName);
            entity.setHiddenFlag(false);
        } else {
            entity.setTitle(updatedCreateChatRoomTitle);
            entity.setHiddenFlag(true);
        }
        entity.setSoundFlag(true);
        entity.setNotifyOnMessage(true);
        entity.setActiveMemberCount(memberEntities.size());

        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        // Without the messaging module nothing is inserted and null is returned, which
        // createChatroomOnServer reports as an invalid client chatroom id.
        if (messagingModule == null) return null;

        // The client chatroom id is whatever the insert returns; callers treat values of zero or
        // below as a failed insert.
        entity.setClientChatroomId(messagingModule.insertChatroomAndMembers(contentResolver, entity, memberEntities, -1L));
        return entity;
    }

    /**
     * A null entry or a null publickeylist clears PREF_SET_PUBLIC_KEY and gives null. An empty but
     * non-null list is returned as is; setupSecureMembers then adds no one and ends with
     * ERROR_NO_MEMBER_HAS_KEY_TO_USE.
     */
    public static GetPublicKeysEntry getPublicKeys(LinkedHashMap<Long, ChatroomMemberEntity> chatroomMemberMap) {
        GetPublicKeysEntry pksEntry = SecureChatMessagingHelper.fetchPublicKeysForMembers(chatroomMemberMap);
        if (pksEntry == null) {
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_GET_PUBKEYS_EMPTY :: failed to Get pks (null)", TAG);
            return null;
        }
        if (pksEntry.publickeylist == null) {
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_GET_PUBKEYS_EMPTY :: failed to Get pks (empty)", TAG);
            return null;
        }
        return pksEntry;
    }



    /**
     * Returns null when creation may go on, otherwise the result for the first failed check. The
     * lifecycle module is checked before the id, and the id before the messaging and security
     * modules, so with both a missing module and a bad id the earlier check decides.
     */
    public static CreateChatRoomResult validateCreateArgs(
            long clientChatroomId,
            ILifeCycleModule lifeCycleModule,
            ChatroomService4 messagingModule,
            ChatRoomCryptoApi securityModule
    ) {
        if (lifeCycleModule == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_LIFECYCLE_MODULE_NOTFOUND", TAG);
            return CreateChatRoomResult.EXCEPTION_LIFECYCLE_MODULE_NOTFOUND;
        }

        // Zero or a negative id means the local insert did not produce a row.
        if (clientChatroomId <= 0) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_CLIENT_CHATROOM_ID_INVALID :: could not create chatroom on DB", TAG);
            return CreateChatRoomResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
        }

        if (messagingModule == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_MESSAGING_MODULE_NOTFOUND", TAG);
            return CreateChatRoomResult.EXCEPTION_MESSAGING_MODULE_NOTFOUND;
        }

        if (securityModule == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_SECURE_MODULE_NOTFOUND", TAG);
            return CreateChatRoomResult.EXCEPTION_SECURE_MODULE_NOTFOUND;
        }

        return null;
    }


    /**
     * With SECURE_CHAT_V2 enabled, the passcode is the server chatroom id in decimal, so id 4021
     * gives "4021". Otherwise the helper's getPasscode value is used and the server id is ignored.
     */
    public static String passcodeFor(long serverChatroomId) {
        return FeatureFlag3.SECURE_CHAT_V2.getEnabled()
                ? String.valueOf(serverChatroomId)
                : SecureChatMessagingHelper.getPasscode();
    }

    /**
     * Configures the security module for the new room in a fixed order: passcode, own keys as
     * members, own device, owner, then key-exchange message. Each step runs only if the previous
     * one succeeded, and the first failure returns its own result without undoing earlier steps.
     * As a side effect it sorts keyed users into chatMemberInfoList (others) and moves users
     * without valid keys from invitedChatroomMemberMap into chatroomMemberMap. It returns null on
     * success.
     */
    public static CreateChatRoomResult setupSecureMembers(
            long clientChatroomId,
            long serverChatroomId,
            LinkedHashMap<Long, ChatroomMemberEntity> chatroomMemberMap,
            ILifeCycleModule lifeCycleModule,
            ChatRoomCryptoApi securityModule,
            LinkedHashMap<Long, ChatroomMemberEntity> invitedChatroomMemberMap,
            GetPublicKeysEntry pksEntry,
            List<KeyInfoHolder> chatMemberInfoList
    ) {
        boolean setPasscodeResult = securityModule.setChatRoomPasscode(clientChatroomId, passcodeFor(serverChatroomId));

        Logger2.logError(" -- create_room, #5 setChatroomPasscoe result is:" + setPasscodeResult, TAG);
        if (!setPasscodeResult) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_SECURE_FRAMEWORK_SET_PASSCODE :: failed. setChatRoomPasscode()", TAG);
            return CreateChatRoomResult.ERROR_SECURE_FRAMEWORK_SET_PASSCODE;
        }

        List<KeyInfoHolder> onlyMemberList = new ArrayList<>();

        // Trace: invited {me, 11, 12}, where me has 2 valid keys, 11 has 1 and 12 has none. The
        // result is onlyMemberList [me], chatMemberInfoList [11], invited map {me, 11} and
        // chatroomMemberMap {12}. Users absent from the key list stay in the invited map
        // untouched.
        for (PublicKeyListEntry pkListEntry : pksEntry.publickeylist) {
            long userId = pkListEntry.userid;
            ArrayList<PublicKeyInfoEntry> keyInfoLists = pkListEntry.keyinfo;
            List<SecureChatPublicKeyInfo> validKeys = new ArrayList<>();

            for (PublicKeyInfoEntry pkInfoEntry : keyInfoLists) {
                SecureChatPublicKeyInfo keyInfo = new SecureChatPublicKeyInfo(pkInfoEntry);
                // Only keys that pass isValid are kept; invalid ones are logged and dropped, so a
                // user whose keys are all invalid is handled like a user with none.
                if (keyInfo.isValid()) {
                    Logger2.logError("   ...pk is valid. userid:[[[[[[[[[" + AesCipherUtil.encrypt(userId + "") + "]]]]]]]]], [[[[[[[[[" + AesCipherUtil.encrypt(keyInfo + "") + "]]]]]]]]]", TAG);
                    validKeys.add(keyInfo);
                } else {
                    Logger2.logError("   ...pk is NOT VALID. userid:[[[[[[[[[" + AesCipherUtil.encrypt(userId + "") + "]]]]]]]]], [[[[[[[[[" + AesCipherUtil.encrypt(keyInfo + "") + "]]]]]]]]]", TAG);
                }
            }

            int keyCount = validKeys.size();
            if (keyCount > 0) {
                // The caller's own keys are kept apart because they go to setChatRoomMember, while
                // everyone else's keys go to the invite request.
                if (userId == lifeCycleModule.getUserId()) {
                    KeyInfoHolder keyInfoHolder = new KeyInfoHolder(userId, validKeys);
                    onlyMemberList.add(keyInfoHolder);
                } else {
                    KeyInfoHolder keyInfoHolder = new KeyInfoHolder(userId, validKeys);
                    chatMemberInfoList.add(keyInfoHolder);
                }
                Logger2.logError("   .(added ) user [[[[[[[[[" + AesCipherUtil.encrypt(userId + "") + "]]]]]]]]] has " + keyCount + " valid keys", TAG);
            } else {
                // A keyless user leaves the invite map and is moved into chatroomMemberMap, which
                // inviteMembers sends as a separate list. The null check skips users who were not
                // in the invited map.
                ChatroomMemberEntity removed = invitedChatroomMemberMap.remove(userId);
                Logger2.logError("   .(removed) user [[[[[[[[[" + AesCipherUtil.encrypt(userId + "") + "]]]]]]]]] has no keys", TAG);
                if (removed != null) {
                    chatroomMemberMap.put(removed.getUserId(), removed);
                }

                // If the caller has no valid key, creation stops at once; PREF_SET_PUBLIC_KEY is
                // cleared like on the other key failures.
                if (userId == lifeCycleModule.getUserId()) {
                    Logger2.logError(" -- create_room, S_ERROR, i have no keys?", TAG);
                    SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
                    Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_MYKEY_IS_EMPTY :: invalid.  mySignKey is empty", TAG);
                    return CreateChatRoomResult.EXCEPTION_MYKEY_IS_EMPTY;
                }
            }
        }

        Logger2.logError(" -- create_room, #2 make valid participants list, result member count is:" + chatMemberInfoList.size(), TAG);
        // At least one other member must hold a valid key, otherwise the room is abandoned before
        // any member, device or owner is set.
        if (chatMemberInfoList.size() <= 0) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_NO_MEMBER_HAS_KEY_TO_USE :: valid chatMemberInfoList is empty:" + chatMemberInfoList, TAG);
            return CreateChatRoomResult.ERROR_NO_MEMBER_HAS_KEY_TO_USE;
        }

        // Only the caller's own key holders are passed here; other members' keys travel with the
        // invite.
        boolean setMemberResult = securityModule.setChatRoomMember(clientChatroomId, onlyMemberList);
        Logger2.logError(" -- create_room, #6 setChatroomMember result is:" + setMemberResult, TAG);
        if (!setMemberResult) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER :: failed. setChatRoomMember()", TAG);
            return CreateChatRoomResult.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER;
        }

        // Registers exactly one device, the caller's user id and device id from the lifecycle
        // module.
        boolean setDeviceResult = securityModule.setEnteredDevice(
                clientChatroomId,
                SecureChatMessagingHelper.buildDeviceInfoList(lifeCycleModule.getUserId(), lifeCycleModule.getDeviceId())
        );
        Logger2.logError(" -- create_room, #7 setEnteredDevice result is:" + setDeviceResult, TAG);
        if (!setDeviceResult) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE :: failed. setEnteredDevice()", TAG);
            return CreateChatRoomResult.ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE;
        }

        boolean setOwnerResult = securityModule.setChatRoomOwner(clientChatroomId, lifeCycleModule.getUserId());
        Logger2.logError(" -- create_room, #8 setChatroomOwner result is:" + setOwnerResult, TAG);
        if (!setOwnerResult) {
            // Of the security-module steps, only this failure and the missing own key clear
            // PREF_SET_PUBLIC_KEY.
            SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER :: failed. setChatRoomOwner()", TAG);
            return CreateChatRoomResult.ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER;
        }

        Logger2.logError(" -- create_room, #9 genKeyExchangeMsg ... ", TAG);
        // The exchange message is built from both the client and the server chatroom id, so the
        // server id must already be set on the entity.
        AccountSelector exchangeMsgPair = securityModule.genKeyExchangeMsg(clientChatroomId, serverChatroomId);
        Logger2.logError(" -- create_room, #9 genKeyExchangeMsg:[[[[[[[[[" + AesCipherUtil.encrypt(exchangeMsgPair + "") + "]]]]]]]]]", TAG);
        if (exchangeMsgPair == null) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG :: failed. genKeyExchangeMsg()", TAG);
            return CreateChatRoomResult.ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG;
        }

        // Stores the generated message back into the security module using the pair's getName()
        // and findCurrentEntry() values.
        boolean exchangeMsgResult = securityModule.setKeyExchangeMsg(clientChatroomId, serverChatroomId, exchangeMsgPair.getName(), exchangeMsgPair.findCurrentEntry());
        Logger2.logError(" -- create_room, #10 setKeyExchangeMsg result:" + exchangeMsgResult, TAG);
        if (!exchangeMsgResult) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG :: failed. setKeyExchangeMsg()", TAG);
            return CreateChatRoomResult.ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG;
        }

        return null; // success
    }




    /**
     * Wraps a single CreateChatroomBody in a member list and stores it as a send notice with a new
     * message id and the entity's create time. The INSERT_DB event is posted only when the insert
     * does not return an exception URI, so a failed insert stays silent and the caller does not
     * learn of it.
     */
    public static void sendCreatedNotice(ChatroomEntity entity, long clientChatroomId, long serverChatroomId, ChatroomService4 messagingModule){
        ChatMemberList memberList = new ChatMemberList();
        ChatMessage.CreateChatroomBody createBody = new ChatMessage.CreateChatroomBody();
        memberList.addMember(createBody);
        long messageId = MessageDataHelperTemp.getInstance().createMessageId();
        if (!ExceptionUri.isExceptionUri(messagingModule.insertSendNotiMessage(CommonApplication.getAppContext().getContentResolver(), messageId, memberList, clientChatroomId, serverChatroomId, entity.getCreateTime()))) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, MessageKey.ofMessageId(messageId)));
        }
    }

    /**
     * Expects an entity from createChatroomOnServer. Only the client id is validated here; the
     * server id is used as is for the passcode and the key exchange. The members in memberList are
     * modified (their type is set to SECURE_PENDING). The returned result is the first error, or
     * else whatever inviteMembers reports.
     */
    public static CreateChatRoomResult createSecureChatroom(ChatroomEntity chatEntity, ArrayList<ChatroomMemberEntity> memberList) {
        // 0. arguments for creating a new chatroom including members
        long clientChatroomId = chatEntity.getClientChatroomId();
        long serverChatroomId = chatEntity.getServerChatroomId();
        // Starts empty and is filled only by setupSecureMembers with invitees who have no usable
        // key.
        LinkedHashMap<Long, ChatroomMemberEntity> chatroomMemberMap = new LinkedHashMap<Long, ChatroomMemberEntity>();
        Logger2.logError(" -- create_room, #3 create chatroom without member (DB) result, clientChatroomId:" + clientChatroomId + " -> " + clientChatroomId, TAG);

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        CreateChatRoomResult error = validateCreateArgs(
                clientChatroomId,
                lifeCycleModule,
                messagingModule,
                securityModule
        );
        if (error != null) return error;


        // 1. make all chatroom-member in map for pks
        LinkedHashMap<Long, ChatroomMemberEntity> invitedChatroomMemberMap = new LinkedHashMap<Long, ChatroomMemberEntity>();
        // me
        ChatroomMemberEntity me = ChatroomMemberEntity.create(ChatUtils.getCurrentUserId()).setUserName(ModuleManager.getInstance().getBuddyModule().getMyName()).setMemberType(MemberRole.OWNER);
        // The owner is added first so the LinkedHashMap keeps it at the front. If memberList also
        // holds the caller's id, that later put replaces this OWNER entry with the SECURE_PENDING
        // one but keeps its position.
        invitedChatroomMemberMap.put(me.getUserId(), me);
        for (ChatroomMemberEntity m : memberList) {
            m.setMemberType(MemberRole.SECURE_PENDING);
            invitedChatroomMemberMap.put(m.getUserId(), m);
        }

        Logger2.logError(" -- create_room, #1 request pks ... " + invitedChatroomMemberMap.size() + " members", TAG);
        // On a null result getPublicKeys has already logged and cleared PREF_SET_PUBLIC_KEY; here
        // it only maps that to ERROR_GET_PUBKEYS_EMPTY.
        GetPublicKeysEntry pksEntry = getPublicKeys(invitedChatroomMemberMap);
        if (pksEntry == null) {
            return CreateChatRoomResult.ERROR_GET_PUBKEYS_EMPTY;
        }

        // 2. make valid participants list
        Logger2.logError(" -- create_room, #2 make valid participants list ... ", TAG);
        ArrayList<KeyInfoHolder> chatMemberInfoList = new ArrayList<KeyInfoHolder>();       // except me
        CreateChatRoomResult keyError = setupSecureMembers(
                clientChatroomId,
                serverChatroomId,
                chatroomMemberMap,
                lifeCycleModule,
                securityModule,
                invitedChatroomMemberMap,
                pksEntry,
                chatMemberInfoList
        );
        // A null result means every security step succeeded and the collections now hold the split
        // between keyed and keyless members.
        if (keyError != null) return keyError;



        // #. after all, send create chatroom notification
        sendCreatedNotice(chatEntity, clientChatroomId, serverChatroomId, messagingModule);

        // #. send invite request
        Logger2.logError(" -- create_room, #11 invite chat request ... ", TAG);
        // The notice above is stored before the invite result is known, so a failed invite still
        // leaves it in the room.
        return inviteMembers(chatEntity, clientChatroomId, serverChatroomId, chatroomMemberMap, lifeCycleModule, messagingModule, invitedChatroomMemberMap, chatMemberInfoList);
    }

    /**
     * Sends the invite synchronously. The first list holds the invited map's entries minus the
     * caller, the second holds chatroomMemberMap's entries (the keyless users), and the key
     * holders go alongside. A null invited map sends an empty first list. A null response or a
     * non-SUCCESS result both return SUCCESS_BUT_FAILED_TO_INVITE, leaving the already created
     * room in place.
     */
    public static CreateChatRoomResult inviteMembers(ChatroomEntity chatEntity, long clientChatroomId, long serverChatroomId, LinkedHashMap<Long, ChatroomMemberEntity> chatroomMemberMap, ILifeCycleModule lifeCycleModule, ChatroomService4 messagingModule, LinkedHashMap<Long, ChatroomMemberEntity> invitedChatroomMemberMap, List<KeyInfoHolder> chatMemberInfoList) {
        ArrayList<ChatroomMemberEntity> memberEntityList = new ArrayList<ChatroomMemberEntity>();
        if (invitedChatroomMemberMap != null) {
            Iterator<Long> crmIt = invitedChatroomMemberMap.keySet().iterator();
            while (crmIt.hasNext()) {
                ChatroomMemberEntity member = invitedChatroomMemberMap.get(crmIt.next());
                long memberUserId = member.getUserId();
                // The caller is filtered out by user id because the owner already belongs to the
                // room created on the server.
                if (lifeCycleModule.getUserId() == memberUserId) continue;
                memberEntityList.add(member);
            }
        }

        ArrayList<ChatroomMemberEntity> chatMemberList = new ArrayList<ChatroomMemberEntity>(chatroomMemberMap.values());
        BlueTcpResponseContext inviteResponseContext = messagingModule.requestInviteChatSync(
                null, -1,
                clientChatroomId,
                serverChatroomId,
                chatEntity.getChatType(), chatEntity.isHidden(),
                memberEntityList,
                chatMemberList,
                chatMemberInfoList,                                      // except me
                -1,
                null,
                null);
        if (inviteResponseContext == null) {
            Logger2.logError("Create Secure ::  S_ERROR.SUCCESS_BUT_FAILED_TO_INVITE :: failed to invite chat request (network error)", TAG);
            return CreateChatRoomResult.SUCCESS_BUT_FAILED_TO_INVITE;
        }

        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = inviteResponseContext.getResultSummary().getTcpTaskResult();
        Logger2.logError(" -- create_room, #11 invite chat request, result:" + tcpTaskResult, TAG);
        if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            Logger2.logError("Create Secure ::  S_ERROR.SUCCESS_BUT_FAILED_TO_INVITE :: failed to invite chat request", TAG);
            return CreateChatRoomResult.SUCCESS_BUT_FAILED_TO_INVITE;
        }
        // The room, made with only the owner, counts its invitees (waiting to join) among its members, as the server's member list does.
        CommonApplication.getAppContext().getContentResolver().update(MessagingProvider.UriType.CHAT_ROOM_UPDATE_MEMBER_COUNT.buildUri(), new ContentValues(),
                ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=?", new String[]{String.valueOf(clientChatroomId)});

        return CreateChatRoomResult.SUCCESS;
    }

    /**
     * Returns an entity with both client and server ids set, or null on any failure, which is
     * logged but not returned as a code. The map must hold the owner under the owner's user id,
     * because that entry is the room's only initial member. A failure after the local insert
     * returns null without removing the local row.
     */
    public static ChatroomEntity createChatroomOnServer(LinkedHashMap<Long, ChatroomMemberEntity> chatroomMemberMap, String updatedCreateChatRoomTitle) {
        // 0. some logs to verify the requirement
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        boolean invalidModuleAsNull = isModuleMissing(lifeCycleModule, securityModule, messagingModule);
        if (invalidModuleAsNull) {
            Logger2.logError("Create Secure :: checkInvalidModuleAsNull", TAG);
            return null;
        }


        // Both ids must be positive before any keys are touched.
        long ownerUserId = lifeCycleModule.getUserId();
        long ownerDeviceId = lifeCycleModule.getDeviceId();
        // The stored public keys are read as Strings here only for logging; the checks below use
        // the values read again after setPublicKeyIfNeeded.
        String myEK = (String)SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
        String mySK = (String)SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN);
        Logger2.logError(" -- create_room, #0 uid:" + ownerUserId + ", did:[[[[[[[[[" + AesCipherUtil.encrypt(ownerDeviceId + "") + "]]]]]]]]], ek:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(myEK)) + "]]]]]]]]], sk:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(mySK)) + "]]]]]]]]]", TAG);

        if (ownerUserId <= 0) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_MY_SECURE_INFO_IS_NOT_VALID :: invalid ownerUserId", TAG);
            return null;
        }
        if (ownerDeviceId <= 0) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_MY_SECURE_INFO_IS_NOT_VALID :: invalid ownerDeviceId", TAG);
            return null;
        }
        Logger2.logError(" -- create_room, my key info is (before) ... myEK:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(myEK)) + "]]]]]]]]], mySK:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(mySK)) + "]]]]]]]]]", TAG);

        // The boolean result is only logged. What matters is whether both keys are present in the
        // preferences afterwards, so keys stored by this call count.
        boolean setResult = securityModule.setPublicKeyIfNeeded(true);
        myEK = (String)SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
        mySK = (String)SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_SIGN);
        Logger2.logError(" -- create_room, my key info is (after) ... myEK:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(myEK)) + "]]]]]]]]], mySK:[[[[[[[[[" + AesCipherUtil.encrypt("" + ChatUtils.stripFirstChar(mySK)) + "]]]]]]]]], result:" + setResult, TAG);


        if (TextUtils.isEmpty(myEK)) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_MY_SECURE_INFO_IS_NOT_VALID :: invalid. myEncKey is empty", TAG);
            return null;
        }
        if (TextUtils.isEmpty(mySK)) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_MY_SECURE_INFO_IS_NOT_VALID :: invalid.  mySignKey is empty", TAG);
            return null;
        }
        // The member map is checked only after the key work, so a null map still runs
        // setPublicKeyIfNeeded before failing.
        if (chatroomMemberMap == null) {
            Logger2.logError("Create Secure ::  S_ERROR.ERROR_HAS_NO_MEMBER :: invalid. chatroomMemberMap is null", TAG);
            return null;
        }


        // 3. create chatroom on DB with only the owner
        ArrayList<ChatroomMemberEntity> loginUserList = new ArrayList<ChatroomMemberEntity>();
        loginUserList.add(chatroomMemberMap.get(ownerUserId));
        // The room is created as SECURE with the owner alone; invitees are added later by
        // createSecureChatroom.
        ChatroomEntity entity = createChatroomEntity(ChatroomType.SECURE, loginUserList, updatedCreateChatRoomTitle);
        Logger2.logWarning(" -- create_room, create chatroom without member (DB) ... , current clientChatroomId:" + entity, TAG);
        if (entity == null) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_CLIENT_CHATROOM_ID_INVALID :: created entity is null", TAG);
            return null;
        }
        long clientChatroomId = entity.getClientChatroomId();
        Logger2.logWarning(" -- create_room, #3 create chatroom without member (DB) result, clientChatroomId:" + clientChatroomId + " -> " + clientChatroomId, TAG);
        if (clientChatroomId <= 0) {
            Logger2.logError(" -- create_room, S_ERROR, could not create chatroom on DB", TAG);
            return null;
        }

        // 4. just create chatroom on server
        Logger2.logError(" -- create_room, #4 create chatroom without member (SERVER) ... ", TAG);

        // Sends the create request with the local room's title, hidden flag, profile URL, type,
        // nickname title and sound flag; the null and -1 arguments are passed unset.
        Future<BlueTcpResponseContext> createChatRoomMsgFuture = messagingModule.
                requestCreateSecureChatroom(
                        null, -1,
                        clientChatroomId,
                        entity.getTitle(),
                        entity.isHidden(),
                        entity.getProfileUrl(),
                        entity.getChatType(),
                        null,
                        null, false, null, entity.getNicknameTitle(), entity.isSoundEnabled());

        long newChatroomId = 0;
        try {
            // Blocks for up to 60 seconds. A timeout or any other exception is caught below and
            // leaves newChatroomId at 0.
            BlueTcpResponseContext responseContext = createChatRoomMsgFuture.get(60L, TimeUnit.SECONDS);
            BlueTcpResponseContext.TcpTaskResult tcpTaskResult = responseContext.getResultSummary().getTcpTaskResult();
            // A non-SUCCESS result returns null immediately, before the server id and create time
            // are copied onto the entity.
            if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                Logger2.logError("Create Secure ::  S_ERROR.ERROR_CREATE_CHATROOM_REQUEST :: failed to create chatroom on SERVER", TAG);
                return null;
            }
            // The server response is cast to SSMGPB.CreateChatroomReply, which supplies the new
            // server id and the create time that sendCreatedNotice later uses.
            SSMGPB.CreateChatroomReply businessDataContext = (SSMGPB.CreateChatroomReply) responseContext.getServerResponseContext();
            newChatroomId = businessDataContext.getChatroomId();
            long createTime = businessDataContext.getCreateTimeMillis();
            Logger2.logError(" -- create_room, #4 create chatroom without member (SERVER), result:" + tcpTaskResult + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt(newChatroomId + "") + "]]]]]]]]] -> [[[[[[[[[" + AesCipherUtil.encrypt(newChatroomId + "") + "]]]]]]]]], createTime:" + createTime, TAG);
            entity.setServerChatroomId(newChatroomId);
            entity.setCreateTime(createTime);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        // This single check covers both a thrown exception and a reply whose id is zero or
        // negative.
        if (newChatroomId <= 0) {
            Logger2.logError("Create Secure ::  S_ERROR.EXCEPTION_SERVER_CHATROOM_ID_INVALID :: could not create chatroom on SERVER", TAG);
            return null;
        }

        return entity;
    }
}
