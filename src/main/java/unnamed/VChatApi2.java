package unnamed;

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
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import java.util.List;
import org.json.JSONArray;

/**
 * The video chat calls that presenters and tasks make; VChatApi answers them by waiting on the
 * lifecycle, presence and messaging modules.
 */
public interface VChatApi2 {
    WebResponse<VChatDetailInfoResponseEntry> getVChatDetail(String vcKey);

    WebResponse<VChatCancelResponseEntry> cancelVChat(String vcKey);

    WebResponse<BlueHttpTextResponseEntry> endVChatChannel(long channelId, String vcKey);

    int sendMessage(ChatroomEntity chatroomEntity, List<Long> unreadUserIdList, MessageKey messageKey);

    int allowChat(long userId, long chatroomId, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType, boolean bUnlock);

    WebResponse removeActorVChat(long channelId, String vcKey, String actorId, String hostKey, String regKey, int status);

    WebResponse removeFavoriteVChat(int favoritId);

    WebResponse<VChatVcLayoutListResponseEntry> getVcLayoutList(long channelId, String vcKey);

    WebResponse<MeetingParticipantListResponseEntry> getMeetingParticipantList(String vcKey);

    WebResponse<VChatMeetingResponseEntry> createMeetingWC(CreateMeetingWCEntry entry);

    WebResponse<VChatUpcomingListResponseEntry> getUpcomingVChatList(long deviceId);

    WebResponse<VChatVcSearchResponseEntry> searchVChat(String sessionId, String selectDept, String name);

    WebResponse<VChatCallResponseEntry> callVChat(long channelId, String vcKey, List<Long> deviceIdList, List<Integer> deviceGubunList, List<String> dialNumberList);

    WebResponse<VChatMeetingResponseEntry> createBrityMeeting(CreateMeetingWCEntry entry);

    WebResponse<VChatActorStatusListV2ResponseEntry> getActorStatusList(long channelId, String vcKey);

    WebResponse<VChatCallListResponseEntry> getCallList(long channelId, List<Long> list);

    WebResponse<VChatVcTreeResponseEntry> getVcTree(String key, String vcKey, String selDept, String isEncode);

    WebResponse<VChatAcCreateResponseEntry> createAcVChat(long channelId, int mode, int title, String layout, String type, String participantIds, String participantList);

    WebResponse<VChatVcLayoutListResponseEntry> changeVcLayoutAll(long channelId, String vcKey, String layout, JSONArray dials);

    WebResponse updateVcStatus(long channelId, String vcKey, String dial, String display);

    WebResponse<VChatVcFavoriteListResponseEntry> getVcFavoriteList(long channelId, String vcKey, String serviceId);

    WebResponse getPresenceList(String[] usetIds);

    WebResponse<VChatVcDeviceInfoResponseEntry> getVcDeviceInfo(List<Integer> deviceGubuns, String userId, String brityId);

    WebResponse<BlueHttpTextResponseEntry> signUpVChat(String userKey);

    WebResponse<VChatAuthResponseEntry> authVChat();

    WebResponse<VChatV2ChannelStatusResultEntry> getVChatV2ChannelStatus(long channelId);

    WebResponse<VChatV2ChannelCreateResponseEntry> createVChatV2Channel(ChatroomEntity chatroomEntity, int channelId, int vcKey, boolean group, boolean flag, long[] id, String layout, String name);

    WebResponse addFavoriteVChat(int favoritId);

    WebResponse<VChatReserveResponseEntry> reserveVChat(long channelId, String vcKey, String name, int channelVcKey, List<Integer> list, String startTime, String endTime, String description, int id2, String topic, String layout);

    WebResponse<VChatModifyResponseEntry> updateVChat(String name, long channelId, String vcKey, String serverChatroomId, int startTime, List<Integer> list, String endTime, String topic, String layout, int id2, String name2);
}
