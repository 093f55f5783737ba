/*
 * Turns system-notification chat messages into display text on a TextView. bindNotiBubble parses
 * the message into a list of notices: first as a list, then as a single JSON notice. When nothing
 * parses, it falls back to showing the raw text, highlighted or marked up. Otherwise it switches
 * on the first notice's type and calls a builder that fills a localized resource string with
 * contact names. Builders return text that bindNotiBubble shows single-line and ellipsized, but
 * setCustomNotiText may write a spanned emoticon line to the view itself and return empty. The
 * search helpers color each case-insensitive keyword match or render "<mark>" markup with links.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatNotiTextHelper {

    public static final String TAG = "e95";

    /**
     * A non-empty keyword passes txtSender in the second view slot of setSearchHighlightText.
     * Without a keyword, a null messageText throws at contains.
     */
    public static void setHighlightedText(TextView txtSender, String keyword, String messageText) {
        if (keyword != null && !keyword.equalsIgnoreCase("")) {
            setSearchHighlightText(null, txtSender, messageText, keyword);
        } else {
            if(messageText.contains("<mark>")){
                setMarkupText(txtSender, messageText);
            }
            else {
                txtSender.setText(messageText);
            }
        }
    }

    /**
     * opt1 and opt2 are string resource ids. opt1 is used only when the type is the same enum
     * constant as criteria.
     */
    public static String pickStringByChannelType(ChatType channelTypeCode, ChatType criteria, int opt1, int opt2) {

        if (channelTypeCode == criteria) {
            return CommonApplication.getAppContext().getString(opt1);
        } else {
            return CommonApplication.getAppContext().getString(opt2);
        }
    }

    /**
     * When shouldSendNoti is true, the violation wording depends on one-to-one versus group.
     * Otherwise one migration message covers every room type.
     */
    public static String getOrganizationViolationText(ChatType channelTypeCode, BlueNoti.ChatroomDestroyedByMigration notice) {
        if (notice.shouldSendNoti()) {
            if (channelTypeCode == ChatType.ONETOONE) {
                return CommonApplication.getAppContext().getString(R.string.chatroom_organization_violation_single);
            }
            return CommonApplication.getAppContext().getString(R.string.chatroom_organization_violation_group);
        } else {
            return CommonApplication.getAppContext().getString(R.string.noti_channel_destructed_by_migration);
        }
    }

    /**
     * A default channel is worded as a workspace, and any other channel as a channel.
     */
    public static String getChannelDeletedText(ChannelInfoModel channelInfo) {
        if ( channelInfo.isIs_default()  ) {
            return CommonApplication.getAppContext().getString(R.string.workspace_deleted_or_removed_content);
        }
        return CommonApplication.getAppContext().getString(R.string.channel_deleted_or_removed_content);
    }

    /**
     * The cast is unchecked, so notice must be a CustomNoti. Notice types not handled below return
     * an empty string.
     */
    public static String setCustomNotiText(TextView txtSender, BlueNoti notice) {
        BlueNoti.CustomNoti noti = (BlueNoti.CustomNoti) notice;
        String text = "";

        if(noti.getNoticeType() == BlueNoti.NoticeType.WORKSPACE_INFO_UPDATED){
            String emotion = noti.getBody();//emoji
            String workspaceName = noti.getLinkUrl();//org name
            String nContactId = noti.getImageUrl();//contact id
            // Spanned texts are set on the view here and an empty result is returned
            if(!workspaceName.equalsIgnoreCase("") && !emotion.equalsIgnoreCase("")){
                // The contact id text is parsed with Long.parseLong, so a non-numeric value throws
                // NumberFormatException.
                String message = CommonApplication.getAppContext().getString(R.string.workspace_name_color_change_noti, ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(nContactId)), workspaceName);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(message);
                strBuilder.append("   ");
                // Three spaces are appended and the span covers only the middle one, leaving a
                // space on each side of the emoticon. For a 20-character message the length
                // becomes 23 and the span is 21..22.
                strBuilder.setSpan(UiUtils.createEmoticonSpan(emotion, 45), strBuilder.length() - 2, strBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilder.append(CommonApplication.getAppContext().getString(R.string.workspace_color_change_noti_2));

                txtSender.setEllipsize(TextUtils.TruncateAt.END);
                txtSender.setLines(1);
                txtSender.setSingleLine(true);
                txtSender.setText(strBuilder);
            }else if(!workspaceName.equals("")) {
                text = CommonApplication.getAppContext().getString(R.string.workspace_name_change_noti, ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(nContactId)), workspaceName);
            }else if(!emotion.equals("")) {
                // Emoji only: the trailing space plus the three padding spaces give the emoticon
                // two spaces before it.
                String message = CommonApplication.getAppContext().getString(R.string.workspace_color_change_noti, ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(nContactId))) + " ";
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(message);
                strBuilder.append("   ");
                strBuilder.setSpan(UiUtils.createEmoticonSpan(emotion, 45), strBuilder.length() - 2, strBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilder.append(CommonApplication.getAppContext().getString(R.string.workspace_color_change_noti_2));

                txtSender.setEllipsize(TextUtils.TruncateAt.END);
                txtSender.setLines(1);
                txtSender.setSingleLine(true);
                txtSender.setText(strBuilder);
            }
        }
        else if(noti.getNoticeType() == BlueNoti.NoticeType.USER_SECURITY_LEVEL_CHANGED) {
            // For these notices, title holds the target user's numeric id.
            String targetUserName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(noti.getTitle()));
            text = CommonApplication.getAppContext().getString(R.string.user_level_changed,  targetUserName);
        }
        else if(noti.getNoticeType() == BlueNoti.NoticeType.USER_WILL_BE_EXPELLED) {
            String targetUserName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(noti.getTitle()));

            String leftDay = noti.getBody();
            if(leftDay != null) {
                text = CommonApplication.getAppContext().getString(R.string.user_will_be_expelled, targetUserName, leftDay);
            }
            else {
                // A missing day count falls back to the literal "14".
                text = CommonApplication.getAppContext().getString(R.string.user_will_be_expelled, targetUserName, "14");
            }
        }
        return text;
    }

    /**
     * Joins the names of every matching ENTER notice except the current user's, separated by
     * commas. It also keeps a received-time code from the notices, which can move the shown time
     * earlier.
     */
    public static String buildInviteNotiText(ChannelChatItem chatItem, ChannelInfoModel model, ChatType channelTypeCode, List<BlueNoti> notices, String sender, boolean isMe, BlueNoti.BlueNotiType type) {
        String text;
        String receivedTimeMsg = "";
        Iterator<BlueNoti> notiList1 = notices.iterator();
        BlueNoti noti = null;
        StringBuilder members = new StringBuilder();
        ITeamsLifeCycleModule lifecycle = ModuleRegistry.getInstance().getLifecycleModule();
        int receivedTimeCode = -1;
        boolean showDefaultMsg = true;
        while( notiList1.hasNext()) {
            noti = notiList1.next();

            if ( type != noti.getType() ) {
                Logger2.logError("Noti list has mixed type. " + type + "/" + noti.getType(), TAG);
                continue;
            }

            BlueNoti.Enter notice = (BlueNoti.Enter) noti;
            String nMemberId = ContactNameFormatter.getLocalOrGlobalName(notice.getUserId());
            // Only the final notice can clear showDefaultMsg, and only when that final notice is
            // the current user's own entry.
            if( !notiList1.hasNext() && lifecycle.getUserId() == notice.getUserId() ) {
                showDefaultMsg = false;
            }

            if( lifecycle.getUserId() != notice.getUserId() ) {
                if ( members.length() > 0 ) {
                    members.append(", ");
                }
                members.append(nMemberId);
            }

            if(!TextUtils.isEmpty(notice.getSenderName())) {
                // senderName carries a numeric code here. A later notice overwrites an earlier
                // code, and non-numeric text throws NumberFormatException.
                receivedTimeCode = Integer.parseInt(notice.getSenderName());
            }
        }

        // -1 means no notice supplied a code, so receivedTimeMsg stays empty and the invite format
        // gets an empty third argument.
        if(receivedTimeCode > -1) {

            long receivedTime = getAdjustedReceivedTime(chatItem, receivedTimeCode);

            String msgReceivedTime = TimeUtil.formatDateTime(receivedTime);

            Logger2.logWarning("After -- receivedTime" + receivedTime +  ", " + msgReceivedTime, TAG);

            receivedTimeMsg = CommonUtils.getStringFormatted(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.chat_view_system_invite_3, msgReceivedTime);
        }

        if (isMe) {
            // Secure rooms list only the invited members. In other rooms, the user's own final
            // entry switches to the welcome text with the channel title.
            if (channelTypeCode == ChatType.SECURE) {
                text = CommonApplication.getAppContext().getString(R.string.noti_invite_member, members.toString());
            } else {
                if ( showDefaultMsg ) {
                    text = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.chat_view_system_invite_2, sender, members.toString(), receivedTimeMsg);
                } else {
                    text = CommonApplication.getAppContext().getString(R.string.welcome_to, model.getChannelTitleName());
                }
            }
        } else {
            // An empty sender is replaced by the "unknown" label only on this branch; the isMe
            // branch passes it through as is.
            if(TextUtils.isEmpty(sender)) {
                sender = CommonApplication.getAppContext().getString(R.string.unknown);
            }
            text = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.chat_view_system_invite_2, sender, members.toString(), receivedTimeMsg);

        }

        return text;
    }

    /**
     * Names come from every EXPELLED notice. userName is the remover, parsed from the last such
     * notice's userName field as a numeric id. An empty list leaves both strings empty.
     */
    public static String buildExpelNotiText(ChannelInfoModel model, List<BlueNoti> notices, BlueNoti.BlueNotiType type) {
        String text;

        Iterator<BlueNoti> notiList = notices.iterator();
        BlueNoti noti = null;
        StringBuilder members = new StringBuilder();
        String userName = "";
        while ( notiList.hasNext()) {
            noti = notiList.next();

            if ( type != noti.getType() ) {
                Logger2.logError("Noti list has mixed type. " + type + "/" + noti.getType(), TAG);
                continue;
            }

            BlueNoti.Expelled notice = (BlueNoti.Expelled) noti;
            String nMemberId = ContactNameFormatter.getLocalOrGlobalName(notice.getUserId());

            members.append(nMemberId);
            if ( notiList.hasNext() ) {
                members.append(", ");
            }

            // Long.parseLong throws if userName is not numeric.
            userName = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(notice.getUserName()));
        }
        if (model.isIs_default()) {
            text = CommonApplication.getAppContext().getString(R.string.general_channel_view_system_paticipant_remove, userName, members.toString());
        } else {
            text = CommonApplication.getAppContext().getString(R.string.secure_channel_view_system_paticipant_remove, userName, members.toString());
        }

        return text;
    }

    /**
     * Notices of another type are logged and skipped. An empty list formats the message with an
     * empty member string.
     */
    public static String buildFailedInviteText(List<BlueNoti> notices, BlueNoti.BlueNotiType type) {
        String text;

        Iterator<BlueNoti> notiList = notices.iterator();
        BlueNoti noti = null;
        StringBuilder members = new StringBuilder();
        while ( notiList.hasNext()) {
            noti = notiList.next();

            if ( type != noti.getType() ) {
                Logger2.logError("Noti list has mixed type. " + type + "/" + noti.getType(), TAG);
                continue;
            }

            BlueNoti.FailedToInviteMembers notice = (BlueNoti.FailedToInviteMembers) noti;
            String nMemberId = ContactNameFormatter.getLocalOrGlobalName(notice.getUserId());

            members.append(nMemberId);
            if ( notiList.hasNext() ) {
                members.append(", ");
            }
        }

        text = CommonApplication.getAppContext().getString(R.string.channel_noti_failed_to_invite, members.toString());

        return text;
    }

    public static String buildLeaveNotiText(ChannelInfoModel model, BlueNoti noti) {
        String text;
        String userName;

        // Every type other than SECURE_KEY_LOST is cast to Leave, so callers must pass only LEAVE
        // or SECURE_KEY_LOST, as bindNotiBubble does.
        if (noti.getType() == BlueNoti.BlueNotiType.SECURE_KEY_LOST) {
            BlueNoti.SecureKeyLost notice = (BlueNoti.SecureKeyLost) noti;
            userName = ContactNameFormatter.getLocalOrGlobalName(notice.getUserId());
        } else {
            BlueNoti.Leave notice = (BlueNoti.Leave) noti;
            userName = ContactNameFormatter.getLocalOrGlobalName(notice.getUserId());
        }

        if (model.isIs_default()) {
            text = CommonApplication.getAppContext().getString(R.string.general_channel_view_system_leave, userName);
        } else {
            text = CommonApplication.getAppContext().getString(R.string.channel_view_system_leave, userName);
        }

        return text;
    }

    public static String buildOwnerChangedText(ChannelInfoModel model, ChatType channelTypeCode, BlueNoti noti) {
        String text;
        String targetUserName;
        if (noti.getType() == BlueNoti.BlueNotiType.OWNER_CHANGED_BY_SYSTEM) {
            BlueNoti.OwnerChangedBySystem notice = (BlueNoti.OwnerChangedBySystem) noti;
            targetUserName = ContactNameFormatter.getLocalOrGlobalName(notice.getNewOwnerId());
        } else {
            BlueNoti.OwnerChanged notice = (BlueNoti.OwnerChanged) noti;
            targetUserName = ContactNameFormatter.getLocalOrGlobalName(notice.getNewOwnerId());
        }

        // The cast above runs first, so even a suppressed system change in a one-to-one room must
        // be the right notice class. The empty result then reaches setEllipsizedText as blank
        // text.
        if (noti.getType() == BlueNoti.BlueNotiType.OWNER_CHANGED_BY_SYSTEM &&
                channelTypeCode == ChatType.ONETOONE) {
            return "";
        }

        if (model.isIs_default()) {
            text = CommonApplication.getAppContext().getString(R.string.workspace_view_system_host, targetUserName);
        } else {
            text = CommonApplication.getAppContext().getString(R.string.channel_view_system_host, targetUserName);
        }

        return text;
    }

    /**
     * Moves the message time back by the delay that the code names: 0 is 1 hour, 1 is 6 hours, 2
     * is 48 hours, and anything else is no shift.
     */
    public static long getAdjustedReceivedTime(ChannelChatItem chatItem, int receivedTimeCode) {

        long receivedTime = chatItem.getUserMessageTime();

        Logger2.logWarning("Before -- receivedTime" + chatItem.getUserMessageTime() +  ", " + TimeUtil.formatDateTime(receivedTime) + ", " +receivedTimeCode, TAG);

        long timeOffset = 0;

        switch( receivedTimeCode ) {
            case 0:
                timeOffset = 1 * 60 * 60 * 1000;
                break;
            case 1:
                timeOffset = 6 * 60 * 60 * 1000;
                break;
            case 2:
                // 48*60*60*1000 = 172,800,000, which still fits in an int before it widens to
                // long.
                timeOffset = 48 * 60 * 60 * 1000;
                break;
            default:
                // No additional information
                timeOffset = 0;
                break;
        }

        // For example, code 1 subtracts 21,600,000 ms from the message time.
        receivedTime = receivedTime - timeOffset;

        return receivedTime;
    }

    /**
     * Compares senderId with the user's id as decimal text, so "042" does not match 42. A null
     * senderId or user id throws inside the try, is logged, and gives false. A null lifecycle also
     * gives false.
     */
    public static boolean isCurrentUser(String senderId, ITeamsLifeCycleModule lifecycle) {
        boolean isMe = false;

        try {
            if (lifecycle != null) {
                if (senderId.equals(String.valueOf(lifecycle.getUserId().longValue()))) {
                    isMe = true;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return isMe;
    }

    public static void setMarkedText(TextView txtSender, String messageText) {
        if (messageText != null) {
            // Icons use the small size, and the current text size drives the layout of the built
            // text.
            CharSequence text = HighlightTextUtil.buildMessageText(messageText, MessageType.TEXT, AppConstants2.iconSizeSmall, txtSender.getTextSize());
            Spannable link = TeamsStringUtils.linkifySpannable(text, text.toString());
            txtSender.setText(link.toString());

            // This second call replaces the plain string set just above with the linkified
            // spannable.
            txtSender.setText(link);
        }
    }

    /**
     * Writes to txtSender when it is non-null, and otherwise to txtSenderMulti. A null messageText
     * leaves both views untouched.
     */
    public static void setSearchHighlightText(TextView txtSender, TextView txtSenderMulti, String messageText, String keyword) {
        if (messageText != null) {

            if (keyword != null && !keyword.isEmpty()) {

                CharSequence text = HighlightTextUtil.buildHighlightedText(messageText, null, AppConstants2.iconSizeSmall, 10);
                Spannable senderText = new SpannableString(text);

                // Both sides are lowercased with Locale.US, so the match ignores case with fixed,
                // locale-independent rules. The resulting indices are applied to senderText.
                int start = senderText.toString().toLowerCase(Locale.US).indexOf(keyword.toLowerCase(Locale.US));
                int end = start + keyword.length();

                if (start != -1) {
                    int linkColor = ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_hyper_link);
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{new int[0]},
                            new int[]{linkColor});

                    senderText.setSpan(new TextAppearanceSpan(null, 0, -1, colorStateList, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Each new search starts one past the previous match, so overlapping matches
                    // are found. For example, "aa" in "aaa" colors 0..2 and 1..3. The loop stops
                    // when indexOf returns -1.
                    while (start != -1) {
                        start = senderText.toString().toLowerCase(Locale.US).indexOf(keyword.toLowerCase(Locale.US), start + 1);
                        end = start + keyword.length();
                        if (start != -1) {
                            ColorStateList colorStateList2 = new ColorStateList(
                                    new int[][]{new int[0]},
                                    new int[]{linkColor});


                            senderText.setSpan(new TextAppearanceSpan(null, 0, -1, colorStateList2, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    if (txtSender != null) {
                        txtSender.setText(senderText.toString());

                        // The spannable replaces the plain string set just before.
                        txtSender.setText(senderText);
                    } else if (txtSenderMulti != null) {
                        txtSenderMulti.setText(senderText);
                    }

                } else {
                    if (txtSender != null) {
                        txtSender.setText(messageText);
                    } else if (txtSenderMulti != null) {
                        txtSenderMulti.setText(messageText);
                    }
                }
            } else {
                // Without a keyword, markup is rendered through setMarkedText for txtSender and
                // setMarkupText for txtSenderMulti.
                if(messageText.contains("<mark>")){
                    if (txtSender != null) {
                        setMarkedText(txtSender, messageText);
                    }
                    else {
                        setMarkupText(txtSenderMulti, messageText);
                    }
                }
                else {
                    if (txtSender != null) {
                        txtSender.setText(messageText);
                    } else {
                        txtSenderMulti.setText(messageText);
                    }
                }

            }
        }
    }

    public static void setEllipsizedText(TextView txtSender, String messageText) {
        // Marked-up text skips the single-line and ellipsize settings, so it keeps the view's
        // existing line configuration.
        if(messageText.contains("<mark>")){
            setMarkupText(txtSender, messageText);
        }
        else {
            txtSender.setEllipsize(TextUtils.TruncateAt.END);
            txtSender.setLines(1);
            txtSender.setSingleLine(true);
            txtSender.setText(messageText);
        }
    }

    public static void setMarkupText(TextView txtSender, String messageText){
        if(messageText != null) {
            CharSequence text = HighlightTextUtil.buildMessageText(messageText, MessageType.TEXT, AppConstants2.iconSizeSmall, txtSender.getTextSize());
            Spannable link = TeamsStringUtils.linkifySpannable(text, text.toString());

            // BufferType.SPANNABLE asks the view to keep the text as a Spannable.
            txtSender.setText(link, TextView.BufferType.SPANNABLE);
        }
    }

    public static void bindNotiBubble(TextView txtSender, ChannelChatItem chatItem, ChannelInfoModel model, String keyword) {

        String messageText = chatItem.getMessageText();
        String senderId = "" + chatItem.getSenderId();
        ChatType channelTypeCode = model.getChannelTypeCode();
        String text = "";
        // An empty message returns without touching the view, so the view keeps whatever text it
        // already had.
        if (TextUtils.isEmpty(messageText)) {
            return;
        }

        MessageList messageList = new MessageList(messageText);
        List<BlueNoti> notices = messageList.getMessages();

        // The list parse found nothing, so the whole text is tried as one JSON notice and wrapped
        // in a list.
        if (notices == null || notices.isEmpty()) {
            BlueNoti noti = BlueNoti.parseJson(messageText);
            if (noti != null)
                messageList = new MessageList(noti);
        }

        notices = messageList.getMessages();

        // Text that is not a notice is shown as an ordinary message, with keyword or markup
        // handling.
        if ((notices == null || notices.isEmpty())) {
            setHighlightedText(txtSender, keyword, messageText);
            return;
        }

        String sender;
        // senderId is the decimal text of the sender id, so parsing it back gives the same number.
        sender = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(senderId));
        boolean isMe = isCurrentUser(senderId, ModuleRegistry.getInstance().getLifecycleModule());

        // Only the first notice decides the branch. The ENTER, EXPELLED and
        // FAILED_TO_INVITE_MEMBERS builders walk the whole list and skip notices of other types.
        BlueNoti noti = notices.get(0);
        BlueNoti.BlueNotiType type = noti.getType();
        switch (type) {
            case ENTER:
                text = buildInviteNotiText(chatItem, model, channelTypeCode, notices, sender, isMe, type);
                break;
            case LEAVE:
            case SECURE_KEY_LOST:
                text = buildLeaveNotiText(model, noti);
                break;
            case OWNER_CHANGED:
            case OWNER_CHANGED_BY_SYSTEM:
                text = buildOwnerChangedText(model, channelTypeCode, noti);
                break;
            case CHATROOM_TITLE_UPDATED:
                BlueNoti.ChatroomTitleUpdated titleNoti = (BlueNoti.ChatroomTitleUpdated) noti;
                String originChangedName = ContactNameFormatter.getLocalOrGlobalName(titleNoti.getUserId());
                text = CommonApplication.getAppContext().getString(R.string.system_bubble_channel_title_updated, originChangedName, titleNoti.getTitle());
                break;
            case SECURE_ENTER_DESCRIPTION:
                text = CommonApplication.getAppContext().getString(R.string.secure_chat_description);
                break;
            case SECURE_ACCEPTED:
                // Outside a secure channel this leaves the text empty.
                if (channelTypeCode == ChatType.SECURE) {
                    text = CommonApplication.getAppContext().getString(R.string.channel_noti_invite_secure_member, sender);
                }
                break;
            case EXPELLED:
                text = buildExpelNotiText(model, notices, type);
                break;
            case EXPELLED_BY_SYSTEM:
                BlueNoti.ExpelledBySystem content = (BlueNoti.ExpelledBySystem) noti;
                if (model.isIs_default()) {
                    text = CommonApplication.getAppContext().getString(R.string.secure_channel_view_system_participant_workspace, ContactNameFormatter.getLocalOrGlobalName(content.getUserId()));
                } else {
                    text = CommonApplication.getAppContext().getString(R.string.secure_channel_view_system_participant_channel, ContactNameFormatter.getLocalOrGlobalName(content.getUserId()));
                }
                break;
            case CHATROOM_DESTROYED_BY_OWNER:
                text = getChannelDeletedText(model);
                break;
            case CHATROOM_DESTROYED_BY_MIGRATION:
                text = getOrganizationViolationText(channelTypeCode, (BlueNoti.ChatroomDestroyedByMigration) noti);
                break;
            case MARK_AS_UNREAD:
                text = CommonApplication.getAppContext().getString(R.string.channel_view_mark);
                break;
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
                text = pickStringByChannelType(channelTypeCode, ChatType.GROUPCHAT, R.string.chat_view_system_change_to_group, R.string.chat_view_system_change_to_broadcast);
                break;
            case CHATROOM_PROFILE_UPDATED:
                text = CommonApplication.getAppContext().getString(R.string.channel_profile_image_updated);
                break;
            case CUSTOM_NOTI:
                text = setCustomNotiText(txtSender, noti);
                // Empty means either the view already holds the spanned line or the notice type is
                // not handled. In both cases the ellipsized overwrite below must not run.
                if(TextUtils.isEmpty(text)) {
                    return;
                }
                break;
            case FAILED_TO_INVITE_MEMBERS:
                text = buildFailedInviteText(notices, type);
                break;
            default:
                // With the flag off, unknown notices end up as empty text.
                if (FeatureFlag3.SHOW_UNKNOWN_NOTI_AS_BUBBLE.getEnabled()) {
                    text = messageText;
                }
                Logger2.logDebug("UNKNOWN NOTI TYPE. " + type + ", " + noti.getNotiTypeName(), TAG);
                break;
        }
        // Every other branch ends here, shown single-line with an end ellipsis unless the text
        // contains markup.
        setEllipsizedText(txtSender, text);
    }
}
