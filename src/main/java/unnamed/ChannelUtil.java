/*
 * Builds chat-item models from message cursor rows, puts thread trees together from
 * content-resolver queries, and manages home-screen channel shortcuts. createChatItem maps one row
 * and uses readMediaMessageExtra for the media columns. findParentMessage and findReplyMessage
 * call createChatItem for each row, then link multi-thread items to the message that owns them.
 * The shortcut methods build an icon with loadWorkspaceIcon, then install, update or remove
 * shortcuts through ShortcutUtils, with the path chosen by SDK level. All methods are static and
 * the class holds no state.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChannelUtil {

    /**
     * 채널 메시지의 정보를 조립한다.
     */
    public static ChannelChatItem createChatItem(Cursor cursor, ChannelInfoModel channelInfo, ITeamsLifeCycleModule lifeCycle) {
        // Reads only the cursor's current row and never moves the cursor, so the caller must
        // position it first. Flag columns count as true only when they equal exactly 1; a stored 2
        // gives false. A message is marked forwarded when FORWARDED_BY is above 0. It is visible
        // only to you when ONLY_VISIBLE_USER_ID equals lifeCycle.getUserId(); for example, 5
        // equals 5 gives true, and 0 never matches a real user id.
        ChannelChatItem item = new ChannelChatItem()
                .setMsgType(MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName()))))
                .setSenderLocalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())))
                .setSenderGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())))
                .setSenderPosition(cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue())))
                .setSenderDesignation(cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())))
                .setSenderCompany(cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getValue())))
                .setMemberType(cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())))
                .setTenantId(cursor.getInt(cursor.getColumnIndex(UserProfileField2.TENANT_ID.getValue())))
                .setSenderUserTypeCd(cursor.getString(cursor.getColumnIndex(UserProfileField2.USR_TYPECD.getValue())))
                .setSenderEpId(cursor.getString(cursor.getColumnIndex(UserProfileField2.EPID.getValue())))
                .setMessageId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName())))
                .setClientChannelId(cursor.getLong(cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getColumnName())))
                .setServerChannelId(cursor.getLong(cursor.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName())))
                .setMessageText(cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName())))
                .setSenderId(cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getColumnName())))
                .setAppMsgRequesterId(cursor.getLong(cursor.getColumnIndex(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName())))
                .setOpenGraphDataJson(cursor.getString(cursor.getColumnIndex(MessageColumn.OPENGRAPH_DATA.getColumnName())))
                // for Forward
                .setForwardedMessage(cursor.getLong(cursor.getColumnIndex(MessageColumn.FORWARDED_BY.getColumnName())) > 0)
                .setForwardedById(cursor.getLong(cursor.getColumnIndex(MessageColumn.FORWARDED_BY.getColumnName())))
                .setOrignalPoster(cursor.getString(cursor.getColumnIndex(MessageColumn.FORWARDED_BY_NAME.toString())))
                // for Pin
                .setPinnedMessage(cursor.getInt(cursor.getColumnIndex(MessageColumn.IS_PINNED.getColumnName())) == 1)
                .setPinnedById(cursor.getLong(cursor.getColumnIndex(MessageColumn.PINNED_BY_ID.getColumnName())))
                .setPinnedByName(cursor.getString(cursor.getColumnIndex(MessageColumn.PINNED_BY_NAME.getColumnName())))
                // msg state
                .setMsgRecallStatus(RecallState.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.RECALL.getColumnName()))))
                .setMessageStatus(SendStatus.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.STATUS_CODE.getColumnName()))))
                // extra media data
                .setMediaMessageExtraEntity(readMediaMessageExtra(cursor))
                // etc
                .setServerWorkspaceId(channelInfo.getServerWorkspaceId())
                .setParentMessageId(cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName())))
                .setReadCount(cursor.getInt(cursor.getColumnIndex(MessageColumn.READ_COUNT.getColumnName())))
                .setTotalChildCount(cursor.getInt(cursor.getColumnIndex(MessageColumn.TOTAL_CHILD_COUNT.getColumnName())))
                .setUserMessageTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName())))
                .setImportantMessage(cursor.getInt(cursor.getColumnIndex(MessageColumn.IS_FAVORITED.getColumnName())) == 1)
                .setMessageKey(cursor.getLong(cursor.getColumnIndex(MessageColumn.MSG_KEY.getColumnName())))
                .setOnlyVisibleUserId(cursor.getLong(cursor.getColumnIndex(MessageColumn.ONLY_VISIBLE_USER_ID.getColumnName())))
                .setOnlyVisibleToYou(cursor.getLong(cursor.getColumnIndex(MessageColumn.ONLY_VISIBLE_USER_ID.getColumnName())) == lifeCycle.getUserId())
                .setSenderProfileImage(cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue())))
                .setMentionedUserIds(MemberUtils.parseIdList(cursor.getString(cursor.getColumnIndex(MessageColumn.MENTION_USER_IDS.getColumnName()))))
                .setMultiParentMessageId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MULTI_PARENT_MSG_ID.getColumnName())))
                .setNeedToShow(cursor.getInt(cursor.getColumnIndex(MessageColumn.NEED_SHOW.getColumnName())) == 1);
        // resolve display names from the stored user ids
        if (item.getPinnedById() > 0) {
            // Whenever a pinner id is stored, the name read from the row is replaced by the name
            // looked up from that id. The stored name column is kept only when the id is 0 or
            // negative.
            item.setPinnedByName(ContactNameFormatter.getUserName(item.getPinnedById()));
        }
        // Same rule as for the pinner: a positive forwarder id replaces the stored original-poster
        // name with a looked-up name.
        if (item.getForwardedById() > 0) {
            item.setOrignalPoster(ContactNameFormatter.getUserName(item.getForwardedById()));
        }
        // Kept as the raw int from IS_MSG_GAP, not turned into a boolean like the other flag
        // columns.
        item.setMessageGap(cursor.getInt(cursor.getColumnIndex(MessageColumn.IS_MSG_GAP.getColumnName())));
        return item;
    }

    /**
     * 워크스페이스 아이콘으로 채널 바로가기를 생성한다.
     */
    public static void createShortcut(final Activity mActivity, final ChannelInfoModel channelInfoModel) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it, so a bad workspace color fails the whole call.
        final int color = Color.parseColor(channelInfoModel.getChannelWorkspaceColor());
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the initials of
        // the workspace name are used.
        String workspaceAbbreviation = !TextUtils.isEmpty(channelInfoModel.getWorkspaceAbbreviation()) ?
                channelInfoModel.getWorkspaceAbbreviation() : MemberUtils.getInitials(channelInfoModel.getWorkspaceName());
        // The bitmap may be null if loadWorkspaceIcon hit an exception; it is passed on to
        // addShortcut unchecked.
        Bitmap icon = loadWorkspaceIcon(channelInfoModel.getWorkspaceIcon(), color
                , ColorUtil.getColor(mActivity, R.color.color_fafafa), workspaceAbbreviation, mActivity);
        ChannelUtil.addShortcut(mActivity, channelInfoModel, icon);
    }

    /**
     * 채널 바로가기를 생성한다.
     */
    public static void addShortcut(Activity activity, ChannelInfoModel channelInfoModel, Bitmap bitmap) {
        // The intent carries the client and server channel ids, the channel type code, the current
        // user id as a string and the device id. updateShortcuts later rebuilds these same values
        // to find the shortcut again.
        Intent shortcutIntent = ShortcutUtils.createChannelIntent(channelInfoModel.getClientChannelId()
                , channelInfoModel.getServerChannelId()
                , channelInfoModel.getChannelTypeCode().getValue()
                , String.valueOf(MemberUtils.getCurrentUserId()), ModuleRegistry.getInstance().getLifecycleModule().getDeviceId());

        String shortcutName = channelInfoModel.getChannelTitleName();

        // On API 26 and above the pinned-shortcut path is used; older devices go through
        // installShortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutUtils.installPinShortcut(activity, shortcutIntent, shortcutName, bitmap);
        } else {
            ShortcutUtils.installShortcut(activity, shortcutIntent, shortcutName, bitmap);
        }

    }

    /**
     * Draws the icon in one of two ways. If imgUrl parses to a known CustomIcon, that icon
     * resource is drawn with color and defaultColorRes. Otherwise defaultName is drawn as text at
     * 70dp. The callers in this class pass a resolved color from ColorUtil.getColor as
     * defaultColorRes. Any exception is logged and null is returned.
     */
    public static Bitmap loadWorkspaceIcon(String imgUrl, int color, int defaultColorRes
            , String defaultName, Context context) {
        try {
            CustomIcon customIcon = CustomIcon.fromString(imgUrl);
            // The parsed icon is compared by code, so only a code different from UNKNOWN's counts
            // as a custom icon.
            if (CustomIcon.UNKNOWN.getCode() != customIcon.getCode()) {
                return ShortcutUtils.createShortcutBitmap(ProfileImageLoader.getChatProfileImageFile(String.valueOf(MemberUtils.getCurrentUserId())), customIcon.getIconRes(), color, defaultColorRes);
            } else {
                // The 70dp size is converted to pixels for the current display by DisplayUtils
                // before the text bitmap is drawn.
                return ProfileImageView.createTextBitmap(context, defaultName
                        , DisplayUtils.dpToPxRounded(context, 70.0F), color);
            }
        } catch (Exception e) {
            // Failures are swallowed here, so callers see only the null return below.
            Logger2.logException(e, ChannelUtil.class.getSimpleName());
        }
        return null;
    }

    /**
     * 미디어 메시지에 필요한 정보를 조립한다.
     */
    public static MediaMessageExtraEntity readMediaMessageExtra(Cursor cursor) {
        // A null cursor yields an empty entity instead of an exception.
        if (cursor == null) {
            return MediaMessageExtraEntity.empty();
        }
        // Both URL fields are read from the same download-path column. The file-extension column
        // is read twice: as text for the extension and as an int code for the content type.
        return MediaMessageExtraEntity.empty()
                .withUrl(cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName())))
                .withDownloadUrl(cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName())))
                .withFileName(cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.INFO.getColumnName())))
                .withType(FileType.fromCode(cursor.getInt(cursor.getColumnIndex(ChannelMsgMediaColumn.TYPE.getColumnName()))))
                .withSize(cursor.getLong(cursor.getColumnIndex(ChannelMsgMediaColumn.FILE_SIZE.getColumnName())))
                .withExtension(MediaMessageUtils.getFileExtension3(cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName()))))
                .withInfo(cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.FILE_NAME.getColumnName())))
                .withEspFileId(cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName())))
                .withContentType(AttachmentFileUtils.FileType.fromCode(cursor.getInt(cursor.getColumnIndex(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName()))));
    }


    /**
     * 스레드의 부모 메시지와 그 아래 자식 메시지, 멀티스레드 메시지를 수집한다.
     * */
    public static ChannelChatItem findParentMessage(ContentResolver resolver, ChannelInfoModel channelInfoModel, long parentMessageId, WorkspaceChannelService config, ITeamsLifeCycleModule lifeCycle) {

        ChannelChatItem parentMessage = null;
        // The LinkedHashMap keeps children in query order for attaching, and it is keyed by
        // message id so multi-thread items can find their owning child. A second row with the same
        // id replaces the first.
        LinkedHashMap<Long, ChannelChatItem> childMessages = new LinkedHashMap<>();
        ArrayList<ChannelChatItem> childMultiMessages = new ArrayList<>();

        // try-with-resources closes the cursor even if createChatItem throws.
        try (
                Cursor parentMsg = resolver.query(config.getUriForQueryChannelParentMessageByMessageId(channelInfoModel.getClientChannelId(), parentMessageId), null, null, null, null)
        ) {
            if (parentMsg != null && parentMsg.getCount() > 0) {

                parentMsg.moveToFirst();

                // The cursor is advanced right after each row is read, before classification, so
                // the loop always makes progress.
                while (!parentMsg.isAfterLast()) {
                    ChannelChatItem item = ChannelUtil.createChatItem(parentMsg, channelInfoModel, lifeCycle);
                    parentMsg.moveToNext();

                    // Rows are sorted by their ids. A row with multiParent 42 and parent 0 is
                    // multi-thread content. A row with both ids 0 is the parent, and if several
                    // qualify the last one wins. A row with parent 7 is a child, even when its
                    // multiParent is above 0.
                    if (item.getMultiParentMessageId() > 0 && item.getParentMessageId() <= 0) {
                        // 멀티스레드 콘텐츠
                        childMultiMessages.add(item);
                    } else if (item.getParentMessageId() <= 0) {
                        // 부모 메시지
                        parentMessage = item;
                    } else {
                        // 스레드 자식 메시지
                        childMessages.put(item.getMessageId(), item);
                    }
                }
            }
        }

        // Returns null when no row qualified as the parent, even if children were read.
        if (parentMessage == null) {
            Logger2.logTrace("[queryParentMessageByMessageId] Fail to find parent message!", ChannelUtil.class.getSimpleName());
            return null;
        }
        /** 자식 메시지 추가 */
        for (Long messageId : childMessages.keySet()) {
            // Children are attached in query order, which the LinkedHashMap keeps.
            parentMessage.addChildMessage(childMessages.get(messageId));
        }
        /** 멀티메시지 추가 */
        for (ChannelChatItem multiItem : childMultiMessages) {
            // A multi item belongs to the parent when its multiParentMessageId equals the parent's
            // id. Otherwise its owner is looked up among the children by that id.
            if (parentMessage.getMessageId() == multiItem.getMultiParentMessageId()) {
                // 부모 메시지의 멀티메시지
                parentMessage.addMultiChildMessage(multiItem);
            } else {
                // 자식 메시지의 멀티메시지
                ChannelChatItem childMessage = childMessages.get(multiItem.getMultiParentMessageId());
                // A multi item whose owner is neither the parent nor a loaded child is dropped
                // without logging.
                if (childMessage != null) {
                    childMessage.addMultiChildMessage(multiItem);
                }
            }
        }
        return parentMessage;
    }

    /**
     * 회신 메시지와 그 멀티스레드 메시지를 수집한다.
     */
    public static ChannelChatItem findReplyMessage(ContentResolver resolver, ChannelInfoModel channelInfoModel, long parentMessageId, WorkspaceChannelService config, ITeamsLifeCycleModule lifeCycle) {

        // Unlike findParentMessage, there is no child map here: the query result is split only
        // into one reply and its multi items.
        ChannelChatItem replyMessage = null;
        ArrayList<ChannelChatItem> childMultiMessages = new ArrayList<>();

        try (Cursor cursor = resolver.query(config.getUriForQueryChannelReplyMessageByMessageId(channelInfoModel.getClientChannelId(), parentMessageId), null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    ChannelChatItem item = ChannelUtil.createChatItem(cursor, channelInfoModel, lifeCycle);
                    cursor.moveToNext();

                    // Any row with a positive multiParentMessageId counts as multi content,
                    // whatever its parent id. Of the remaining rows, the last one read becomes the
                    // reply.
                    if (item.getMultiParentMessageId() > 0) {
                        // 멀티메시지 콘텐츠
                        childMultiMessages.add(item);
                    } else {
                        // 회신 메시지
                        replyMessage = item;
                    }
                }
            }
        }

        // Returns null when every row was multi content or the query returned nothing.
        if (replyMessage == null) {
            Logger2.logError("queryReplyMessageByMessageId replyMessage is null", ChannelUtil.class.getSimpleName());
            return null;
        }

        // Every multi item is attached to the reply, without checking its multiParentMessageId
        // against the reply's id.
        for (ChannelChatItem item : childMultiMessages) {
            replyMessage.addMultiChildMessage(item);
        }
        return replyMessage;
    }


    /**
     * On API 26 and above the shortcut is disabled by its channel ids and type. Older devices
     * uninstall it through the app context, which also needs the channel title.
     */
    public static void removeShortcut(ChannelInfoModel channelInfoModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutUtils.disableShortcut(channelInfoModel.getServerChannelId(), channelInfoModel.getClientChannelId(), channelInfoModel.getChannelTypeCode().getValue());
        } else {
            ShortcutUtils.uninstallShortcutByDevice(CommonApplication.getAppContext()
                    , channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), channelInfoModel.getChannelTypeCode().getValue()
                    , channelInfoModel.getChannelTitleName());
        }
    }

    /**
     * 바로가기 채널 명칭 업데이트
     */
    public static void updateShortcuts(Activity activity, List<ChannelInfoModel> channelInfoModels){
        // A null or empty list is a no-op.
        if (channelInfoModels == null || channelInfoModels.size() <= 0) {
            return;
        }
        // The icon is built once from the first model's workspace color, abbreviation and icon,
        // and every matched shortcut gets that same bitmap.
        final ChannelInfoModel first = channelInfoModels.get(0);

        final int color = Color.parseColor(first.getChannelWorkspaceColor());
        String workspaceAbbreviation = !TextUtils.isEmpty(first.getWorkspaceAbbreviation()) ?
                first.getWorkspaceAbbreviation() : MemberUtils.getInitials(first.getWorkspaceName());
        Bitmap bitmap = loadWorkspaceIcon(first.getWorkspaceIcon(), color, ColorUtil.getColor(activity, R.color.color_fafafa), workspaceAbbreviation, activity);

        // Below API 25 nothing is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> pinnedShortcuts = ShortcutUtils.getPinnedShortcuts2();
            Uri uri;
            for (ChannelInfoModel channelInfoModel : channelInfoModels) {
                // The URI is built from the same five values that addShortcut passes to
                // createChannelIntent, so a shortcut is found only if those values still match.
                uri = ShortcutUtils.buildChannelUri(channelInfoModel.getClientChannelId(),
                        channelInfoModel.getServerChannelId(),
                        channelInfoModel.getChannelTypeCode().getValue(),
                        String.valueOf(MemberUtils.getCurrentUserId()), ModuleRegistry.getInstance().getLifecycleModule().getDeviceId().toString());
                // When nothing is pinned, the lookup is skipped for every channel.
                if(pinnedShortcuts.size() > 0) {
                    ShortcutInfo shortcutByUri = ShortcutUtils.findShortcutByUri(pinnedShortcuts, uri);
                    // Channels without a pinned shortcut are skipped quietly.
                    if(shortcutByUri != null) {
                        ShortcutUtils.updateShortcutTitle(shortcutByUri, channelInfoModel.getChannelTitleName());
                        ShortcutUtils.updateShortcutIcon(shortcutByUri, bitmap);
                    }
                }
            }
        }
    }

    /**
     * Delegates to ShortcutUtils with the application-wide content resolver, so it needs no
     * Activity.
     */
    public static void updateChannelTitle(ChannelInfoModel channelInfoModel, String newTitle) {
        ShortcutUtils.updateChannelShortcutTitle(
                channelInfoModel.getServerChannelId(),
                channelInfoModel.getChannelTypeCode().getValue(),
                CommonApplication.getAppContext().getContentResolver(),
                channelInfoModel.getClientChannelId(),
                newTitle);
    }

}
