/*
 * Turns stored message records into workspace, channel and my-feed view models, and reads or
 * writes the view preferences those screens use. buildViewMap is the main entry: workspace records
 * become WorkspaceItems that each carry their own sorted channels, while loose channel records are
 * grouped into one channel-view WorkspaceItem with external, unapproved channels first.
 * buildMyFeedMessage maps one QueryOptions record, plus a channel lookup and an image lookup, into
 * a feed model. Preference methods read and write flags through the TeamsPolicyProvider singleton,
 * and setChannelFavorite writes straight to the channel content provider. Apart from the lazily
 * created shared instance, the class keeps no state between calls.
 */
package unnamed;

import android.content.ContentValues;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WorkspaceViewBuilder {
    /**
     * Set by getInstance on its first call; because the constructor is also public, callers may
     * still create separate instances, which behave the same since no other state is held.
     */
    public static WorkspaceViewBuilder instance;

    public WorkspaceViewBuilder() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once do not each create
     * an instance.
     */
    public static synchronized WorkspaceViewBuilder getInstance() {
        if (instance == null) {
            instance = new WorkspaceViewBuilder();
        }

        return instance;
    }

    /**
     * Private adapters like this one exist so the stream pipelines below can use method references
     * instead of lambdas.
     */
    private ChannelInfoModel toChannelInfo(MessageInfo channelInfo) {
        return buildChannelInfo(channelInfo);
    }

    private ChannelInfoModel toChannelViewItem(MessageInfo channelInfo) {
        return buildChannelViewItem(channelInfo);
    }

    private WorkspaceItem toWorkspaceItem(MessageInfo3 workspaceInfo) {
        return buildWorkspaceItem(workspaceInfo);
    }

    /**
     * Takes the flag first and the record second, the reverse of buildMyFeedMessage, matching the
     * lambda in buildMyFeedModels.
     */
    private WorkspaceMyFeedMessagesModel toMyFeedMessage(boolean pending, QueryOptions realmThreadRequestModel) {
        return buildMyFeedMessage(realmThreadRequestModel, pending);
    }

    /**
     * PURPOSE_UNREAD and PURPOSE_FAVORITE get their own keys and every other purpose falls back to
     * the show-all key; a null purpose throws NullPointerException at the switch.
     */
    public final PreferenceDefinition getPurposePref(ComposePurpose intentComposePurpose) {
        switch (intentComposePurpose) {
            case PURPOSE_UNREAD:
                return PolicyKey.PREF_SHOW_CHANNEL_VIEW_UNREAD;
            case PURPOSE_FAVORITE:
                return PolicyKey.PREF_SHOW_CHANNEL_VIEW_FAV;
        }
        return PolicyKey.PREF_SHOW_CHANNEL_VIEW_ALL;
    }

    /**
     * Returns true only when the option matches the External code ignoring case and the status is
     * anything other than APPROVED, including null; a null option always gives false.
     */
    public static boolean isExternalWorkspace(ChannelInfoModel channelInfoModel) {
        if ((channelInfoModel.getWorkspaceOption() != null) && (channelInfoModel.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode()))) {
            return channelInfoModel.getWorkspaceStatus() != MemberStatus.APPROVED;
        }
        return false;
    }

    public void enablePurpose(ComposePurpose intentComposePurpose) {
        TeamsPolicyProvider.getInstance().setValue(getPurposePref(intentComposePurpose), Boolean.TRUE);
    }

    /**
     * Writes 1 or 0 into the favourite column of each row whose server channel id matches, binding
     * the id as a string argument, and returns the number of rows updated, so 0 means no row
     * matched.
     */
    public int setChannelFavorite(long serverChannelId, boolean favorite) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ChannelColumn.IS_FAVORITE.getColumnName(), Integer.valueOf((favorite) ? 1 : 0));
        final String selection = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=?";
        final String[] selectionArgs = {String.valueOf(serverChannelId)};

        return CommonApplication.getAppContext().getContentResolver().update(ChannelUri.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Copies each source getter into one model setter; getLabel feeds both the global and the
     * local name, and the status and flag codes are converted through MessageType.fromCode and
     * MemberStatus.fromCode.
     */
    public ChannelInfoModel buildChannelInfo(MessageInfo channelInfo) {
        return new ChannelInfoModel()
                .setChannelActiveMemberCount(channelInfo.getPriority())
                .setChannelCreateBy(channelInfo.getScheduledTime())
                .setChannelCreateTime(channelInfo.getExpireTime())
                .setChannelLastMessageId(channelInfo.getDeadline())
                .setChannelLastMessageTime(channelInfo.getOpenTime())
                .setChannelLastReadMessageId(channelInfo.getLevel())
                .setChannelOwnerId(channelInfo.getRemindTime())
                .setChannelProfileUrl(channelInfo.getIconUrl())
                .setChannelSecurityLevel(channelInfo.getDescription())
                .setChannelStatus(channelInfo.getRank())
                .setChannelTitleName(channelInfo.getCategory())
                .setChannelIntroduction(channelInfo.getSummary())
                .setChannelTypeCode(channelInfo.getViewCount())
                .setChannelUnreadMessageCount(channelInfo.getLikeCount())
                .setChannelUpdateBy(channelInfo.getCloseTime())
                .setChannelUpdateTime(channelInfo.getPublishTime())
                .setChannelWorkspaceColor(channelInfo.getLocation())
                .setChannelWorkspaceOwnerId(channelInfo.getArchiveTime())
                .setClientChannelId(channelInfo.getUpdatedTime())
                .setClientWorkspaceId(channelInfo.getEndTime())
                .setFavourite(channelInfo.isEnabled())
                .setGlobalName(channelInfo.getLabel())
                .setIs_default(channelInfo.isPinned())
                .setIsDeleted(channelInfo.isRead())
                .setLastMessageContent(channelInfo.getThumbnailUrl())
                .setLastMsgSenderId(channelInfo.getDeleteTime())
                .setLocalName(channelInfo.getLabel())
                .setMessageContentType(MessageType.fromCode(channelInfo.getStatus()))
                .setMessageReceiveTime(channelInfo.getModifyTime())
                .setReadFlag(channelInfo.getType())
                .setServerChannelId(channelInfo.getStartTime())
                .setServerWorkspaceId(channelInfo.getDueTime())
                .setWorkspaceOption(channelInfo.getAuthor())
                .setWorkspaceName(channelInfo.getTitle())
                .setWorkspaceIcon(channelInfo.getSubject())
                .setWorkspaceIntroduction(channelInfo.getUrl())
                .setWorkspaceTenantId(channelInfo.getCreatedTime())
                .setNotificationEnabled(channelInfo.isStarred())
                .setOptionList(channelInfo.getNote())
                .setWorkspaceStatus(MemberStatus.fromCode(channelInfo.getFlag()))
                .setChannelUnreadMentionedMessageCount(channelInfo.getReplyCount())
                .setWorkspaceAbbreviation(channelInfo.getContent());
    }

    /**
     * Builds the same model as buildChannelInfo, then marks it as a channel-view entry for the
     * grouped channel list.
     */
    public final ChannelInfoModel buildChannelViewItem(MessageInfo channelInfo) {
        return buildChannelInfo(channelInfo).setAsChannelViewType();
    }

    /**
     * Converts and then sorts a new list with ChannelInfoComparator, leaving the input list
     * untouched; workspace items use this for their nested channels.
     */
    public final List<ChannelInfoModel> toSortedChannels(List<MessageInfo> list) {
        final List<ChannelInfoModel> collect = list.stream().map(this::toChannelInfo).collect(Collectors.toList());
        Collections.sort(collect, new ChannelInfoComparator());
        return collect;
    }

    /**
     * For example, input A (external, pending), B (internal), C (external, approved) gives [A] and
     * [B, C], each half sorted by its own comparator before being joined.
     */
    public final List<ChannelInfoModel> groupChannels(List<MessageInfo> list) {
        final ArrayList<ChannelInfoModel> list2 = new ArrayList<ChannelInfoModel>();
        final ArrayList<ChannelInfoModel> list3 = new ArrayList<ChannelInfoModel>();
        // External, not yet approved workspace channels go first
        final Map partitionedList = list.stream().map(this::toChannelViewItem)
                .collect(Collectors.partitioningBy(channelInfoModel -> isExternalWorkspace(channelInfoModel)));
        // partitioningBy always returns both the true and the false key, possibly with empty
        // lists, so neither get call yields null.
        list2.addAll((Collection<? extends ChannelInfoModel>)partitionedList.get(true));
        list3.addAll((Collection<? extends ChannelInfoModel>)partitionedList.get(false));
        Collections.sort(list2, new ExternalChannelComparator());
        Collections.sort(list3, new ChannelLastMessageComparator());
        // Appending the sorted second group after the first produces the final order: every
        // external, unapproved channel comes before any other channel.
        list2.addAll(list3);
        return list2;
    }

    public List<WorkspaceItem> buildChannelWorkspaceItems(List<MessageInfo> list) {
        final List<ChannelInfoModel> groupChannels = groupChannels(list);
        final ArrayList<WorkspaceItem> list2 = new ArrayList<WorkspaceItem>();
        // Empty input yields an empty list instead of a channel-view item with no channels;
        // otherwise all channels go into one single item.
        if (groupChannels != null && groupChannels.size() > 0) {
            list2.add(new WorkspaceItem().setAsChannelViewType().setChannelInfoModels(groupChannels));
        }
        return list2;
    }

    public List<WorkspaceItem> buildWorkspaceItems(List<MessageInfo3> list) {
        // distinct relies on WorkspaceItem equality and, on this ordered stream, keeps the first
        // of any equal items while preserving input order.
        return list.stream().map(this::toWorkspaceItem).distinct().collect(Collectors.toList());
    }

    /**
     * Nested channels come from getItems through toSortedChannels, so a null item list throws
     * NullPointerException when the stream is created.
     */
    public final WorkspaceItem buildWorkspaceItem(MessageInfo3 workspaceInfo) {
        return new WorkspaceItem()
                .setAsWorkspaceViewType()
                .setWorkspaceTitleName(workspaceInfo.getSubtitle())
                .setWorkspaceIntroduction(workspaceInfo.getDescription())
                .setServerWorkspaceId(workspaceInfo.getExpiresAt())
                .setClientWorkspaceId(workspaceInfo.getUpdatedAt())
                .setWorkspaceColor(workspaceInfo.getLink())
                .setWorkspaceIconId(workspaceInfo.getLabel())
                .setWorkspaceOwnerId(workspaceInfo.getStartTime())
                .setWorkspaceStatus(workspaceInfo.getType())
                .setWorkspaceCreateTime(workspaceInfo.getEndTime())
                .setWorkspaceUpdateTime(workspaceInfo.getSentTime())
                .setWorkspaceCreateBy(workspaceInfo.getReadTime())
                .setWorkspaceUpdatedBy(workspaceInfo.getDeliveredTime())
                .setWorkspaceLasMessageId(workspaceInfo.getPriority())
                .setWorkspaceLastReadMessageId(workspaceInfo.getStatus())
                .setWorkspaceActiveMemberCount(workspaceInfo.getLevel())
                .setWorkspaceUnreadMessageCount(workspaceInfo.getCount())
                .setStoragePeriod(workspaceInfo.getTitle())
                .setInviteExternal(workspaceInfo.isEnabled())
                .setIsDeleted(workspaceInfo.isChecked())
                .setReadFlag(workspaceInfo.getMode())
                .setWorkspaceOption(workspaceInfo.getTag())
                .setWorkspaceTenantId(workspaceInfo.getCreatedAt())
                .setChannelInfoModels(toSortedChannels(workspaceInfo.getItems()))
                .setWorkspaceAbbreviationText(workspaceInfo.getImageUrl());
    }

    public boolean isUserBlackListed() {
        // The stored value is unboxed as an int, and only the value 1 counts as blacklisted.
        return (int) TeamsPolicyProvider.getInstance().getValue(PolicyKey.IS_USER_BLACK_LISTED) == 1;
    }

    public boolean isTeamsExternalUser() {
        return (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    public void disablePurpose(ComposePurpose intentComposePurpose) {
        TeamsPolicyProvider.getInstance().setValue(getPurposePref(intentComposePurpose), Boolean.FALSE);
    }

    public boolean isPurposeDisabled(ComposePurpose intentComposePurpose) {
        // Negates the stored flag, so after enablePurpose this returns false and after
        // disablePurpose it returns true for the same purpose.
        return !(boolean) TeamsPolicyProvider.getInstance().getValue(getPurposePref(intentComposePurpose));
    }

    public void setWorkspaceListEnabled(boolean enabled) {
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_GET_WS_LIST, enabled);
    }

    public void setWorkspaceTitleShown(boolean shown) {
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_WS_SHOW_WORKSPACE_TITLE, shown);
    }

    public boolean isWorkspaceListEnabled() {
        return (boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_GET_WS_LIST);
    }

    public boolean isMyFeedListEnabled() {
        return (boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_GET_MY_FEED_LIST);
    }

    public boolean isWorkspaceTitleShown() {
        return (boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_WS_SHOW_WORKSPACE_TITLE);
    }

    public WorkspaceItem getWorkspaceItem(long serverWorkspaceId) {
        final MessageInfo3 workspaceByServerId = ChannelWorkspaceQuery.getWorkspaceByServerId(String.valueOf(serverWorkspaceId));
        // Fails fast with NullPointerException when no workspace has that server id, rather than
        // failing partway through buildWorkspaceItem.
        Objects.requireNonNull(workspaceByServerId);
        return buildWorkspaceItem(workspaceByServerId);
    }

    public List<WorkspaceMyFeedMessagesModel> buildMyFeedModels(List<QueryOptions> list, boolean pending) {
        // Keeps the input order, and every model gets the same pending flag.
        return list.stream().map(realmThreadRequestModel -> toMyFeedMessage(pending, realmThreadRequestModel)).collect(Collectors.toList());
    }

    public final WorkspaceMyFeedMessagesModel buildMyFeedMessage(QueryOptions realmThreadRequestModel, boolean pending) {
        final WorkspaceMyFeedMessagesModel model = new WorkspaceMyFeedMessagesModel();
        model.setContent(realmThreadRequestModel.getKeyword());
        model.setUpdatedAt(realmThreadRequestModel.getRoomId());
        model.setTitle(realmThreadRequestModel.getSender());
        model.setAttachmentUrl(realmThreadRequestModel.getLabel());
        model.setCreatedAt(realmThreadRequestModel.getUserId());
        model.setMessageId(realmThreadRequestModel.getMinId());
        model.setPending(pending);
        model.setStarred(realmThreadRequestModel.getUnread());
        model.setExpanded(realmThreadRequestModel.getStarred());
        model.setHighlighted(realmThreadRequestModel.getArchived());
        model.setQuoteId(realmThreadRequestModel.getParentId());
        model.setSequence(realmThreadRequestModel.getTimeout());
        // This parseInt runs outside the try block below, so a non-numeric title throws
        // NumberFormatException to the caller and no model is returned.
        model.setMessageType(MessageType.fromProtoNumber(Integer.parseInt(realmThreadRequestModel.getTitle())));

        // The security level is looked up by the record's min id through the content resolver.
        String channelSecurityLevel = ChannelQueries.getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), realmThreadRequestModel.getMinId());
        // Runs after content and message type were set above, so when the level is "A" (ignoring
        // case) and the room is within local backup, it overwrites them with the duration-policy
        // text as a TEXT message.
        if (channelSecurityLevel != null && channelSecurityLevel.equalsIgnoreCase("A")
                && AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, realmThreadRequestModel.getRoomId())) {
            model.setMuted(true);
            // The retry count field receives the string resource id itself, not a count.
            model.setRetryCount(R.string.message_deleted_by_duration_policy);
            model.setContent(CommonUtils.getAppString(R.string.message_deleted_by_duration_policy));
            model.setMessageType(MessageType.TEXT);
        }

        // A null since id is stored as 0 so the scheduled time is never left unset.
        if (realmThreadRequestModel.getSinceId() != null) {
            model.setScheduledAt(realmThreadRequestModel.getSinceId());
        } else {
            model.setScheduledAt(0L);
        }
        // Each optional field that is null here is skipped, leaving the model's own default value.
        if (realmThreadRequestModel.getCount() != null) {
            model.setPriority(realmThreadRequestModel.getCount());
        }
        if (realmThreadRequestModel.getFolder() != null) {
            model.setSenderName(realmThreadRequestModel.getFolder());
        }
        if (realmThreadRequestModel.getTag() != null) {
            model.setAvatarUrl(realmThreadRequestModel.getTag());
        }
        if (realmThreadRequestModel.getThreadId() != null) {
            model.setGroupId(realmThreadRequestModel.getThreadId());
        }
        // Only NumberFormatException is caught; fields set before the failing call keep their
        // values, later ones keep their defaults, and any other exception, such as a null channel
        // from loadChannel, propagates.
        try {
            model.setFileName(ChatDataMapper2.getInstance().loadImageUrl(realmThreadRequestModel.getMaxId()));
            // The channel is loaded by the same min id used for the security lookup, and several
            // of its fields are copied into the model.
            final MessageInfo loadChannel = ChatDataMapper2.getInstance().loadChannel(realmThreadRequestModel.getMinId());
            model.setThumbnailPath(loadChannel.getTitle());
            model.setBody(loadChannel.getCategory());
            model.setQuote(loadChannel.getSummary());
            model.setPreview(loadChannel.getLocation());
            model.setCaption(loadChannel.getSubject());
            model.setDuration(loadChannel.getDueTime());
            model.setSortOrder(loadChannel.getUpdatedTime());
            model.setExpireAt(realmThreadRequestModel.getMaxId());
            model.setHidden(realmThreadRequestModel.isIncludeDeleted());
            // Position mirrors the include-deleted flag as a number: 1 when it is true, 0 when it
            // is false.
            model.setPosition((!realmThreadRequestModel.isIncludeDeleted()) ? 0 : 1);
            model.setStatus(realmThreadRequestModel.getLimit());
            model.setLinkUrl(loadChannel.getContent());
            // The thread id takes the first usable value among three sources; for example, a start
            // time of 0 and a since id of 42 give 42, and both missing gives the user id.
            if (realmThreadRequestModel.getStartTime() > 0L) {
                model.setThreadId(realmThreadRequestModel.getStartTime());
            } else if (realmThreadRequestModel.getSinceId() != null) {
                model.setThreadId(realmThreadRequestModel.getSinceId());
            } else {
                model.setThreadId(realmThreadRequestModel.getUserId());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Raw lists from the map are passed to typed builders unchecked, so the lists must hold
     * MessageInfo3 and MessageInfo records respectively, and a missing key leads to a
     * NullPointerException when the stream is built.
     */
    public Map<Integer, List<? extends ExpandableItem3>> buildViewMap(Map<String, List<? extends BaseItem>> map) {
        final List list = map.get("WORKSPACE_VIEW");
        final List list2 = map.get("CHANNEL_VIEW");
        final List<WorkspaceItem> workspaceItems = buildWorkspaceItems(list);

        final List<WorkspaceItem> channelWorkspaceItems = buildChannelWorkspaceItems(list2);
        final HashMap<Integer, List<? extends ExpandableItem3>> hashMap = new HashMap<Integer, List<? extends ExpandableItem3>>();
        // Workspace items are stored under key 201 and the grouped channel items under key 301;
        // the caller must look up these same integers.
        hashMap.put(201, workspaceItems);
        hashMap.put(301, channelWorkspaceItems);
        return hashMap;
    }
}
