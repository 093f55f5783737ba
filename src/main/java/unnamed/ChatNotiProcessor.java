/*
 * Applies server notices about chat channels, members, workspaces and favourite or pinned messages
 * to the local content-provider tables, then posts matching events on the message event bus so
 * listeners can refresh. Each public static handler covers one kind of notice: it reads fields
 * from the notice object, writes through the updater and DAO helpers, and most often posts an
 * event only when the write reports a positive row count. Member handlers also post a
 * ChannelMemberDbEvent that carries an InMemDbEntry with a computed hash, and several of them take
 * a hasProfileNoti flag and return it set to true once a member row changed. The class keeps no
 * fields beyond its log tag; shared state lives in the database, the event bus and singletons such
 * as ModuleRegistry. Handlers that parse numbers inside a try block only print the stack trace on
 * failure, so a malformed notice posts no event.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessagingUtils;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.core.provider.ExceptionUri;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static notice handlers; every handler works on the ids and resolver passed
 * in, so the same notice can be replayed without state kept between calls.
 */
public class ChatNotiProcessor {
    /**
     * Tag passed to every Logger2 and Log call in this class.
     */
    public static final String TAG = "oe0";

    /**
     * Both levels arrive as strings and are parsed to longs. A non-numeric value throws
     * NumberFormatException, which the catch swallows, so no AccessLevelEvent is posted. For
     * example "3" and "5" post an event with old level 3 and new level 5.
     */
    public static void handleLevelEvent(BlueNoti.UpgradeUserLevel notify) {
        try {
            long oldLevel = Long.parseLong(notify.getOldLevel());
            long newLevel = Long.parseLong(notify.getNewLevel());

            EventBus messagingEventBus = MessageEvents.getEventBus();
            // The level kind is always LEVEL_A here; only the two parsed numbers vary.
            messagingEventBus.post(new MessageEvents.AccessLevelEvent(MessageEvents.AccessLevelEvent.AccessLevel.LEVEL_A, oldLevel, newLevel));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes the description into the introduction column and channelName into the title column of
     * the row keyed by clientChannelId. The UI event is posted only when at least one row changed,
     * so a channel that is not stored locally produces no event. The event entity carries
     * description as its status message, not as an introduction field.
     */
    public static void updateChannelIntroduction(long channelId, ContentResolver contentResolver, long clientChannelId, String description, String channelName) {
        ContentValues values = new ContentValues();
        values.put(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName(), description);
        values.put(ChannelColumn.TITLE_NAME.getColumnName(), channelName);
        // count is the number of rows the update touched; zero means no row matched
        // clientChannelId.
        int count = ChannelUpdater.updateChannel(contentResolver, values, clientChannelId);
        if (count > 0) {
            ChannelEntity channel = ChannelEntity.createWithClientId(clientChannelId)
                    .setServerChannelId(channelId)
                    .setTitle(channelName)
                    .setStatusMessage(description);
            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.CHANNEL_INTRODUCTION_UPDATE, channel));
        }
    }


    /**
     * newType and cType are only logged; the stored chat type is set to MONOLOGUE whatever they
     * hold.
     */
    public static void onGroupToMonologue(long channelId, SSMGPB.ChatType newType, long clientChannelId, int cType) {
        Logger2.logError("GROUP ====> MONOLOGUE , current TC " + ChatType.fromValue(cType), TAG);
        Logger2.logError("GROUP ====> MONOLOGUE , update TC " + newType, TAG);
        //update chatType
        int updated = ChannelUpdater.updateChatType2(CommonApplication.getAppContext().getContentResolver(),
                clientChannelId, ChatType.MONOLOGUE);

        // updated is the row count from the chat-type write; only a positive count leads to the
        // reload event below.
        Logger2.logError("rmph, GROUP ====> MONOLOGUE " +
                "clientChannelId:" + clientChannelId +
                ", serverChannelId:" + channelId +
                ", updatedCount:" + updated, TAG);

        //notify UI
        if (updated > 0) {
            ChannelEntity channel;
            // Any exception while building or posting the event is logged and dropped, so the
            // database change already made stays in place even if listeners are never told.
            try {
                channel = ChannelEntity.createWithClientId(clientChannelId)
                        .setServerChannelId(channelId)
                        .setChatType(ChatType.MONOLOGUE);
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL, channel));
            } catch (Exception ex) {
                Logger2.logException(ex, TAG);
            }
        }
    }

    /**
     * Mirror of onGroupToMonologue: the stored chat type becomes GROUPCHAT regardless of newType
     * or cType, which are only logged.
     */
    public static void onMonologueToGroup(long channelId, SSMGPB.ChatType newType, long clientChannelId, int cType) {
        Logger2.logError("MONOLOGUE ====> GROUP , current TC " + ChatType.fromValue(cType), TAG);
        Logger2.logError("MONOLOGUE ====> GROUP , update TC " + newType, TAG);
        //update chatType
        int updated = ChannelUpdater.updateChatType2(CommonApplication.getAppContext().getContentResolver(),
                clientChannelId, ChatType.GROUPCHAT);

        Logger2.logError("rmph, MONOLOGUE ====> GROUP " +
                " clientChannelId:" + clientChannelId +
                ", serverChannelId:" + channelId +
                ", updatedCount:" + updated, TAG);

        //notify UI
        if (updated > 0) {
            ChannelEntity channel;
            // Same rule as the monologue case: an event failure is logged and does not undo the
            // chat-type write.
            try {
                channel = ChannelEntity.createWithClientId(clientChannelId)
                        .setServerChannelId(channelId)
                        .setChatType(ChatType.GROUPCHAT);
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL, channel));
            } catch (Exception ex) {
                Logger2.logException(ex, TAG);
            }
        }
    }

    /**
     * Returns expel unchanged when the title is null or empty, since nothing is written. With a
     * non-empty title it updates the title column and, if expel was false, marks the channel's
     * option list as fixed-title and returns true. For example expel=false with title "Team"
     * writes the title, sets the fixed-title option and returns true; expel=false with an empty
     * title returns false.
     */
    public static boolean updateChannelTitle(long channelId, ContentResolver contentResolver, long clientChannelId, boolean expel, BlueNoti.ChatroomTitleUpdated notify) {
        ChannelEntity channel;
        String channelTitle = notify.getTitle();
        // TextUtils.isEmpty covers both null and "", so neither reaches the database.
        if (!TextUtils.isEmpty(channelTitle)) {
            ContentValues values = new ContentValues();
            values.put(ChannelColumn.TITLE_NAME.getColumnName(), channelTitle);
            int count = ChannelUpdater.updateChannel(contentResolver, values, clientChannelId);

            // The fixed-title option is written even when the title update matched no row, because
            // it does not depend on count.
            if (!expel) {
                //set fixed title true
                ChannelOptionListEntity option = new ChannelOptionListEntity();
                option.setFixedTitle(true);
                ChannelUpdater.updateOptionList(contentResolver, clientChannelId, option);
                expel = true;
            }
            // The title event is posted only when the title write touched a row.
            if (count > 0) {
                channel = ChannelEntity.createWithClientId(clientChannelId)
                        .setServerChannelId(channelId)
                        .setTitle(channelTitle);
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE, channel));
            }
        }

        // expel is true here whenever it came in true or a non-empty title was applied.
        return expel;
    }

    /**
     * When 1:1 chatroom type is changed to group chatroom.
     */
    public static void onChatroomTypeChangedToGroup(long serverChannelId, SSMGPB.ChatType newChatType, long clientChannelId, int currentChatType) {
        Logger2.logError("CHATROOM_TYPE_CHANGED_TO_GROUP", TAG);

        // -1 marks that neither supported transition matched; it is logged and fails the updated >
        // 0 check, so no event follows.
        int updated = -1;
        // Two transitions are handled: a stored ONETOONE channel receiving GROUP becomes
        // GROUPCHAT, and a stored BROADCAST_SINGLE or BROADCAST_SINGLE_R channel receiving
        // BROADCAST becomes BROADCAST. Any other pair leaves the database untouched.
        if (ChatType.ONETOONE == ChatType.fromValue(currentChatType)
                && newChatType == SSMGPB.ChatType.GROUP) {
            //update chatType to GROUPCHAT from 1:1
            updated = ChannelUpdater.updateChatType2(CommonApplication.getAppContext().getContentResolver(),
                    clientChannelId, ChatType.GROUPCHAT);
        } else if ((ChatType.BROADCAST_SINGLE == ChatType.fromValue(currentChatType)
                || ChatType.BROADCAST_SINGLE_R == ChatType.fromValue(currentChatType))
                && newChatType == SSMGPB.ChatType.BROADCAST) {
            //update chatType to BroadcastChat
            updated = ChannelUpdater.updateChatType2(CommonApplication.getAppContext().getContentResolver(),
                    clientChannelId, ChatType.BROADCAST);
        }

        Logger2.logError("rmph, CHATROOM_TYPE_CHANGED_TO_GROUP clientChannelId:" + clientChannelId +
                ", serverChannelId:" + serverChannelId +
                ", updatedCount:" + updated, TAG);

        //notify UI
        if (updated > 0) {
            ChannelEntity channel;
            try {
                // The event's chat type is mapped from the protobuf enum number of newChatType
                // through ChatType.fromValue, not taken from the constant written above.
                channel = ChannelEntity.createWithClientId(clientChannelId)
                        .setServerChannelId(serverChannelId)
                        .setChatType(ChatType.fromValue(newChatType.getNumber()));
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL, channel));
            } catch (Exception ex) {
                Logger2.logException(ex, TAG);
            }
        }
    }

    /**
     * Does nothing when channelId is zero or negative. A SECURE channel is deleted outright; any
     * other channel is kept but marked destructed, its workspace flagged deleted, its messages
     * acknowledged, its unread count reset and its system notification removed. The channel and
     * workspace events are posted only for the writes that changed rows.
     */
    public static void onChatroomDestroyed(long channelId, long mid, ChatType type, ContentResolver contentResolver, long clientChannelId, BlueNoti.BlueNotiType notice) {
        int count;
        ChannelEntity entity;
        int workspaceUpdatedCount;
        if (channelId > 0L) {
            if (type == ChatType.SECURE) {
                // The deleter receives the event type to use, so deletion of secure channels
                // reports DELETE_DB_BY_DESTRUCTION without a post in this method.
                count = ChannelDeleter.deleteSecureChannel(clientChannelId, channelId, type, MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB_BY_DESTRUCTION);
                // Both debug lines are built only when debug logging is on, which avoids the
                // string concatenation otherwise.
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug(" -- rmph, ProcessNoti(), CHATROOM_DESTROYED_BY_OWNER" +
                            ", delete:" + clientChannelId +
                            ", serverChannelId:" + channelId +
                            ", chatType:" + type +
                            ", deleteCount:" + count, TAG);
                    Logger2.logDebug("ProcessNoti(), CHATROOM_DESTROYED_BY_OWNER" +
                            ", delete:" + clientChannelId +
                            ", serverChannelId:" + channelId +
                            ", chatType:" + type, TAG);
                }
            } else {
                // DESTRUCTED is the default; only a CHATROOM_DESTROYED_BY_MIGRATION notice selects
                // DESTRUCTED_BY_MIGRATION.
                MemberState nextStatus = MemberState.DESTRUCTED;
                if (notice == BlueNoti.BlueNotiType.CHATROOM_DESTROYED_BY_MIGRATION) {
                    nextStatus = MemberState.DESTRUCTED_BY_MIGRATION;
                }
                //update channel status
                int updated = ChannelUpdater.updateChannelStatus2(CommonApplication.getAppContext().getContentResolver(), clientChannelId, nextStatus);
                //update workspace
                workspaceUpdatedCount = WorkspaceChannelDao.markWorkspaceDeletedByChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);

                // Logs the chosen status and both row counts; a 0 for updated means no local
                // channel row matched clientChannelId.
                Logger2.logDebug("fwnt, clientChannelId:" + clientChannelId +
                        ", serverChannelId:" + channelId +
                        ", update channel status:" + nextStatus +
                        ", updatedCount:" + updated +
                        ", updatedWorkspace:" + workspaceUpdatedCount, TAG);

                // The status-update event is posted before the destruction event, and both carry
                // the same status and server id; neither is posted when the status write changed
                // nothing.
                if (updated > 0) {
                    entity = ChannelEntity.createWithClientId(clientChannelId)
                            .setChannelStatus(nextStatus)
                            .setServerChannelId(channelId);
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS, entity));
                    EventBus eBus = MessageEvents.getEventBus();
                    MessageEvents.ChannelEvent channelEvt = new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB_BY_DESTRUCTION,
                            ChannelEntity.createWithClientId(clientChannelId)
                                    .setChannelStatus(nextStatus)
                                    .setServerChannelId(channelId));
                    eBus.post(channelEvt);
                }
                if (workspaceUpdatedCount > 0) {
                    // The workspace id is looked up after the workspace has been flagged, and only
                    // when that flag write changed at least one row.
                    long workspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
                    MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, workspaceId));
                }

                // Marks the channel's messages as READ_SERVER using mid as the time argument; this
                // runs whether or not the status write changed a row.
                MessageUpdater.updateReadAckByTime(contentResolver, clientChannelId, mid, ReadState.READ_SERVER);
                // count is reused here for the number of channels whose unread counter was reset;
                // it no longer holds a delete count.
                count = ChannelQueries.resetUnreadMessageCount(contentResolver, clientChannelId);
                // The unread event, notification cancel and quick-panel refresh run only when the
                // reset changed something.
                if (count > 0) {
                    entity = ChannelEntity.createWithClientId(clientChannelId);
                    Log.e("EventBus", "EventBus >>>> [RMPH] ChannelChanged 3 : UPDATE_DB_UNREAD_COUNT");
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, entity));
                    // With no notification module registered the system notification is left in
                    // place and the quick panel is not refreshed.
                    NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
                    if (controller != null) {
                        // The notification id is clientChannelId cast to int, so only its low 32
                        // bits are used; an id above Integer.MAX_VALUE maps to a different int.
                        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChannelId);
                        controller.updateQuickPannel(false);
                    }
                }
            }
        }
    }

    /**
     * Dispatches a custom notice by its notice type. The generic fields of the notice (title,
     * body, link URL, image URL, button text, room id, extra) carry different values per type, as
     * read in each case below. Types without a case fall through to default and are ignored.
     */
    public static void onCustomNotification(long serverId, SSMGPB.ChatType chatType, long msgId, ContentResolver contentResolver, long clientChannelId, long serverClientId, long userId, BlueNoti.CustomNoti c_) {
        Logger2.logError("CUSTOM NOTI RECEIVED " + c_.getNoticeType(), TAG);
        switch (c_.getNoticeType()) {
            // For this type the title holds the workspace id, the body the subtitle, the link URL
            // the workspace title, the button text the link and the room id an account id.
            case WORKSPACE_INFO_UPDATED:
                String workspaceId = c_.getTitle();
                String workspaceSubtitle = c_.getBody();
                String workspaceTitle = c_.getLinkUrl();
                String workspaceImageURL = c_.getImageUrl();
                String workspaceLink = c_.getButtonText();
                long accountId = c_.getRoomId();
                boolean onOrOff = false;
                // A null extra or any case-insensitive "true" turns the flag on; anything else,
                // including an empty string, leaves it off. For example "TRUE" gives true and "no"
                // gives false.
                if (c_.getExtra() == null || "true".equals(c_.getExtra().toLowerCase())) {
                    onOrOff = true;
                }
                // The workspace title is written only when non-empty, so an empty value keeps the
                // stored title.
                if (!TextUtils.isEmpty(workspaceTitle)) {
                    MessageUpdater2.updateWorkspaceTitle(contentResolver, workspaceId, workspaceTitle);
                }

                // Reads the workspace row after the title write so the active check below sees the
                // stored state.
                MessageInfo3 messageInfo2 =
                        ChannelWorkspaceQuery.getWorkspaceByServerId(workspaceId);
                // Appearance is updated only when the workspace exists locally, the notice
                // concerns the current user or the workspace is active, and at least one of image
                // URL or link is non-empty.
                if (messageInfo2 != null &&
                        (TeamsUtils.isCurrentUser(accountId) || messageInfo2.isActive()) &&
                        (!TextUtils.isEmpty(workspaceImageURL) || !TextUtils.isEmpty(workspaceLink))) {
                    // workspaceId is parsed as a long here; a non-numeric id throws out of this
                    // method because this case has no catch.
                    MessageUpdater2.updateWorkspaceAppearance(contentResolver, Long.parseLong(workspaceId), workspaceSubtitle, workspaceImageURL, workspaceLink, onOrOff);
                }
                // Re-read so the posted event reflects both the title and the appearance writes.
                messageInfo2 = ChannelWorkspaceQuery.getWorkspaceByServerId(workspaceId);
                if (messageInfo2 != null) {
                    // The event parses the id with Integer.parseInt, so an id outside the int
                    // range throws at this point even though the long parse above succeeded.
                    MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATE_DB, Integer.parseInt(workspaceId), messageInfo2.subtitle, messageInfo2.link, messageInfo2.label, messageInfo2.imageUrl, messageInfo2.isActive()));
                } else {
                    Logger2.logError("WORKSPACE_INFO_UPDATED workspaceDAO is null", TAG);
                }
                return;
            // The title holds a user id; only a notice naming the current user sets the blacklist
            // policy and posts the event, and a non-numeric title throws.
            case USER_IS_BLACKLIST:
                long blacklistedUserId = Long.valueOf(c_.getTitle());
                if (ModuleRegistry.getInstance().getLifecycleModule().getUserId().longValue() == blacklistedUserId) {
                    // The policy value is stored as the int 1.
                    TeamsPolicyProvider.getInstance().putValue
                            (PolicyKey.IS_USER_BLACK_LISTED, (int) 1L);
                    MessageEvents.getEventBus().post(new MessageEvents.MessageSourceEvent(MessageEvents.MessageSourceEvent.MessageSourceType.MESSAGE, 1L));
                }
                return;

            case USER_SECURITY_LEVEL_CHANGED:
                // The title is parsed only for validation; a non-numeric title throws before the
                // event is posted, and the parsed value is discarded.
                Long.valueOf(c_.getTitle());
                // The access-level event carries null for both levels, unlike handleLevelEvent.
                MessageEvents.getEventBus().post(new MessageEvents.AccessLevelEvent(MessageEvents.AccessLevelEvent.AccessLevel.LEVEL_A, (Long) null, (Long) null));
                return;
            // The five invitation cases differ only in InvitationType; each passes the room id,
            // the title, serverId and whether clientChannelId equals userId.
            case INVITATION_REQUESTED:
                MessageEvents.getEventBus().post(new MessageEvents.InvitationEvent(MessageEvents.InvitationEvent.InvitationType.INVITATION_REQUESTED, c_.getRoomId(), 0L, c_.getTitle(), serverId, clientChannelId == userId));
                return;
            case INVITATION_APPROVED:
                MessageEvents.getEventBus().post(new MessageEvents.InvitationEvent(MessageEvents.InvitationEvent.InvitationType.INVITATION_APPROVED, c_.getRoomId(), 0L, c_.getTitle(), serverId, clientChannelId == userId));
                return;
            case INVITATION_REJECTED:
                MessageEvents.getEventBus().post(new MessageEvents.InvitationEvent(MessageEvents.InvitationEvent.InvitationType.INVITATION_REJECTED, c_.getRoomId(), 0L, c_.getTitle(), serverId, clientChannelId == userId));
                return;
            case INVITATION_RECALLED:
                MessageEvents.getEventBus().post(new MessageEvents.InvitationEvent(MessageEvents.InvitationEvent.InvitationType.INVITATION_RECALLED, c_.getRoomId(), 0L, c_.getTitle(), serverId, clientChannelId == userId));
                return;
            case EXTERNAL_USER_DELETED:
                MessageEvents.getEventBus().post(new MessageEvents.InvitationEvent(MessageEvents.InvitationEvent.InvitationType.EXTERNAL_USER_DELETED, c_.getRoomId(), 0L, c_.getTitle(), serverId, clientChannelId == userId));
                return;

            case USER_JOINED:
            case USER_SIGNED_UP: {
                // the values below are built but not written anywhere
                ContentValues values = new ContentValues();
                long readMessageTime = ChannelMemberDao.getReadMessageTime(clientChannelId, c_.getRoomId());
                long time = AppUtil.shiftBackupTime(msgId, "-1");
                values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), clientChannelId);
                values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), c_.getRoomId());
                values.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), time);
                if (readMessageTime == 0L || readMessageTime == -1L) {
                    values.put(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName(), time);
                }
                if (!TextUtils.isEmpty(c_.getTitle())) {
                    values.put(UserProfileField2.LOCAL_NAME.getValue(), c_.getTitle());
                }
                if (chatType == SSMGPB.ChatType.SECURE) {
                    values.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.SECURE_PENDING.getValue());
                }

                // The joined user is inserted as a NORMAL, ACTIVATED member of clientChannelId,
                // with serverClientId passed as the second argument and the title as the name.
                ChannelMemberRole role = ChannelMemberRole.NORMAL;
                ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
                long joinedUserId = c_.getRoomId();
                String joinedUserName = c_.getTitle();
                AccountStatus status = AccountStatus.ACTIVATED;
                // uri is the insert result; ExceptionUri.isExceptionUri is checked below to decide
                // whether the insert counts as successful.
                Uri uri = ChannelMemberDao.insertMember(resolver, clientChannelId, serverClientId, joinedUserId, role, joinedUserName, status.getLabel());

                // computeHash runs last in the chain, after every field of the entry has been set.
                InMemDbEntry entry = new InMemDbEntry();
                entry.setClientChannelId(clientChannelId).setUserId(c_.getRoomId()).setMemberStatus(status.getLabel()).setWorkspaceId(serverClientId).setLocalName(c_.getTitle()).computeHash();
                MessageEvents.ChannelMemberDbEvent dbEvent = new MessageEvents.ChannelMemberDbEvent();
                dbEvent.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.INSERT_DB);
                dbEvent.addMember(entry);
                // The invitation event and the member DB event are posted whatever the insert
                // returned; only the steps inside the check below depend on it.
                MessageEvents.getEventBus().post(new MessageEvents.InvitationEvent(MessageEvents.InvitationEvent.InvitationType.SIGN_UP_OR_JOIN, c_.getRoomId(), 0L, c_.getTitle(), serverId, clientChannelId == userId));
                MessageEvents.getEventBus().post(dbEvent);
                // After a successful insert the member event is posted and the user's profile and
                // access period are requested.
                if (!ExceptionUri.isExceptionUri(uri)) {
                    ChannelMemberEntity member = ChannelMemberEntity.withUserId(c_.getRoomId()).setChannelId(clientChannelId).setUserName(c_.getTitle());
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.INSERT_DB, clientChannelId, member, true));
                    String[] userIds = {String.valueOf(c_.getRoomId())};
                    ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(userIds);
                    // The access-period request passes a null handler and 0 for this case, whereas
                    // addJoinedMember and addMember pass -1.
                    ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByUserId((Handler) null, 0, c_.getRoomId());
                }
                return;
            }

            // The title holds the workspace id and is parsed before any write, so a non-numeric
            // title throws and nothing is written or posted.
            case WORKSPACE_INTRO_UPDATED: {
                long introWorkspaceId = Long.parseLong(c_.getTitle());
                String introBody = c_.getBody();
                String introLinkUrl = c_.getLinkUrl();
                MessageUpdater2.updateWorkspaceIntroduction(contentResolver, introWorkspaceId, introBody, introLinkUrl);
                MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_INTRODUCTION_UPDATE, introBody, introLinkUrl, introWorkspaceId));
                return;
            }

            // For this type the title holds the workspace id; it is parsed to a long in several
            // places below, each of which throws on a non-numeric value.
            case WORKSPACE_DELETED:
                String workspaceId1 = c_.getTitle();
                c_.getBody();

                // The workspace event is posted only when the deleted flag changed at least one
                // row.
                int updatedCount = WorkspaceChannelDao.markWorkspaceDeleted(CommonApplication.getAppContext().getContentResolver(), workspaceId1);
                if (updatedCount > 0) {
                    MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, Long.parseLong(workspaceId1)));
                }

                ChannelEntity entity;
                int status;
                // Fetches the local channel ids of the workspace, passing DESTRUCTED to the query;
                // each id is then handled like a destroyed non-secure chatroom.
                ArrayList<Long> channels = ChannelUpdater.getChannelIdsOfWorkspace(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(workspaceId1), MemberState.DESTRUCTED);
                Logger2.logError("ws deleted " + channels.size(), TAG);
                if (channels.size() > 0) {
                    for (Long channelId : channels) {
                        // Non-positive ids are skipped entirely.
                        if (channelId > 0L) {
                            //update channel status
                            MemberState s = MemberState.DESTRUCTED;
                            // status is the number of rows whose channel status changed for this
                            // channel id.
                            status = ChannelUpdater.updateChannelStatus2(CommonApplication.getAppContext().getContentResolver(), channelId, s);

                            Logger2.logDebug("fwnt, clientChannelId:" + channelId +
                                    ", serverChannelId:" + serverId +
                                    ", update channel status:" + s +
                                    ", updatedCount:" + status, TAG);

                            //update UI
                            if (status > 0) {
                                // Every channel's event carries the notice's serverId, so all
                                // channels in the loop report the same server id.
                                entity = ChannelEntity.createWithClientId(channelId.longValue())
                                        .setChannelStatus(s)
                                        .setServerChannelId(serverId);
                                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS, entity));
                            }
                            // The read acknowledgement and unread reset run even when the status
                            // write changed nothing, unlike the status event above.
                            MessageUpdater.updateReadAckByTime(contentResolver, channelId, msgId, ReadState.READ_SERVER);
                            int unreadCount = ChannelQueries.resetUnreadMessageCount(contentResolver, channelId);
                            if (unreadCount > 0) {
                                entity = ChannelEntity.createWithClientId(channelId);
                                Log.e("EventBus", "EventBus >>>> [RMPH] ChannelChanged 3 : UPDATE_DB_UNREAD_COUNT");
                                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, entity));
                                NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
                                if (controller != null) {
                                    // As in onChatroomDestroyed, the notification id is the
                                    // channel id narrowed to int.
                                    NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) channelId.longValue());
                                    controller.updateQuickPannel(false);
                                }
                            }
                        }
                    }
                }
                return;

            // The body is passed as the channel name argument and the link URL as the description
            // argument of updateChannelIntroduction.
            case CHANNEL_INTRO_UPDATED:
                String introduction = c_.getBody();
                String description = c_.getLinkUrl();
                updateChannelIntroduction(serverId, contentResolver, clientChannelId, description, introduction);
                return;

            default:
        }

    }

    /**
     * Takes no action; every argument is ignored.
     */
    public static void handleNoopEvent(long serverId, long clientChannelId, long msgId, long serverClientId, BlueNoti.FileUpload file) {
    }

    /**
     * Marks the given members as expelled and posts the member events.
     */
    public static boolean removeMembers(long serverId, SSMGPB.ChatType newChatType, long mid, long readTime, ChatType channelType, ContentResolver contentResolver, long clientChannelId, long impDate, boolean hasProfileNoti, List<BlueNoti.Expelled> c_) {
        // For each expelled member: decrements read counts, writes EXPELLED as the member status,
        // and on a changed row adds the member to the list, marks the in-memory entry EXPELLED,
        // sets hasProfileNoti and runs the secure hook for SECURE chats. The room id of each
        // notice is used as the member's name. One MARK_AS_DELETE event with the collected list
        // follows the loop, and is posted even when the list is empty.
        List<ChannelMemberEntity> list = new ArrayList<>();
        // A single DB event object is shared by the whole loop and posted once per member, right
        // after that member's entry is added.
        MessageEvents.ChannelMemberDbEvent evt = new MessageEvents.ChannelMemberDbEvent();
        for (BlueNoti.Expelled member : c_) {
            long expelledId = member.getUserId();
            InMemDbEntry m =
                    new InMemDbEntry();

            m.setWorkspaceId(impDate)
                    .setClientChannelId(clientChannelId)
                    .setUserId(expelledId)
                    .setLocalName(member.getRoomId());

            // The read-count decrement runs for every member, including those whose status write
            // later changes nothing.
            MessageUpdater.decrementReadCount(contentResolver, channelType, expelledId, clientChannelId, mid);
            int updated = ChannelMemberDao.updateMemberStatus(contentResolver, clientChannelId, member.getUserId(), AccountStatus.EXPELLED);

            // When no row changed, the entry is still posted below but its member status stays
            // unset.
            if (updated > 0) {
                list.add(ChannelMemberEntity.withUserId(member.getUserId())
                        .setChannelId(clientChannelId)
                        .setUserName(member.getRoomId()));
                m.setMemberStatus(AccountStatus.EXPELLED.getLabel());
                hasProfileNoti = true;

                if (newChatType == SSMGPB.ChatType.SECURE) {
                    MessagingUtils.onReceiveMemberExpelled(clientChannelId, serverId, member.getUserId());
                }
            }
            // The type is set on every iteration, though it is the same value each time.
            evt.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.UPDATE_MEMBER_STATUS);
            evt.addMember(m.computeHash());
            MessageEvents.getEventBus().post(evt);
        }
        // hasProfileNoti comes back true if any member row changed, and otherwise keeps the value
        // passed in.
        MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.MARK_AS_DELETE, clientChannelId, list, true));
        return hasProfileNoti;
    }

    /**
     * Marks the given members as expelled by the system and posts the member events.
     */
    public static boolean expelMembersBySystem(long serverId, SSMGPB.ChatType newChatType, long mid, long readTime, ChatType channelType, ContentResolver contentResolver, long clientChannelId, long impDate, boolean hasProfileNoti, List<BlueNoti.ExpelledBySystem> c_) {
        // Same flow as removeMembers, with the notice's user name used as the member name.
        List<ChannelMemberEntity> list = new ArrayList<>();
        MessageEvents.ChannelMemberDbEvent evt = new MessageEvents.ChannelMemberDbEvent();
        for (BlueNoti.ExpelledBySystem member : c_) {
            long expelledId = member.getUserId();
            InMemDbEntry m =
                    new InMemDbEntry();

            m.setWorkspaceId(impDate)
                    .setClientChannelId(clientChannelId)
                    .setUserId(expelledId)
                    .setLocalName(member.getUserName());

            MessageUpdater.decrementReadCount(contentResolver, channelType, expelledId, clientChannelId, mid);
            // The stored member status is EXPELLED, while the in-memory entry below is marked
            // EXPELLED_BY_SYSTEM.
            int updated = ChannelMemberDao.updateMemberStatus(contentResolver, clientChannelId, member.getUserId(), AccountStatus.EXPELLED);

            if (updated > 0) {
                list.add(ChannelMemberEntity.withUserId(member.getUserId())
                        .setChannelId(clientChannelId)
                        .setUserName(member.getUserName()));
                m.setMemberStatus(AccountStatus.EXPELLED_BY_SYSTEM.getLabel());
                hasProfileNoti = true;

                if (newChatType == SSMGPB.ChatType.SECURE) {
                    MessagingUtils.onReceiveMemberExpelled(clientChannelId, serverId, member.getUserId());
                }
            }
            evt.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.UPDATE_MEMBER_STATUS);
            evt.addMember(m.computeHash());
            MessageEvents.getEventBus().post(evt);
        }
        // Posted once after the loop, with only the members whose rows changed.
        MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.MARK_AS_DELETE, clientChannelId, list, true));
        return hasProfileNoti;
    }

    /**
     * Handles an expelled member; when it is the current user the channel itself is marked as expelled.
     */
    public static boolean expelMember(long serverId, SSMGPB.ChatType newChatType, long mid, long readTime, ChatType channelType, ContentResolver contentResolver, long clientChannelId, long impDate, boolean hasProfileNoti, BlueNoti.Expelled c_) {
        // Two paths. When the expelled user is the current user, the channel itself is marked
        // EXPELLED, its workspace flagged deleted, shown-alert records cleared, messages
        // acknowledged with readTime and unread state cleared; hasProfileNoti is not changed.
        // Otherwise only the member row is set to EXPELLED and, on a change, a MARK_AS_DELETE
        // event is posted and hasProfileNoti becomes true. The member DB event is posted on both
        // paths.
        long expelledId = c_.getUserId();
        MessageEvents.ChannelMemberDbEvent evt = new MessageEvents.ChannelMemberDbEvent();
        InMemDbEntry m =
                new InMemDbEntry();

        m.setWorkspaceId(impDate)
                .setClientChannelId(clientChannelId)
                .setUserId(expelledId)
                .setLocalName(c_.getRoomId());

        int count;
        ChannelEntity entity;
        int workspaceUpdatedCount;
        if (TeamsUtils.isCurrentUser(expelledId)) {
            //remove token
            AlertNotifier.getInstance().removeChannelShown(serverId);
            AlertNotifier.getInstance().removeMessageThreadShown(serverId);

            ChannelEntity.listOf(ChannelEntity.createWithClientId(clientChannelId)
                    .setServerChannelId(serverId)
                    .setChatType(channelType));
            //update channel status
            MemberState s = MemberState.EXPELLED;
            int updated =
                    ChannelUpdater.updateChannelStatus2(CommonApplication.getAppContext().getContentResolver(), clientChannelId, s);
            //update workspace
            workspaceUpdatedCount = WorkspaceChannelDao.markWorkspaceDeletedByChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);

            m.setMemberStatus(AccountStatus.EXPELLED.getLabel());

            Logger2.logDebug("fwnt, clientChannelId:" + clientChannelId +
                    ", serverChannelId:" + serverId +
                    ", update channel status:" + s +
                    ", updatedCount:" + updated +
                    ", updatedWorkspace:" + workspaceUpdatedCount, TAG);

            // On a changed status row the status event is posted before DELETE_DB_BY_EXPELLED,
            // both with the same status and server id.
            if (updated > 0) {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS, ChannelEntity.createWithClientId(clientChannelId)
                        .setChannelStatus(s)
                        .setServerChannelId(serverId)));
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB_BY_EXPELLED, ChannelEntity.createWithClientId(clientChannelId)
                        .setChannelStatus(s)
                        .setServerChannelId(serverId)));
            }

            // The workspace id is looked up only after the deleted flag changed a row.
            if (workspaceUpdatedCount > 0) {
                long workspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
                MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, workspaceId));
            }

            // Uses readTime, not mid, as the time for the READ_SERVER acknowledgement.
            MessageUpdater.updateReadAckByTime(contentResolver, clientChannelId, readTime, ReadState.READ_SERVER);
            // Unlike onChatroomDestroyed, the notification is cancelled and the unread event
            // posted without checking the reset count or the controller.
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChannelId);
            ChannelQueries.resetUnreadMessageCount(contentResolver, clientChannelId);
            entity = ChannelEntity.createWithClientId(clientChannelId);
            Log.e("EventBus", "EventBus >>>> [RMPH] ChannelChanged 4 : UPDATE_DB_UNREAD_COUNT");
            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, entity));
            NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
            if (controller != null) {
                controller.updateQuickPannel(false);
            }
        } else {
            // For another member the read count is decremented before the status write, whether or
            // not that write changes a row.
            MessageUpdater.decrementReadCount(contentResolver, channelType, expelledId, clientChannelId, mid);
            count = ChannelMemberDao.updateMemberStatus(contentResolver, clientChannelId, c_.getUserId(), AccountStatus.EXPELLED);
            if (count > 0) {
                hasProfileNoti = true;
                ChannelMemberEntity memberEntity =
                        ChannelMemberEntity.withUserId
                                (c_.getUserId())
                                .setChannelId(clientChannelId)
                                .setUserName(c_.getRoomId());

                MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.MARK_AS_DELETE, clientChannelId, memberEntity, true));

                m.setMemberStatus(AccountStatus.EXPELLED.getLabel());

                if (newChatType == SSMGPB.ChatType.SECURE) {
                    MessagingUtils.onReceiveMemberExpelled(clientChannelId, serverId, c_.getUserId());
                }
            }
        }

        // The DB event has this type on both paths; on the other-member path with no row changed,
        // the entry carries no member status.
        evt.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.UPDATE_MEMBER_STATUS);
        evt.addMember(m.computeHash());
        MessageEvents.getEventBus().post(evt);

        return hasProfileNoti;
    }

    /**
     * Handles a member expelled by the system; when it is the current user the channel itself is marked.
     */
    public static boolean expelMemberBySystem(long serverId, SSMGPB.ChatType newChatType, long mid, long readTime, ChatType channelType, ContentResolver contentResolver, long clientChannelId, long impDate, boolean hasProfileNoti, BlueNoti.ExpelledBySystem c_) {
        // Same two paths as expelMember, with three differences: no alert records are cleared, the
        // current-user path posts only the status event and no delete event, and its channel
        // status is EXPELLED_BY_SYSTEM.
        long expelledId = c_.getUserId();
        MessageEvents.ChannelMemberDbEvent evt = new MessageEvents.ChannelMemberDbEvent();
        InMemDbEntry m =
                new InMemDbEntry();

        m.setWorkspaceId(impDate)
                .setClientChannelId(clientChannelId)
                .setUserId(expelledId)
                .setLocalName(c_.getUserName());

        int workspaceUpdatedCount;
        ChannelEntity entity;
        int count;
        // hasProfileNoti is left as passed in on the current-user path.
        if (TeamsUtils.isCurrentUser(expelledId)) {
            ChannelEntity.listOf(ChannelEntity.createWithClientId(clientChannelId)
                    .setServerChannelId(serverId)
                    .setChatType(channelType));
            //update channel status
            MemberState s = MemberState.EXPELLED_BY_SYSTEM;
            int updated =
                    ChannelUpdater.updateChannelStatus2(CommonApplication.getAppContext().getContentResolver(), clientChannelId, s);
            //update workspace
            workspaceUpdatedCount = WorkspaceChannelDao.markWorkspaceDeletedByChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);

            // The entry is marked EXPELLED_BY_SYSTEM even when the status write changed nothing.
            m.setMemberStatus(AccountStatus.EXPELLED_BY_SYSTEM.getLabel());

            Logger2.logDebug("fwnt, clientChannelId:" + clientChannelId +
                    ", serverChannelId:" + serverId +
                    ", update channel status:" + s +
                    ", updatedCount:" + updated +
                    ", updatedWorkspace:" + workspaceUpdatedCount, TAG);

            // Only the status event is posted here; listeners get no DELETE_DB_BY_EXPELLED for
            // this path.
            if (updated > 0) {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_CHANNEL_STATUS, ChannelEntity.createWithClientId(clientChannelId)
                        .setChannelStatus(s)
                        .setServerChannelId(serverId)));
            }

            if (workspaceUpdatedCount > 0) {
                long workspaceId = WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getAppContext().getContentResolver(), clientChannelId);
                MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_SET_AS_DELETED, workspaceId));
            }

            // readTime is the acknowledgement time, as in expelMember.
            MessageUpdater.updateReadAckByTime(contentResolver, clientChannelId, readTime, ReadState.READ_SERVER);
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChannelId);
            ChannelQueries.resetUnreadMessageCount(contentResolver, clientChannelId);
            entity = ChannelEntity.createWithClientId(clientChannelId);
            Log.e("EventBus", "EventBus >>>> [RMPH] ChannelChanged 4 : UPDATE_DB_UNREAD_COUNT");
            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, entity));
            NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
            if (controller != null) {
                controller.updateQuickPannel(false);
            }
        } else {
            MessageUpdater.decrementReadCount(contentResolver, channelType, expelledId, clientChannelId, mid);
            // Another member's row is written as EXPELLED, while the entry below records
            // EXPELLED_BY_SYSTEM.
            count = ChannelMemberDao.updateMemberStatus(contentResolver, clientChannelId, c_.getUserId(), AccountStatus.EXPELLED);
            if (count > 0) {
                hasProfileNoti = true;
                ChannelMemberEntity memberEntity =
                        ChannelMemberEntity.withUserId
                                (c_.getUserId())
                                .setChannelId(clientChannelId)
                                .setUserName(c_.getUserName());

                MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.MARK_AS_DELETE, clientChannelId, memberEntity, true));

                m.setMemberStatus(AccountStatus.EXPELLED_BY_SYSTEM.getLabel());

                if (newChatType == SSMGPB.ChatType.SECURE) {
                    MessagingUtils.onReceiveMemberExpelled(clientChannelId, serverId, c_.getUserId());
                }
            }
        }

        // Posted on both paths, with UPDATE_MEMBER_STATUS as its type.
        evt.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.UPDATE_MEMBER_STATUS);
        evt.addMember(m.computeHash());
        MessageEvents.getEventBus().post(evt);

        return hasProfileNoti;
    }

    /**
     * Both ids arrive as strings; a parse failure is caught and printed, so the message is neither
     * updated nor announced.
     */
    public static void onMessageImportant(String tag, ContentResolver contentResolver, BlueNoti.FavoriteMessageAdd c_) {
        try {
            long favoriteId = Long.parseLong(c_.getFavoriteId());
            long messageId = Long.parseLong(c_.getMessageId());
            // The favourite flag is written as true before the event is posted, so listeners
            // reading the database see the new state.
            MessageUpdater2.updateFavorite(contentResolver, messageId, favoriteId, true, tag);
            MessageEvents.getEventBus().post(new MessageEvents.ImportantMessageEvent(MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_IMPORTANT, favoriteId, messageId));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Parses the favourite id and alarm time and posts a FavoriteAlarmEvent with the action chosen
     * by the caller; a parse failure is printed and posts nothing.
     */
    public static void postMessageAction(BlueNoti.FavoriteMessageAlarmCancel notice, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType sAction) {

        try {
            long favoriteId = Long.parseLong(notice.getFavoriteId());
            long alarmTime = Long.parseLong(notice.getAlarmTime());
            MessageEvents.getEventBus().post(new MessageEvents.FavoriteAlarmEvent(sAction, favoriteId, alarmTime));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Like postMessageAction, but first refreshes the quick panel with the alarm time, favourite
     * id and serverId when a notification module exists.
     */
    public static void postImportantMessageNotice(long serverId, BlueNoti.FavoriteMessageAlarmNoti notice,
                                                  MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType sAction) {

        try {
            long favoriteId = Long.parseLong(notice.getFavoriteId());
            long alarmTime = Long.parseLong(notice.getAlarmTime());

            NotificationController controller1 = ModuleRegistry.getInstance().getNotificationModule();
            if (controller1 != null) {
                // Both boolean flags are passed as true for this notice.
                controller1.updateQuickPannelForImportantMessageNotice(true, true, alarmTime, favoriteId, serverId);
            }
            MessageEvents.getEventBus().post(new MessageEvents.FavoriteAlarmEvent(sAction, favoriteId, alarmTime));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Same parse-and-post pattern as postMessageAction, reading a register notice.
     */
    public static void postMessageStatus(BlueNoti.FavoriteMessageAlarmRegister notice, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType sAction) {

        try {
            long favoriteId = Long.parseLong(notice.getFavoriteId());
            long alarmTime = Long.parseLong(notice.getAlarmTime());
            MessageEvents.getEventBus().post(new MessageEvents.FavoriteAlarmEvent(sAction, favoriteId, alarmTime));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Same parse-and-post pattern as postMessageAction, reading an update notice.
     */
    public static void postMessageFlag(BlueNoti.FavoriteMessageAlarmUpdate notice, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType sAction) {

        try {
            long favoriteId = Long.parseLong(notice.getFavoriteId());
            long alarmTime = Long.parseLong(notice.getAlarmTime());
            MessageEvents.getEventBus().post(new MessageEvents.FavoriteAlarmEvent(sAction, favoriteId, alarmTime));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Mirror of onMessageImportant: writes the favourite flag as false and posts
     * MESSAGE_UNIMPORTANT, or does nothing if either id fails to parse.
     */
    public static void onMessageUnimportant(String tag, ContentResolver contentResolver, BlueNoti.FavoriteMessageRemove c_) {
        try {
            long favoriteId = Long.parseLong(c_.getFavoriteId());
            long messageId = Long.parseLong(c_.getMessageId());
            // The same tag is handed to the updater as in the important case.
            MessageUpdater2.updateFavorite(contentResolver, messageId, favoriteId, false, tag);
            MessageEvents.getEventBus().post(new MessageEvents.ImportantMessageEvent(MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_UNIMPORTANT, favoriteId, messageId));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the leaving user's id and name from one of three notice kinds, then either deletes the
     * channel locally when that user is the current user or marks the member as LEAVE. The member
     * DB event is posted in all cases; its type is DELETE_CHANNEL or DELETE_MEMBER only when the
     * matching write changed rows. hasProfileNoti becomes true only on the other-member path with
     * a changed row.
     */
    public static boolean removeSelfFromChannel(long serverId, SSMGPB.ChatType newChatType, long mid, ChatType channelType, ContentResolver contentResolver, long clientChannelId, long impDate, boolean hasProfileNoti, BlueNoti c_) {
        long leavedUserId;
        String msg;
        ChannelMemberEntity entity;
        int updated;

        // DEREGISTERED and SECURE_KEY_LOST are matched first; any other notice type is cast to
        // Leave.
        if (c_.getType() == BlueNoti.BlueNotiType.DEREGISTERED) {
            BlueNoti.Deregistered temp = (BlueNoti.Deregistered) c_;
            leavedUserId = temp.getUserId();
            msg = temp.getUserName();
        } else if (c_.getType() == BlueNoti.BlueNotiType.SECURE_KEY_LOST) {
            BlueNoti.SecureKeyLost temp = (BlueNoti.SecureKeyLost) c_;
            leavedUserId = temp.getUserId();
            msg = temp.getKeyId();
        } else {
            // A notice of another type that is not a Leave throws ClassCastException here.
            BlueNoti.Leave castedType = (BlueNoti.Leave) c_;
            leavedUserId = castedType.getUserId();
            msg = castedType.getUserName();
        }

        MessageEvents.ChannelMemberDbEvent evt = new MessageEvents.ChannelMemberDbEvent();
        InMemDbEntry m =
                new InMemDbEntry();

        m.setWorkspaceId(impDate)
                .setClientChannelId(clientChannelId)
                .setUserId(leavedUserId)
                .setLocalName(msg);

        // The current user leaving removes the whole channel instead of changing a member row.
        if (TeamsUtils.isCurrentUser(leavedUserId)) {
            List<ChannelEntity> channels = ChannelEntity.listOf(ChannelEntity.createWithClientId(clientChannelId)
                    .setServerChannelId(serverId)
                    .setChatType(channelType));

            // updated is the number of channels removed; zero skips the event and leaves the DB
            // event without a type.
            updated = ChannelDeleter.deleteChannels(contentResolver, channels);
            if (updated > 0) {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB_FROM_OTHER_DEVICE, channels));

                m.setMemberStatus(AccountStatus.LEAVE.getLabel());
                // Sets the member DB event type only after a successful delete.
                evt.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.DELETE_CHANNEL);
            }
        } else {
            // For another member the read count is decremented before the status write.
            MessageUpdater.decrementReadCount(contentResolver, channelType, leavedUserId, clientChannelId, mid);
            updated = ChannelMemberDao.updateMemberStatus(contentResolver, clientChannelId, leavedUserId, AccountStatus.LEAVE);
            if (updated > 0) {
                hasProfileNoti = true;
                entity =
                        ChannelMemberEntity.withUserId(leavedUserId).setChannelId(clientChannelId)
                                .setUserName(msg);

                MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.MARK_AS_DELETE, clientChannelId, entity, true));

                m.setMemberStatus(AccountStatus.LEAVE.getLabel());
                // A secure channel also runs the member-left hook, but only after a changed row.
                evt.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.DELETE_MEMBER);

                if (newChatType == SSMGPB.ChatType.SECURE) {
                    MessagingUtils.onReceiveMemberLeaved(clientChannelId, serverId, leavedUserId);
                }
            }
        }

        // Posted even when no write changed anything, in which case the event has no type set.
        evt.addMember(m.computeHash());
        MessageEvents.getEventBus().post(evt);

        // The returned flag tells the caller whether a member row changed here or earlier.
        return hasProfileNoti;
    }

    /**
     * Posts a MENTION_READ event for id; any exception while posting is printed and swallowed.
     */
    public static void onMentionRead(long id) {
        try {
            MessageEvents.getEventBus().post(new MessageEvents.MentionReadEvent(MessageEvents.MentionReadEvent.MentionReadType.MENTION_READ, id));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the new owner's id and name from either owner-changed notice, writes the owner role
     * for that member, the channel's owner column and the owner of the channel's workspace. The
     * member event and secure sync run only when the role write changed rows.
     */
    public static void onOwnerChanged(long serverId, SSMGPB.ChatType newChatType, ContentResolver contentResolver, long clientChannelId, BlueNoti c_) {
        long changedOwnerId;
        String msg;
        // Only OWNER_CHANGED_BY_SYSTEM takes the first branch; any other notice is cast to
        // OwnerChanged.
        if (c_.getType() == BlueNoti.BlueNotiType.OWNER_CHANGED_BY_SYSTEM) {
            // The system notice is cast to its own type but read through the OwnerChanged getters.
            BlueNoti.OwnerChanged ownerChanged = (BlueNoti.OwnerChangedBySystem) c_;
            changedOwnerId = ownerChanged.getNewOwnerId();
            msg = ownerChanged.getOwnerName();
        } else {
            BlueNoti.OwnerChanged ownerChangedNormal = (BlueNoti.OwnerChanged) c_;
            changedOwnerId = ownerChangedNormal.getNewOwnerId();
            msg = ownerChangedNormal.getOwnerName();
        }

        // result counts member rows given the owner role and is the only count that gates the
        // event below.
        int result = ChannelMemberDao.setOwnerRole(contentResolver, clientChannelId, changedOwnerId);
        ContentValues values = new ContentValues();
        values.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), changedOwnerId);
        // The channel and workspace owner writes run even when result is zero.
        WorkspaceChannelDao.updateChannelByClientId(contentResolver, values, clientChannelId);
        WorkspaceChannelDao.updateWorkspaceOwnerByChannel(contentResolver, clientChannelId, changedOwnerId);
        if (result > 0) {
            ChannelMemberEntity m =
                    ChannelMemberEntity.withUserId(changedOwnerId)
                            .setChannelId(clientChannelId)
                            .setMemberType(ChannelMemberRole.OWNER)
                            .setUserName(msg);

            MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_DB_OWNER_CHANGED, clientChannelId, m, false));

            // For SECURE chats the secure owner sync hook runs after the event.
            if (newChatType == SSMGPB.ChatType.SECURE) {
                MessagingUtils.onReceiveOwnerChangedSYNC(clientChannelId, serverId, changedOwnerId);
            }
        }
    }

    /**
     * The message id and the room name, which holds the channel id, are parsed as longs; a failure
     * in either is printed and nothing is written or posted.
     */
    public static void onMessagePinned(long id, BlueNoti.Pinned notice) {
        Log.e(TAG, "processNoti: ======== PROCESSS MESSAGE PINNED");
        try {
            long timestamp = notice.getTimestamp();
            long mid = Long.parseLong(notice.getMessageId());
            // The room name field carries a numeric channel id here.
            long channelId = Long.parseLong(notice.getRoomName());
            WorkspaceChannelDao.setMessagePinned(mid, channelId, true, timestamp);
            // The event carries the caller's id rather than the parsed message id, together with
            // the timestamp and channel id.
            MessageEvents.getEventBus().post(new MessageEvents.PinnedMessageEvent(MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_PINNED, id, timestamp, channelId));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Updates the channel profile URL and drops the cached chat profile image.
     */
    public static void updateChannelNotiStatus(ContentResolver contentResolver, long clientChannelId, BlueNoti.ChatroomProfileUpdated profileUpdatedNoti) {

        // The room name field holds the new profile URL for this notice.
        ChannelUpdater.updateProfileUrl(contentResolver, clientChannelId, profileUpdatedNoti.getRoomName());

        // The cached image is keyed by clientChannelId as a decimal string, so the next load
        // fetches the new picture.
        ProfileImageLoader2.deleteChatProfileImage(Long.toString(clientChannelId));
    }

    public static boolean addJoinedMember(long serverId, SSMGPB.ChatType ct, long millis, long clientChannelId, long currentOwnerId, boolean hasProfileNoti, BlueNoti.Enter notice) {
        // the values below are built but not written anywhere
        ContentValues values = new ContentValues();
        long readMessageTime = ChannelMemberDao.getReadMessageTime(clientChannelId, notice.getUserId());
        long time = AppUtil.shiftBackupTime(millis, notice.getSenderName());
        values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), clientChannelId);
        values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), notice.getUserId());
        values.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), time);
        if (readMessageTime == 0L || readMessageTime == -1L) {
            values.put(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName(), time);
        }

        if (!TextUtils.isEmpty(notice.getRoomName())) {
            values.put(UserProfileField2.LOCAL_NAME.getValue(), notice.getRoomName());
        }

        if (ct == SSMGPB.ChatType.SECURE) {
            values.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.SECURE_PENDING.getValue());
        }

        // The entering user is inserted as a NORMAL, ACTIVATED member, with currentOwnerId passed
        // as the second argument and the room name as the name.
        ChannelMemberRole role = ChannelMemberRole.NORMAL;
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        long userId = notice.getUserId();
        String roomName = notice.getRoomName();
        AccountStatus status = AccountStatus.ACTIVATED;
        // uri1 is checked below with ExceptionUri.isExceptionUri to decide whether the member
        // counts as added.
        Uri uri1 = ChannelMemberDao.insertMember(resolver, clientChannelId, currentOwnerId, userId, role, roomName, status.getLabel());
        // The member type decides whether the access period is requested: a null or empty type
        // requests it, and a numeric 3 or 4 requests it; any other number does not.
        String memberType = ChannelMemberDao.getMemberType(notice.getUserId());
        if (!TextUtils.isEmpty(memberType)) {
            // Integer.valueOf throws on a non-numeric member type, which ends the method before
            // any event is posted.
            if (Integer.valueOf(memberType).intValue() == 4 || Integer.valueOf(memberType).intValue() == 3) {
                ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByUserId((Handler) null, -1, notice.getUserId());
            }
        } else {
            ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByUserId((Handler) null, -1, notice.getUserId());
        }

        // computeHash runs after every field of the entry has been set.
        InMemDbEntry entity = new InMemDbEntry();
        entity.setClientChannelId(clientChannelId).setUserId(notice.getUserId()).setMemberStatus(status.getLabel()).setWorkspaceId(currentOwnerId).setLocalName(notice.getRoomName()).computeHash();

        // The member DB event is posted whatever the insert returned.
        MessageEvents.ChannelMemberDbEvent dbEvent = new MessageEvents.ChannelMemberDbEvent();
        dbEvent.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.INSERT_DB);
        dbEvent.addMember(entity);
        MessageEvents.getEventBus().post(dbEvent);
        // After a successful insert hasProfileNoti becomes true and the member event is posted; a
        // failed insert leaves the flag as passed in.
        if (!ExceptionUri.isExceptionUri(uri1)) {
            hasProfileNoti = true;
            ChannelMemberEntity member = ChannelMemberEntity.withUserId(notice.getUserId()).setChannelId(clientChannelId).setUserName(notice.getRoomName());

            MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.INSERT_DB, clientChannelId, member, true));

            // Only SECURE chats pass the whole notice to the member-entered hook.
            if (ct == SSMGPB.ChatType.SECURE) {
                MessagingUtils.onReceiveMemberEntered(clientChannelId, serverId, notice);
            }
        }
        // The returned flag lets the caller know a member row was inserted.
        return hasProfileNoti;
    }

    /**
     * Same flow as addJoinedMember for a hidden enter notice, with no secure-pending value and no
     * secure hook after the insert.
     */
    public static boolean addMember(long serverId, SSMGPB.ChatType ct, long millis, long clientChannelId, long currentOwnerId, boolean hasProfileNoti, BlueNoti.EnterHidden notice) {
        // the values below are built but not written anywhere
        ContentValues values = new ContentValues();
        long readMessageTime = ChannelMemberDao.getReadMessageTime(clientChannelId, notice.getUserId());
        long time = AppUtil.shiftBackupTime(millis, notice.getSenderName());
        values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), clientChannelId);
        values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), notice.getUserId());
        values.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), time);
        if (readMessageTime == 0L || readMessageTime == -1L) {
            values.put(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName(), time);
        }

        if (!TextUtils.isEmpty(notice.getRoomName())) {
            values.put(UserProfileField2.LOCAL_NAME.getValue(), notice.getRoomName());
        }

        ChannelMemberRole role = ChannelMemberRole.NORMAL;
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        long userId = notice.getUserId();
        String roomName = notice.getRoomName();
        AccountStatus status = AccountStatus.ACTIVATED;
        // The insert uses the same NORMAL role and ACTIVATED status as addJoinedMember.
        Uri uri1 = ChannelMemberDao.insertMember(resolver, clientChannelId, currentOwnerId, userId, role, roomName, status.getLabel());
        // The same member-type rule applies: empty, 3 or 4 requests the access period, and a
        // non-numeric type throws.
        String memberType = ChannelMemberDao.getMemberType(notice.getUserId());
        if (!TextUtils.isEmpty(memberType)) {
            if (Integer.valueOf(memberType).intValue() == 4 || Integer.valueOf(memberType).intValue() == 3) {
                ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByUserId((Handler) null, -1, notice.getUserId());
            }
        } else {
            ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByUserId((Handler) null, -1, notice.getUserId());
        }

        InMemDbEntry entity = new InMemDbEntry();
        entity.setClientChannelId(clientChannelId).setUserId(notice.getUserId()).setMemberStatus(status.getLabel()).setWorkspaceId(currentOwnerId).setLocalName(notice.getRoomName()).computeHash();

        MessageEvents.ChannelMemberDbEvent dbEvent = new MessageEvents.ChannelMemberDbEvent();
        dbEvent.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.INSERT_DB);
        dbEvent.addMember(entity);
        MessageEvents.getEventBus().post(dbEvent);
        // hasProfileNoti becomes true only when the insert result is not an exception URI.
        if (!ExceptionUri.isExceptionUri(uri1)) {
            hasProfileNoti = true;
            ChannelMemberEntity member = ChannelMemberEntity.withUserId(notice.getUserId()).setChannelId(clientChannelId).setUserName(notice.getRoomName());

            MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.INSERT_DB, clientChannelId, member, true));

        }
        return hasProfileNoti;
    }

    /**
     * Mirror of onMessagePinned: clears the pinned flag with the notice timestamp and posts
     * MESSAGE_UNPINNED, or does nothing if an id fails to parse.
     */
    public static void onMessageUnpinned(long id, BlueNoti.Unpinned notice) {
        Log.e(TAG, "processNoti: ======== PROCESSS MESSAGE UNPINNED");
        try {
            long timestamp = notice.getTimestamp();
            long mid = Long.parseLong(notice.getMessageId());
            // As with pinning, the room name carries the numeric channel id.
            long channelId = Long.parseLong(notice.getRoomName());
            WorkspaceChannelDao.setMessagePinned(mid, channelId, false, timestamp);
            MessageEvents.getEventBus().post(new MessageEvents.PinnedMessageEvent(MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_UNPINNED, id, timestamp, channelId));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
