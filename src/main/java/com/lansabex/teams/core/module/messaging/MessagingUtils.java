/*
 * Handles chat room membership, ownership and key events by forwarding each one to the
 * ChatEncryptionService from ModuleRegistry, and builds short log strings for key data. Each
 * handler first fetches the modules it checks from the registry and returns false, or an error
 * result, if one is missing. It then makes a single call on the encryption service and logs the
 * outcome. Server chat room ids, and in one handler the user id, are passed through
 * AesCipherUtil.encrypt before logging. requestRefreshKeyAsync generates a key exchange message
 * and sends it to the server, but stores it only later, on the TCP event thread, once the server
 * reports success.
 */
package com.lansabex.teams.core.module.messaging;

import android.os.Handler;
import android.os.Message;

import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;

import java.util.ArrayList;
import java.util.List;

import unnamed.AesCipherUtil;
import unnamed.ChatEncryptionService;
import unnamed.KeyInfoPackage;
import unnamed.DeviceEntry;
import unnamed.DeviceGroup;
import unnamed.DeviceUtils;
import unnamed.IdListHolder;
import unnamed.Logger2;
import unnamed.MessagingRequestApi;
import unnamed.ModuleRegistry;
import unnamed.TeamsUtils;

public class MessagingUtils {
    /**
     * Log tag shared by every Logger2 call in this class.
     */
    public static final String tag = MessagingUtils.class.getSimpleName() + ", schat";

    /**
     * Returns a list holding exactly one IdListHolder, whose id list contains only userId.
     */
    public static List<IdListHolder> buildMemberList(long chatRoomId, long userId) {
        List<IdListHolder> list = new ArrayList<>();

        List<Long> idList = new ArrayList<>();
        idList.add(userId);

        list.add(new IdListHolder(chatRoomId, idList));
        return list;
    }

    /**
     * There is no null check here, unlike memberInfoToString, so deviceGroup and its item list
     * must be non-null. The group name and each device key go through TeamsUtils.firstLetter
     * rather than being appended whole. No separator follows the name, so the first "uid:" comes
     * straight after it. Each device entry ends its own line.
     */
    public static String keyExchangeToString(DeviceGroup deviceGroup) {
        StringBuilder builder = new StringBuilder();

        String name = deviceGroup.getName();
        builder.append("ck:").append(TeamsUtils.firstLetter(name));

        List<DeviceEntry> deviceEntryList = deviceGroup.getItems();
        for (DeviceEntry deviceEntry : deviceEntryList) {
            long userId = deviceEntry.getUserId();
            long deviceId = deviceEntry.getDeviceId();
            String key = deviceEntry.getKey();

            builder.append("uid:").append(userId).append(", ");
            builder.append("did:").append(deviceId).append(", ");
            builder.append("uk:").append(TeamsUtils.firstLetter(key)).append(", ");

            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * A null list yields a marker string and an empty list yields "". Otherwise there is one line
     * per member: uid and key count, then did, sk and ek for each key.
     */
    public static String memberInfoToString(List<KeyInfoPackage> chatMemberInfoList) {
        if (chatMemberInfoList == null)
            return "(chatMemberInfoList is null)";

        StringBuilder builder = new StringBuilder();
        for (KeyInfoPackage chatMemberInfo : chatMemberInfoList) {
            long userId = chatMemberInfo.getUserId();
            builder.append("   .uid:").append(userId).append(", ");

            // getPublicKeyInfos must not return null, because size() is called on it right away.
            List<SecureChatPublicKeyInfo> keys = chatMemberInfo.getPublicKeyInfos();
            builder.append("ksize:").append(keys.size()).append(", ");

            for (SecureChatPublicKeyInfo key : keys) {
                builder.append("did:").append(key.getDid()).append(", ");
                builder.append("sk:").append(TeamsUtils.firstLetter(key.getSigningKey())).append(", ");
                builder.append("ek:").append(TeamsUtils.firstLetter(key.getEncryptionKey())).append(", ");
            }

            builder.append("\n");
        }
        return builder.toString();
    }



    /**
     * Returns silently if the security module is missing. A failed exitChatRoom is only logged,
     * and the loop carries on with the remaining ids. The list and its elements must be non-null,
     * since each Long is unboxed.
     */
    public static void onDeleteChatroom(List<Long> clientChatRoomIds) {
        Logger2.logError("onDeleteChatroom() requested ... ", tag);

        ChatEncryptionService encryptionService = ModuleRegistry.getInstance().getSecurityModule();
        if (encryptionService == null) return;

        for (long clientChatRoomId : clientChatRoomIds) {
            boolean result = encryptionService.exitChatRoom(clientChatRoomId);

            Logger2.logError(" -- onDeleteChatroom(), exitChatRoom() clientChatroomId:" + clientChatRoomId + ", result:" + result, tag);
        }

        Logger2.logError(" -- onDeleteChatroom(), done", tag);

    }

    /**
     * 입장 추가 수신
     */
    public static void onReceiveMemberEntered(final long clientChatRoomId, final long serverChatRoomId, final BlueNoti.Enter notiEnter) {
        // Returns at once and runs the SYNC variant on a new thread, whose boolean result is
        // discarded. Each notification gets its own thread, so two notifications may finish in
        // either order.
        Logger2.logError("onReceiveMemberEntered() requested ... #0 clientChatroomId:" + clientChatRoomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatRoomId) + "]]]]]]]]], notiEnter:" + notiEnter, tag);

        new Thread(new Runnable() {
            @Override
            public void run() {
                onReceiveMemberEnteredSYNC(clientChatRoomId, serverChatRoomId, notiEnter);
            }
        }).start();

    }

    /**
     * 입장 추가 수신(반드시 non-MainThread 내부에서 호출되어야 함)
     */
    public static boolean onReceiveMemberEnteredSYNC(long clientChatRoomId, long serverChatRoomId, BlueNoti.Enter notiEnter) {
        // Returns true only when the security module exists, the key info list is non-empty and
        // setChatRoomMember succeeds. Every other path returns false.
        Logger2.logError("onReceiveMemberEnteredSYNC() requested ... #0 clientChatroomId:" + clientChatRoomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatRoomId) + "]]]]]]]]], notiEnter:" + notiEnter, tag);

        ChatEncryptionService encryptionService = ModuleRegistry.getInstance().getSecurityModule();
        if (encryptionService == null) return false;

        // A raw List from the notification goes unchecked to both memberInfoToString and
        // setChatRoomMember.
        List chatMemberInfoList = notiEnter.getKeyInfoPackages();

        // This logging runs before the emptiness check below, which is why memberInfoToString
        // guards against null itself.
        Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #1 received member info:[[[[[[[[[" + AesCipherUtil.encrypt("" + memberInfoToString(chatMemberInfoList)) + "]]]]]]]]]", tag);

        if (chatMemberInfoList == null || chatMemberInfoList.size() == 0) {
            Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #1 (ERROR) member info is empty", tag);
            return false;
        }

        // The whole received list is handed over in one call, not member by member.
        boolean result = encryptionService.setChatRoomMember(clientChatRoomId, chatMemberInfoList);

        Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #3 setChatroomMember result is:" + result, tag);

        if (result == false) {
            Logger2.logError(" -- onReceiveMemberEnteredSYNC(), S_ERROR setChatRoomMember()", tag);
            return false;
        }

        Logger2.logError(" -- onReceiveMemberEnteredSYNC(), #100 RESULT:true", tag);

        return true;
    }

    /**
     * 퇴장 추가(강제퇴장) 수신
     */
    public static boolean onReceiveMemberExpelled(long clientChatRoomId, long serverChatRoomId, long removedUserId) {
        Logger2.logError("onReceiveMemberExpelled() requested ... #0 clientChatroomId:" + clientChatRoomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatRoomId) + "]]]]]]]]], removedUserId:" + removedUserId, tag);

        // Any of the three modules missing makes this return false before the encryption framework
        // is touched. Only the encryption service is called afterwards.
        if (ModuleRegistry.getInstance().getLifecycleModule() == null) return false;

        ChatEncryptionService encryptionService = ModuleRegistry.getInstance().getSecurityModule();
        if (encryptionService == null) return false;

        MessagingRequestApi messagingModuleApi = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModuleApi == null) return false;

        // Remove the user from the chat room on the encryption framework
        List<Long> removeUserIds = new ArrayList<Long>();
        // Exactly one user is removed per notification.
        removeUserIds.add(removedUserId);

        boolean result = encryptionService.removeChatRoomMember(clientChatRoomId, removeUserIds);

        Logger2.logError(" -- onReceiveMemberExpelled(), #1 removeChatRoomMember result:" + result, tag);

        if (result == false) {
            Logger2.logError(" -- onReceiveMemberExpelled(), S_ERROR removeChatRoomMember()", tag);
            return false;
        }

        Logger2.logError(" -- onReceiveMemberExpelled(), #100 RESULT:true", tag);

        return true;
    }

    /**
     * 퇴장 추가 수신
     */
    public static boolean onReceiveMemberLeaved(long clientChatRoomId, long serverChatRoomId, long removedUserId) {
        // Leaving is handled the same way as expulsion. The result is whatever
        // onReceiveMemberExpelled returns, including its module checks. In both, serverChatRoomId
        // is used only for logging.
        Logger2.logError("onReceiveMemberLeaved() requested ... #0 clientChatroomId:" + clientChatRoomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatRoomId) + "]]]]]]]]], removedUserId:" + removedUserId, tag);

        return onReceiveMemberExpelled(clientChatRoomId, serverChatRoomId, removedUserId);
    }

    /**
     * 방장 변경(위임) 수신
     */
    public static boolean onReceiveOwnerChangedSYNC(long clientChatRoomId, long serverChatRoomId, long notiUserId) {
        // Fails with false in the same module-check order as the expel handler, then passes
        // notiUserId to changeChatRoomOwner for the client chat room.
        Logger2.logError("onReceiveOwnerChangedSYNC() requested ... #0 clientChatroomId:" + clientChatRoomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatRoomId) + "]]]]]]]]], noui:[[[[[[[[[" + AesCipherUtil.encrypt("" + notiUserId) + "]]]]]]]]]", tag);

        if (ModuleRegistry.getInstance().getLifecycleModule() == null) return false;

        ChatEncryptionService encryptionService = ModuleRegistry.getInstance().getSecurityModule();
        if (encryptionService == null) return false;

        MessagingRequestApi messagingModuleApi = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModuleApi == null) return false;

        boolean result = encryptionService.changeChatRoomOwner(clientChatRoomId, notiUserId);

        Logger2.logError(" -- onReceiveOwnerChangedSYNC(), #1 changeChatRoomOwner result is:" + result, tag);

        if (result == false) {
            Logger2.logError(" -- onReceiveOwnerChangedSYNC(), S_ERROR changeChatRoomOwner()", tag);
            return false;
        }

        Logger2.logError(" -- onReceiveOwnerChangedSYNC(), #100 RESULT:true", tag);

        return true;
    }

    /**
     * Generates a key exchange message, asks the server to refresh the group key
     * and, when the request succeeds, stores the key exchange message.
     */
    public static MessagingResult requestRefreshKeyAsync(final long clientChatRoomId, final long serverChatRoomId) {
        // Checks run in this order: security module, messaging module, client id, server id. The
        // first failure decides the result. Ids must be positive; for example, clientChatRoomId 0
        // returns EXCEPTION_CLIENT_CHATROOM_ID_INVALID even when the server id is valid.
        Logger2.logError("requestRefreshKeyAsync() requested ... ", tag);

        final ChatEncryptionService encryptionService = ModuleRegistry.getInstance().getSecurityModule();
        if (encryptionService == null)
            return MessagingResult.EXCEPTION_SECURE_MODULE_NOTFOUND;

        final MessagingRequestApi requestApi = ModuleRegistry.getInstance().getMessagingModule();
        if (requestApi == null)
            return MessagingResult.EXCEPTION_MESSAGING_MODULE_NOTFOUND;

        if (clientChatRoomId <= 0) {
            return MessagingResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
        }

        if (serverChatRoomId <= 0) {
            return MessagingResult.EXCEPTION_SERVER_CHATROOM_ID_INVALID;
        }

        // The message is generated before the network check, so with no network it is built and
        // then dropped.
        DeviceGroup keyExchange = encryptionService.genKeyExchangeMsg(clientChatRoomId, serverChatRoomId);

        Logger2.logError(" -- requestRefreshKeyAsync(), #1 genKeyExchangeMsg:[[[[[[[[[" + AesCipherUtil.encrypt("" + keyExchange) + "]]]]]]]]]", tag);

        if (keyExchange == null) {
            Logger2.logError(" -- requestRefreshKeyAsync(), S_ERROR genKeyExchangeMsg()", tag);

            return MessagingResult.ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG;
        }

        // Debug dump at warning level, built by keyExchangeToString and not encrypted.
        Logger2.logWarning(" -- requestRefreshKeyAsync(), #1 (DEBUG) genKeyExchangeMsg:" + keyExchangeToString(keyExchange), tag);

        Logger2.logError(" -- requestRefreshKeyAsync(), #2 TCP. RefreshGroupKey request ... ", tag);
        // With no network, the method returns before any request is sent and nothing is stored.
        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable();

        if (isNetworkAvailable == false) {
            Logger2.logError(" -- requestRefreshKeyAsync(), #2 TCP. RefreshGroupKey request, NETWORK is not available", tag);
            return MessagingResult.ERROR_CLIENT_NETWORK_IS_NOT_AVAILABLE;
        }

        // Final local that the anonymous handler reads when the response arrives, after this
        // method has returned.
        final DeviceGroup mConstKeyExchange = keyExchange;

        requestApi.requestRefreshGroupKey(
                new Handler(BlueTcpProxyControl.getEventHandlerThread().getLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        // Only messages with what == 1 are processed; any other value goes
                        // straight to super.handleMessage.
                        switch (msg.what) {
                            case 1:
                                // msg.obj must be a BlueTcpResponseContext, or this cast throws on
                                // the event thread.
                                BlueTcpResponseContext tcpResponseContext = (BlueTcpResponseContext) msg.obj;
                                BlueTcpResponseContext.ResultSummary result = tcpResponseContext.getResultSummary();

                                Logger2.logError(" -- requestRefreshKeyAsync(), #2 RefreshGroupKey result:" + result.getTcpTaskResult() + ", result code:" + result.getResultCode(), tag);

                                // The key exchange is stored only on SUCCESS. Any other result is
                                // logged and nothing else happens, although the caller already
                                // received SUCCESS.
                                if (result.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {

                                    String groupName = mConstKeyExchange.getName();
                                    // Only the group name and the current device entry are stored,
                                    // not the full device list.
                                    DeviceEntry currentItem = mConstKeyExchange.findCurrentItem();

                                    boolean setKeyExchangeMsgResult = encryptionService.setKeyExchangeMsg(clientChatRoomId, serverChatRoomId, groupName, currentItem);

                                    Logger2.logError(" -- requestRefreshKeyAsync(), #3 setKeyExchangeMsg result:" + setKeyExchangeMsgResult, tag);

                                    // A failed store is only logged; it does not reach the caller.
                                    if (setKeyExchangeMsgResult == false) {
                                        Logger2.logError(" -- requestRefreshKeyAsync(), S_ERROR setKeyExchangeMsg()", tag);
                                    }
                                }

                                break;
                        }
                        super.handleMessage(msg);
                    }
                },
                1,
                clientChatRoomId,
                serverChatRoomId,
                ChatType.SECURE,
                keyExchange);

        // SUCCESS here means the request was handed to the messaging module, not that the server
        // accepted it or that the key was stored.
        Logger2.logError(" -- requestRefreshKeyAsync(), #100 RESULT:true", tag);

        return MessagingResult.SUCCESS;
    }

}
