/*
 * Exposes VChat, messaging and presence requests as blocking methods over three modules taken from
 * ModuleManager when the shared instance is built. Most methods start a request on a module, wait
 * on the returned Future with get(), and store the raw BlueHttpTextResponseEntry in a new
 * WebResponse. If the wait fails, they store the exception message as a network error instead, so
 * a response object is still returned. sendMessage and allowChat return int codes and print and
 * drop their exceptions. get() has no timeout, so each call holds its thread until the module
 * completes or fails the Future.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.lifecycle.MeetingParticipantListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatAcCreateResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusListV2ResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCallListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCallResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCancelResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatModifyResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatReserveResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatUpcomingListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelCreateResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcFavoriteListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcLayoutListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcSearchResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;

public class VChatApi implements VChatApi2 {
    /**
     * These three fields are read once in the constructor and are final, so the shared instance
     * never picks up modules that ModuleManager hands out later.
     */
    public final ILifeCycleModule lifeCycleModule;
    public final ContactService presenceModule;
    public final ChatroomService4 messagingModule;

    /**
     * The instance is created on the first call, when the JVM initializes SingletonHolder. Class
     * initialization runs once even with concurrent callers.
     */
    public static VChatApi2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * All three ModuleManager lookups happen here, so they take whatever modules it returns at the
     * moment of the first getInstance call.
     */
    public VChatApi() {
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.presenceModule = ModuleManager.getInstance().getBuddyModule();
        this.messagingModule = ModuleManager.getInstance().getMessagingModule();
    }

    /**
     * The module call runs outside the try. Only failures of future.get() become a network error;
     * an exception thrown while starting the request reaches the caller.
     */
    @Override
    public WebResponse<VChatDetailInfoResponseEntry> getVChatDetail(String vcKey) {
        WebResponse<VChatDetailInfoResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getVChatDetailInfo(null, 0, vcKey);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            // Only the message text is kept. For an ExecutionException this is the wrapped cause's
            // description, and it can be null for an exception built without a message.
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Cancels a reserved entry by vcKey. The type argument does not change what is stored, which
     * is the raw entry.
     */
    @Override
    public WebResponse<VChatCancelResponseEntry> cancelVChat(String vcKey) {
        WebResponse<VChatCancelResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.cancelReservedVChat(null, 0, vcKey);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Unlike the other channel calls, this one sends the id as a decimal string, so 1024L becomes
     * "1024". The response is typed with the raw entry class itself.
     */
    @Override
    public WebResponse<BlueHttpTextResponseEntry> endVChatChannel(long channelId, String vcKey) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.channelEndVchat(null, 0, String.valueOf(channelId), vcKey);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    /**
     * The value the module call returns is never read, so the send is not awaited. Any exception
     * from starting it is printed and dropped, and 0 is returned in every case.
     */
    @Override
    public int sendMessage(ChatroomEntity chatroomEntity, List<Long> unreadUserIdList, MessageKey messageKey) {
        try {
            messagingModule.requestSendMessage(null, -1, chatroomEntity, unreadUserIdList, messageKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Blocks for the TCP response and returns its summary result code. Any exception, including a
     * null response or summary, leaves the initial 0, so a reply code of 0 and a failure both
     * return 0.
     */
    @Override
    public int allowChat(long userId, long chatroomId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType, boolean bUnlock) {
        int resultCode = 0;
        try {
            Future<BlueTcpResponseContext> blueTcpResponse = messagingModule.requestAllowChat(null, -1, userId, chatroomId, chatroomType, bUnlock);
            resultCode = blueTcpResponse.get().getResultSummary().getResultCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * Forwards channelId as a long together with the key strings and status, all unchanged. The
     * return type is a raw WebResponse.
     */
    @Override
    public WebResponse removeActorVChat(long channelId, String vcKey, String actorId, String hostKey, String regKey, int status) {
        WebResponse webResponse = new WebResponse();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.actorRemoveVChat(null, 0, channelId, vcKey, actorId, hostKey, regKey, status);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Removes a favorite by its int id; it mirrors addFavoriteVChat.
     */
    @Override
    public WebResponse removeFavoriteVChat(int favoritId) {
        WebResponse webResponse = new WebResponse();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcRemoveFavoriteVChat(null, 0, favoritId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Fetches the layout list for a channel and key pair. changeVcLayoutAll returns the same entry
     * type after sending a change.
     */
    @Override
    public WebResponse<VChatVcLayoutListResponseEntry> getVcLayoutList(long channelId, String vcKey) {
        WebResponse<VChatVcLayoutListResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcLayoutListVChat(null, 0, channelId, vcKey);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Like getActorStatusList, sendMessage and allowChat, this call passes -1 rather than 0 as the
     * module's second argument.
     */
    @Override
    public WebResponse<MeetingParticipantListResponseEntry> getMeetingParticipantList(String vcKey) {
        WebResponse<MeetingParticipantListResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getMeetingParticipantList(null, -1, vcKey);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    /**
     * Sends the caller's entry object as it is. createBrityMeeting takes the same entry and
     * response types but calls createMeetingWCForBrity.
     */
    @Override
    public WebResponse<VChatMeetingResponseEntry> createMeetingWC(CreateMeetingWCEntry entry) {
        WebResponse<VChatMeetingResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.createMeetingWC(null, 0, entry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Lists upcoming entries for one deviceId. The explicit type argument on the constructor acts
     * the same as the diamond used elsewhere.
     */
    @Override
    public WebResponse<VChatUpcomingListResponseEntry> getUpcomingVChatList(long deviceId) {
        WebResponse<VChatUpcomingListResponseEntry> webResponse = new WebResponse<VChatUpcomingListResponseEntry>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getUpcomingVChatList(null, 0, deviceId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Forwards the session, department and name filters in that order. Null strings reach the
     * module unchanged.
     */
    @Override
    public WebResponse<VChatVcSearchResponseEntry> searchVChat(String sessionId, String selectDept, String name) {
        WebResponse<VChatVcSearchResponseEntry> webResponse = new WebResponse<VChatVcSearchResponseEntry>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcSearchVChat(null, 0, sessionId, selectDept, name);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * The three device lists are forwarded as the same objects, without copying and without
     * comparing their sizes.
     */
    @Override
    public WebResponse<VChatCallResponseEntry> callVChat(long channelId, String vcKey, List<Long> deviceIdList, List<Integer> deviceGubunList, List<String> dialNumberList) {
        WebResponse<VChatCallResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.callVChat(null, 0, channelId, vcKey, deviceIdList, deviceGubunList, dialNumberList);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Same shape as createMeetingWC but routed to a different module request.
     */
    @Override
    public WebResponse<VChatMeetingResponseEntry> createBrityMeeting(CreateMeetingWCEntry entry) {
        WebResponse<VChatMeetingResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.createMeetingWCForBrity(null, 0, entry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Uses the V2 actor status request for one channel and key pair.
     */
    @Override
    public WebResponse<VChatActorStatusListV2ResponseEntry> getActorStatusList(long channelId, String vcKey) {
        WebResponse<VChatActorStatusListV2ResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.actorStatusListV2VChat(null, -1, channelId, vcKey);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Requests call entries for a channel and a list of ids. From here on some methods name the
     * local response instead of webResponse; the behavior is the same.
     */
    @Override
    public WebResponse<VChatCallListResponseEntry> getCallList(long channelId, List<Long> list) {
        WebResponse<VChatCallListResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.callListVChat(null, 0, channelId, list);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * All four inputs, isEncode included, are forwarded as strings.
     */
    @Override
    public WebResponse<VChatVcTreeResponseEntry> getVcTree(String key, String vcKey, String selDept, String isEncode) {
        WebResponse<VChatVcTreeResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcTreeVChat(null, 0, key, vcKey, selDept, isEncode);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * mode and title go to the module as ints, and the participant data as two strings in the
     * order received.
     */
    @Override
    public WebResponse<VChatAcCreateResponseEntry> createAcVChat(long channelId, int mode, int title, String layout, String type, String participantIds, String participantList) {
        WebResponse<VChatAcCreateResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.acCreateVChat(null, 0, channelId, mode, title, layout, type, participantIds, participantList);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * The dials JSONArray is handed to the module as the same object, not a copy.
     */
    @Override
    public WebResponse<VChatVcLayoutListResponseEntry> changeVcLayoutAll(long channelId, String vcKey, String layout, JSONArray dials) {
        WebResponse<VChatVcLayoutListResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcLayoutChangeAllVChat(null, 0, channelId, vcKey, layout, dials);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Declared with a raw WebResponse even though the object is built with the diamond.
     */
    @Override
    public WebResponse updateVcStatus(long channelId, String vcKey, String dial, String display) {
        WebResponse response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcStatusUpdateVChat(null, 0, channelId, vcKey, dial, display);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Adds serviceId to the usual channel and key pair.
     */
    @Override
    public WebResponse<VChatVcFavoriteListResponseEntry> getVcFavoriteList(long channelId, String vcKey, String serviceId) {
        WebResponse<VChatVcFavoriteListResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcFavoriteListVChat(null, 0, channelId, vcKey, serviceId);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * The only method that uses presenceModule. The user id array is passed along unchanged.
     */
    @Override
    public WebResponse getPresenceList(String[] usetIds) {
        WebResponse response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = presenceModule.getPresenceListByUserId(null, 0, usetIds);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Inserts a null third argument before the device list, then passes the two id strings.
     */
    @Override
    public WebResponse<VChatVcDeviceInfoResponseEntry> getVcDeviceInfo(List<Integer> deviceGubuns, String userId, String brityId) {
        WebResponse<VChatVcDeviceInfoResponseEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getVcDeviceInfo(null, 0, null, deviceGubuns, userId, brityId);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Reads the entry into a local before storing it, with the same result as the direct form used
     * elsewhere.
     */
    @Override
    public WebResponse<BlueHttpTextResponseEntry> signUpVChat(String userKey) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.signUpVchat(null, 0, userKey);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Sends no input beyond the leading null and 0.
     */
    @Override
    public WebResponse<VChatAuthResponseEntry> authVChat() {
        WebResponse<VChatAuthResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.authVChat(null, 0);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Looks up the status of one V2 channel by its long id.
     */
    @Override
    public WebResponse<VChatV2ChannelStatusResultEntry> getVChatV2ChannelStatus(long channelId) {
        WebResponse<VChatV2ChannelStatusResultEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getVChatV2ChannelStatus(null, 0, channelId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    /**
     * chatroomEntity is dereferenced for its server id before the try, so a null entity throws
     * NullPointerException to the caller.
     */
    @Override
    public WebResponse<VChatV2ChannelCreateResponseEntry> createVChatV2Channel(ChatroomEntity chatroomEntity, int channelId, int vcKey, boolean group, boolean flag, long[] id, String layout, String name) {
        WebResponse<VChatV2ChannelCreateResponseEntry> webResponse = new WebResponse<>();
        // The Bundle carries the entity plus the two flags, group under "acAuthYn" and flag under
        // "vcAuthYn", alongside the same values passed as plain arguments.
        Bundle dummyObject = new Bundle();
        dummyObject.putParcelable("chatroomEntity", chatroomEntity);
        dummyObject.putBoolean("acAuthYn", group);
        dummyObject.putBoolean("vcAuthYn", flag);
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.createVChatV2Channel(null, 0, chatroomEntity.getServerChatroomId(), channelId, vcKey, group, flag, id, layout, name, dummyObject);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * The counterpart of removeFavoriteVChat.
     */
    @Override
    public WebResponse addFavoriteVChat(int favoritId) {
        WebResponse webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.vcAddFavoriteVChat(null, 0, favoritId);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    /**
     * Forwards all eleven inputs in the order received; startTime and endTime stay strings.
     */
    @Override
    public WebResponse<VChatReserveResponseEntry> reserveVChat(long channelId, String vcKey, String name, int channelVcKey, List<Integer> list, String startTime, String endTime, String description, int id2, String topic, String layout) {
        WebResponse<VChatReserveResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.reserveVChat(null, 0, channelId, vcKey, name, channelVcKey, list, startTime, endTime, description, id2, topic, layout);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * The order differs from reserveVChat: name comes first, startTime is an int while endTime is
     * a String. The module still receives the inputs in the order they arrive.
     */
    @Override
    public WebResponse<VChatModifyResponseEntry> updateVChat(String name, long channelId, String vcKey, String serverChatroomId, int startTime, List<Integer> list, String endTime, String topic, String layout, int id2, String name2) {
        WebResponse<VChatModifyResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.updateVChat(null, 0, name, channelId, vcKey, serverChatroomId, startTime, list, endTime, topic, layout, id2, name2);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Holds the single instance. It is public, so it can also be read directly, not only through
     * getInstance.
     */
    public static class SingletonHolder {
        public static final VChatApi instance = new VChatApi();
    }
}
