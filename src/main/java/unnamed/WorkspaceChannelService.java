/*
 * Declares the operations available for workspaces, channels and their messages. There are three
 * kinds: synchronous lookups and updates, mostly through a ContentResolver or by id; builders that
 * return a Uri for querying channel messages; and requests that return a Future of
 * BlueHttpTextResponseEntry or BlueTcpResponseContext. Many requests also take a Handler and an
 * int request id next to their request model.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.workspace.ChannelAdditionalInfo;
import com.lansabex.common.entry.workspace.CreateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.DeleteChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.DeligateAuthorityChannelRequest;
import com.lansabex.common.entry.workspace.DeligateWorkspaceRequest;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchWorkspaceModel;
import com.lansabex.common.entry.workspace.UpdateChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceOrderBaseRequestEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Implementations must also provide everything BaseServiceApi declares.
 */
public interface WorkspaceChannelService extends BaseServiceApi {

    /**
     * Identifiers are named inconsistently across methods (messageId, id, channel_id, msgId), so
     * check each implementation before passing a value.
     */
    MemberState getChannelStatus(ContentResolver resolver, long messageId);

    void updateChannelNotificationStatus(ContentResolver resolver, boolean status, long messageId);

    boolean getChannelNotificationStatus(ContentResolver resolver, long id);

    int getCountOfUnreadMsgInChannel(ContentResolver resolver,  long channel_id);

    int getCountOfUnreadMentionedMsgInChannel(ContentResolver resolver, long messageId);

    /**
     * Returns a Cursor, which the caller is responsible for closing, as with any Android Cursor.
     */
    Cursor getLastReceivedMsgOfChannel(ContentResolver resolver,  long messageId);

    Cursor getChannelMember(ContentResolver resolver, long account_id, long channel_id);

    /**
     * Parameters follow ContentResolver.query order: projection, selection, selectionArgs,
     * sortOrder.
     */
    Cursor queryChannelMember(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs,
                              String sortOrder);

    /**
     * These builders take no ContentResolver; the returned Uri must be run through a query by the
     * caller.
     */
    Uri getUriForQueryChannelParentMessageByMessageId(long channel_id, long message_id);
    Uri getUriForQueryChannelReplyMessageByMessageId(long channel_id, long message_id);
    /**
     * limit caps the row count as an int; the next and previous variants share the same
     * parameters, including the isSameTime flag.
     */
    Uri getUriForQueryChannelNextMessageFromTime(long channel_id, int limit, long rcv_time, boolean isSameTime);
    Uri getUriForQueryChannelPreviousMessageFromTime(long channel_id, int limit, long rcv_time, boolean isSameTime);
    Uri getUriForQueryChannelMultiChildMessagesByMultiParentMessageId(long message_id);
    Uri getUriForQueryChannelReplyMessagesByParentMessageId(long message_id);

    int getMessageTypeCode(ContentResolver contentResolver, long message_id);

    int getMessageRecallStatus(ContentResolver resolver,  long message_id);

    /**
     * Takes a time range bounded by fistTime and lastTime.
     */
    Uri getUriForQueryChannelMessageBetweenParentTimestamp(long channel_id, long fistTime, long lastTime);

    /**
     * Channel ids arrive as String in some methods and as long or Long in others, so callers
     * convert to the type each method declares.
     */
    boolean isExistChannelRoom(String channelId);
    long getChannelOwnerId(String channelId);
    boolean isChannelOwner(long channelId);
    String getMemberEmailById(Long memberId);
    String getChannelSecurityLevel(ContentResolver resolver, long msgId);
    boolean updateWorkspaceDetails(long id , String name, String description, String profileUrl);

    void deleteWorkspaceDetails();

    Uri getUriForQueryChannelMemberJoinUser();

    Cursor getSearchMemberInMemTable(String searchText);

    int deleteFaildMessageFromDB(ContentResolver cr, long chatroomId);
    long getDefaultServerChannelId(long workspaceId);
    long getDefaultClientChannelId(long workspaceId);
    long getClientChannelId(Long channelId);
    long getWorkspaceOwnerId(String uri);
    int updateOptionList(ContentResolver cr, long clientChannelId, ChannelOptionListEntity model);
    Cursor getWorkspaceTenantId(String workspaceId);
    /**
     * Takes both the client and server channel ids, the caller's user id and a boxed owner id, and
     * reports its outcome as a boolean.
     */
    boolean deleteChannel(ContentResolver cr, long clientChannelId, long serverChannelId, long myUserId, Long channelOwnerId, boolean isHeadless);
    boolean deleteChatRoomMember(ContentResolver cr, long clientChannelId, boolean isHeadless);
    ChannelAdditionalInfo getChannelAdditionalInfo(String wId, String cId);
    /**
     * The same send as requestSendMessage, but without the Handler and request id.
     */
    Future<BlueTcpResponseContext> doSendChannelMessage(final ChannelEntity channelModel, final List<Long> sendIdList,
                                                        final MessageInfo2 messageInfo);

    /**
     * In this pattern the Handler and int request id come before any request model.
     */
    Future<BlueHttpTextResponseEntry> requestWorkspaceList(Handler handler, int requestId);
    Future<BlueTcpResponseContext> requestSendMessage(Handler handler, int requestId,
                                                      ChannelEntity channelModel,
                                                      List<Long> sendIdList,
                                                      MessageInfo2 messageInfo);
    Future<BlueTcpResponseContext> requestSendUpdatedMessage(Handler handler, int requestId,
                                                             ChannelEntity channelModel,
                                                             List<Long> sendIdList,
                                                             MessageInfo2 messageInfo);
    Future<BlueHttpTextResponseEntry> requestSearchText(Handler handler, int requestId,
                                                        SearchTextRequestEntry entry);
    /**
     * The workspace values are positional String varargs with no names in the signature.
     */
    Future<BlueHttpTextResponseEntry> requestCreateWorkspace(Handler handler, int requestId,
                                                             String... args);
    Future<BlueHttpTextResponseEntry> requestCreateExternalWorkspace(Handler handler, int requestId,
                                                                     TeamsEntry model);
    Future<BlueHttpTextResponseEntry> requestDeleteWorkspace(Handler handler, int requestId,
                                                             WorkspaceDeleteRequestTeamsEntry entry);
    Future<BlueHttpTextResponseEntry> requestUpdateWorkspace(Handler handler, int requestId,
                                                             UpdateWorkspaceTeamsEntry model);
    /**
     * Takes only the request model, with no Handler or request id, like requestUpdateChannel,
     * inviteExternalUser and inviteInternalUserToApprove.
     */
    Future<BlueHttpTextResponseEntry> requestCreateChannel(CreateChannelRequestTeamsEntry model);
    /**
     * Beyond the model, it takes the workspace id and a noticeBar flag, as
     * requestInviteMemberToWorkspace also does.
     */
    Future<BlueHttpTextResponseEntry> requestDeleteChannel(Handler handler, int requestId,
                                                           DeleteChannelRequestTeamsEntry model, Long
                                                                   wId, boolean noticeBar);
    Future<BlueHttpTextResponseEntry> requestUpdateChannel(UpdateChannelRequestTeamsEntry model);
    Future<BlueHttpTextResponseEntry> requestInviteMemberToWorkspace(InviteMemberRequestTeamsEntry
                                                              requestModel, long wId, boolean
                                                              noticeBar);
    /**
     * Takes ArrayList rather than List for both the send ids and the emails.
     */
    Future<BlueHttpTextResponseEntry> requestRemoveMemberFromWorkspace(Long wId, Long cId,
                                                                       Long userId,
                                                                       ArrayList<Long> sendIdList,
                                                                       ArrayList<String> emailList);
    Future<BlueHttpTextResponseEntry> requestLeaveChannel(Handler hr, int id,
                                                          LeaveChannelWorkspaceRequestEntry model);
    Future<BlueHttpTextResponseEntry> requestLeaveWorkspace(Handler hr, int id,
                                                            LeaveChannelWorkspaceRequestEntry model);
    Future<BlueHttpTextResponseEntry> getCountryCodeList(Handler hr, int id);
    Future<BlueHttpTextResponseEntry> requestCreateMeetingWC(Handler handler, int requestId,
                                                             CreateMeetingWCEntry model);
    Future<BlueHttpTextResponseEntry> requestFavoriteChannel(Handler hr, int id, Long cId, boolean enabled);
    Future<BlueHttpTextResponseEntry> requestWorkspaceOnly(Handler hr, int id, Long wId);
    Future<BlueHttpTextResponseEntry> getWorkspaceByChannelId(Handler hr, int id, long cId);
    Future<BlueHttpTextResponseEntry> restoreWorkspaceProfileInfoPrivate(Handler hr, int id, long wId);
    Future<BlueHttpTextResponseEntry> updateWorkspaceInfoPrivate(Handler hr, int id, long wId, String name,
                                                          String description, String image);
    /**
     * Takes no arguments.
     */
    Future<BlueHttpTextResponseEntry> getDefaultApprover();
    Future<BlueHttpTextResponseEntry> recallCreateExternalWorkspace(Handler hr, int id, long wId);
    Future<BlueHttpTextResponseEntry> requestDeligateAuthorityChannel(Handler hr, int id,
                                                               DeligateAuthorityChannelRequest
                                                                       model);
    Future<BlueHttpTextResponseEntry> requestDeligateAuthorityWorkspace(Handler hr, int id,
                                                                 DeligateWorkspaceRequest model);
    Future<BlueHttpTextResponseEntry> requestMyFeedList(Handler hr, int id,
                                                 WorkspaceMyFeedRequestEntry model);
    Future<BlueHttpTextResponseEntry> requestUpdateWorkspaceOrder(Handler hr, int id,
                                                           UpdateWorkspaceOrderBaseRequestEntry
                                                                   model);
    /**
     * Takes workspace, channel and observer values as three longs.
     */
    Future<BlueHttpTextResponseEntry> getWsTenantPolicy(Handler hr, int id, long wId, long
            cId, long observer);

    /**
     * Returns a list directly rather than a Future.
     */
    ArrayList<SearchWorkspaceModel> getSearchWorkspaceList();

    Future<BlueHttpTextResponseEntry> recallInvitation(Handler hr, int id, int inviteType,
                                                long wId, String email);
    /**
     * Here the workspace id comes before the int id, unlike most Handler-based requests;
     * getApproveWaitingInternalUsers uses the same order.
     */
    Future<BlueHttpTextResponseEntry> getExternalUserList(Handler hr, Long wId, int id, boolean isHistory);
    /**
     * Its id is a String, followed by an int code.
     */
    Future<BlueHttpTextResponseEntry> getSendInviteToExternalUser(Handler hr, Long wId, String id, int code);
    Future<BlueHttpTextResponseEntry> inviteExternalUser(InviteExternalUserRequestTeamsEntry model);
    Future<BlueHttpTextResponseEntry> getApproveWaitingInternalUsers(Handler hr, Long wId, int id, boolean isHistory);
    Future<BlueHttpTextResponseEntry> inviteInternalUserToApprove(InviteInternalUserToApproveRequestTeamsEntry
                                                                  model);
    Future<BlueHttpTextResponseEntry> getChannelManagersByWorkspaceId(Handler hr, int id, long wId);
    /**
     * Returns a long directly.
     */
    long getWSTenantId(Long wId);
    Future<BlueHttpTextResponseEntry> getMyTenantPolicy(Handler hr, int id, long wId);
    /**
     * Takes a send count before the workspace and target ids.
     */
    Future<BlueHttpTextResponseEntry> recallInviteApproveInternalUser(Handler hr, int id, int sendCount,
                                                               long wId, long
                                                                       targetId);
    Future<BlueHttpTextResponseEntry> requestThreadList(Handler hr, int id, WorkspaceThreadRequestEntry model);
    /**
     * Takes an int code and a String room id rather than numeric ids.
     */
    Future<BlueHttpTextResponseEntry> getMeetingParticipantList(Handler hr, int code, String roomId);
}
