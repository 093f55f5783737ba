/*
 * Renders one text chat message row from the item_msg_text_view layout: sender avatar and name,
 * message body, optional translation, send time, a workspace-and-channel or chat room header, and
 * forwarded, pinned and saved labels. The constructor calls initViews to look up each child view
 * once. setChatMessage fills the views after the superclass call and returns early when the
 * inherited chatMessage field is null. Display mode 0 takes a search path that strips mark tags,
 * highlights searchText and shows relative time; other modes build emoticon spans, links and
 * formatted time instead.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageResManager;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

public class SharedMessageView extends MessageItemView {

    /**
     * Child views found once in initViews; they stay null until it runs, and the binding methods
     * assume it has run.
     */
    public ProfileImageView profileImage;
    public TextView senderName;
    public TextView sendTime;
    public TextView messageText;
    public TextView translationText;
    public TextView workspaceAbbr;
    public TextView workspaceName;
    public TextView channelName;
    public ImageView alarmIcon;
    public ImageView forwardIcon;
    public TextView forwardedText;
    public TextView pinnedMessageView;
    public View savedDivider;
    public TextView savedView;
    public LinearLayout savedAnnouncementLayout;
    public ProfileImageView chatRoomProfileImage;

    public SharedMessageView(Context context) {
        super(context);
        // initViews must come after super: findViewById only finds children already in this view's
        // hierarchy, and any id it cannot find leaves that field null.
        initViews();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_msg_text_view;
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        // The container and several resources come from the docviewer module's R class rather than
        // this app's, so their ids must exist in that module.
        return findViewById(com.lansabex.docviewer.R.id.container);
    }

    @Override
    public TextView getMessageTextView() {
        return messageText;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getTransMessageTextView() {
        return translationText;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on every call rather than cached in a field; setWorkspaceNameVisibility calls
        // it once in whichever branch it takes.
        return findViewById(R.id.tv_ws_ch_divider);
    }

    @Override
    public void setChatMessage(ChatMessage message) {
        super.setChatMessage(message);
        if (chatMessage == null) {
            return;
        }

        // The sender avatar is loaded before the mode check, so both display paths show it; the id
        // is passed as its decimal string.
        ProfileImageLoader2.loadProfileImage(profileImage, Long.toString(message.getSenderId()));
        // Mode 0 is the search path: the name and body get mark-tag and searchText highlighting,
        // and the translation is cut from the content. Other modes read the separate translation
        // field.
        if (chatMessage.getDisplayMode() == 0) {
            setNameWithHighlight();
            setMessage(message);
            updateTranslation(message);
        } else {
            setMessageContent(message);
            setTranslationContent(message);
            // Non-zero modes show formatTime output, while mode 0 gets relative time from
            // setMessage.
            sendTime.setText(formatTime(message.getSendTime()));
        }

        setWorkspaceNameVisibility(message);
        updateAlarmIcon(message);
        setForwardMessage(message);
        updatePinnedLabel();
        savedView .setVisibility(chatMessage.isSaved() ? View.VISIBLE : View.GONE);
        // updateSavedAnnouncement and updateSavedDivider read the visibility set by
        // updatePinnedLabel and the line above, so they must stay after both.
        updateSavedAnnouncement();
        setWorkspaceAbv(message);
        updateSavedDivider();
    }

    private void setForwardMessage(ChatMessage message) {
        // A null or empty source hides both the forward icon and the label.
        if (message.getForwardedFrom() != null && !message.getForwardedFrom().isEmpty()) {
            forwardIcon.setVisibility(View.VISIBLE);
            forwardedText.setVisibility(View.VISIBLE);

            try {
                // The name is wrapped in #bold# markers that BoldTagFormatter turns into bold text
                // in the label's current colour; for a source named Team A, the argument becomes
                // #bold#Team A#bold#.
                String text = CommonApplication.getAppContext().getString(
                        R.string.fw_message_of, "#bold#" + message.getForwardedFrom() + "#bold#");
                forwardedText.setText(BoldTagFormatter.format(text, forwardedText.getCurrentTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback when formatting throws: a different string resource is joined directly
                // to the name, with no bold.
                forwardedText.setText(CommonApplication.getAppContext().getString(R.string.fwd_message_of) + message.getForwardedFrom());
            }
        } else {
            forwardIcon.setVisibility(View.GONE);
            forwardedText.setVisibility(View.GONE);
        }
    }

    public final void updateAlarmIcon(ChatMessage message) {
        // A positive alarm time shows the icon; zero or a negative value makes it INVISIBLE,
        // which, unlike GONE, keeps its space in the layout.
        if (message.getAlarmTime() > 0) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.INVISIBLE);
        }
    }

    public final void initViews() {
        profileImage = findViewById(R.id.profileImageView);
        senderName = findViewById(R.id.tv_msg_sender_name);
        sendTime = findViewById(R.id.tv_send_time);
        alarmIcon = findViewById(R.id.iv_alarm_icon);

        messageText = findViewById(R.id.tv_msg);
        // The body and the translation use the same link colour, so links look alike in both.
        messageText.setLinkTextColor(ColorUtil.getColor(this.getContext(), com.lansabex.docviewer.R.color.skin_chat_link_text_color));

        translationText = findViewById(R.id.tv_translation_msg_content);
        translationText.setLinkTextColor(ColorUtil.getColor(this.getContext(), com.lansabex.docviewer.R.color.skin_chat_link_text_color));

        workspaceAbbr = findViewById(R.id.work_space_name_abv);
        workspaceName = findViewById(R.id.workspace_name_text);
        channelName = findViewById(R.id.channel_name_text);

        forwardIcon = findViewById(R.id.img_fr_wrd);
        forwardedText = findViewById(R.id.tv_msg_forwarded);

        pinnedMessageView = findViewById(R.id.pinned_msg);

        savedDivider = findViewById(R.id.saved_divider);
        savedView = findViewById(R.id.textView_saved);
        savedAnnouncementLayout = findViewById(R.id.savedAnnoucmentView);
        chatRoomProfileImage = findViewById(R.id.chat_room_profile_image);
    }


    private void setWorkspaceNameVisibility(ChatMessage message) {
        // The hidden state comes from the inherited chatMessage field, while the texts below come
        // from the message argument.
        if (chatMessage.isWorkspaceHidden()) {
            chatRoomProfileImage.setVisibility(View.GONE);
            workspaceName.setVisibility(View.GONE);
            workspaceAbbr.setVisibility(View.GONE);
            channelName.setVisibility(View.GONE);
            getWSChannelDividerTextView().setVisibility(View.GONE);
        } else {
            // The display name wins when it is non-empty; a null or empty one falls back to the
            // raw workspace name.
            workspaceName.setText(!TextUtils.isEmpty(message.getWorkspaceDisplayName()) ? message.getWorkspaceDisplayName() : message.getWorkspaceName());
            workspaceName.setVisibility(View.VISIBLE);

            // Channel messages show workspace initials, the channel name and the divider; chat
            // room messages show a room avatar instead.
            if (!message.isChatRoom()) {
                chatRoomProfileImage.setVisibility(View.GONE);
                workspaceAbbr.setVisibility(View.VISIBLE);
                // Initials come from the raw workspace name, even when the display name was shown
                // above.
                workspaceAbbr.setText(MemberUtils.getInitials(message.getWorkspaceName()));
                channelName.setText(message.getChannelName());
                channelName.setVisibility(View.VISIBLE);
                getWSChannelDividerTextView().setVisibility(View.VISIBLE);
            } else {
                setChatProfileIcon(chatRoomProfileImage);
                workspaceAbbr.setVisibility(View.GONE);
                channelName.setVisibility(View.GONE);
                getWSChannelDividerTextView().setVisibility(View.GONE);
            }
        }

    }

    /**
     * The parameter shadows the field of the same name: the visibility call uses the field and the
     * image calls use the parameter, which are the same object when called from
     * setWorkspaceNameVisibility.
     */
    private void setChatProfileIcon(ProfileImageView chatRoomProfileImage) {
        this.chatRoomProfileImage.setVisibility(View.VISIBLE);
        com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatType = chatMessage.getChatroomType();
        switch (chatType) {
            // One-to-one rooms show the peer's user avatar from the peer id and image URL.
            case ONETOONE:
                ProfileImageResManager.setUserProfileImage(chatRoomProfileImage, String.valueOf(chatMessage.getPeerUserId()),
                        chatMessage.getPeerProfileImageUrl());
                break;
            case SECURE:
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
            case CPAAS_GROUP:
            case OPEN:
                // These room types get an image chosen by room type, keyed by the chatroom id as a
                // string.
                ProfileImageResManager.setChatroomTypeProfileImage(chatRoomProfileImage, String.valueOf(chatMessage.getChatroomId()), chatType);
                break;
            case MONOLOGUE:
                // A monologue shows the user's own avatar when the modules are available.
                setMonologueProfileIcon(this.chatRoomProfileImage, chatType);
                break;
            default:
                // Any other type is handled as a group: its stored profile JSON is parsed with
                // Gson into ChatroomProfileInfo and passed along with the room name and image URL.
                ChatroomProfileInfo chatroomProfileInfo =
                        GsonUtil.JSON_PARSER.fromJson(chatMessage.getProfileInfoJson(), ChatroomProfileInfo.class);
                ProfileImageResManager.setGroupProfileImage(chatRoomProfileImage,
                        chatMessage.getChatroomName(),
                        chatMessage.getChatroomImageUrl(),
                        chatroomProfileInfo);
                break;
        }

    }

    private void setWorkspaceAbv(ChatMessage message) {
        try {
            // Tints only when a background exists. A colour string that Color.parseColor rejects,
            // or a null one, throws and is caught, which leaves the previous tint; for example,
            // #FF8800 tints the background orange.
            if (workspaceAbbr.getBackground() != null) {
                DrawableCompat.setTint(workspaceAbbr.getBackground(), Color.parseColor(message.getWorkspaceColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMessage(ChatMessage message) {
        // The normalized body gains a space and the edited string when the type is UPDATED_TEXT,
        // so the edited marker is styled and highlighted along with the text.
        String originalText = StringUtils.normalizeText(message.getContent().toString());

        if (message.getMessageType() == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT) {
            originalText += " " + CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.edited);
        }

        // Mark tags are stripped before link styling so they do not show as text; searchText
        // highlighting is applied after setText.
        String removedMarkTag = HighlightTextUtil.removeMarkTags(originalText);

        Spannable dataTimeLink = com.lansabex.teams.common.util.TeamsStringUtils.styleLinksInText(removedMarkTag, 1, messageText.getTextSize(),
                getContext());

        CharSequence highLightKeywords = HighlightTextUtil.buildHighlightedSequence(dataTimeLink,
                message.getMessageType(),
                EmojiSize.DEFAULT,
                messageText.getTextSize());


        messageText.setText(highLightKeywords);

        highlightKeyword(messageText, searchText);
        messageText.setEllipsize(TextUtils.TruncateAt.END);

        sendTime.setText(TimeUtil.formatRelativeTime(message.getSendTime()));
    }

    private void setMessageContent(ChatMessage message) {
        senderName.setText(ChatTextUtil.pickDisplayName(message.getSenderName(), message.getSenderAlias()));

        // Despite its name, this variable still holds any mark tags; this path neither strips them
        // nor applies searchText.
        String removedMarkTag = StringUtils.normalizeText(message.getContent().toString());
        if (message.getMessageType() == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT) {
            removedMarkTag += " " + CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.edited);
        }

        Spannable messageTextWithStyledLinks =
                com.lansabex.teams.common.util.TeamsStringUtils.styleLinksInText(
                        EmoticonParser.buildEmoticonSpannable(getContext(), removedMarkTag, getStickerSize(getContext(), removedMarkTag)),
                        1, messageText.getTextSize(),
                        getContext());
        // addLinks must follow setText because Linkify scans the text the view already holds and
        // adds spans to it.
        messageText.setText(messageTextWithStyledLinks, TextView.BufferType.NORMAL);
        addLinks(messageText);
        messageText.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void setTranslationContent(ChatMessage message) {
        // A null or empty translation hides the view and leaves its previous text in place.
        if (TextUtils.isEmpty(message.getTranslation())) {
            translationText.setVisibility(View.GONE);
        } else {
            String transMessage = message.getTranslation().toString();

            if (message.getMessageType() == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT) {
                transMessage += " " + CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.edited);
            }

            Spannable messageTextWithStyledLinks =
                    com.lansabex.teams.common.util.TeamsStringUtils.styleLinksInText(
                            EmoticonParser.buildEmoticonSpannable(getContext(), transMessage, getStickerSize(getContext(), transMessage)),
                            1, translationText.getTextSize(),
                            getContext());
            translationText.setText(messageTextWithStyledLinks, TextView.BufferType.NORMAL);
            addLinks(translationText);
            translationText.setVisibility(View.VISIBLE);
            translationText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * If either module is missing, falls back to the type-based room image keyed by chatroom id.
     * Otherwise it shows the current user's image from the lifecycle user id and the URL from
     * getMyProfileImageURL.
     */
    public final void setMonologueProfileIcon(ProfileImageView chatRoomProfileImage, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatType) {
        Long userId;
        String email;
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (contactService != null && lifeCycleModule != null) {
            userId = lifeCycleModule.getUserId();
            email = contactService.getMyProfileImageURL();
            ProfileImageResManager.setUserProfileImage(chatRoomProfileImage, String.valueOf(userId), email);
        } else {
            ProfileImageResManager.setChatroomTypeProfileImage(chatRoomProfileImage, String.valueOf(chatMessage.getChatroomId()), chatType);
        }
    }

    public final void updateTranslation(ChatMessage message) {
        String outMsg = message.getContent().toString();

        // Content without the separator marker has no translation, so the view is hidden and
        // nothing else runs.
        if (!outMsg.contains("<!-- TRANS SEPERATOR -->")) {
            translationText.setVisibility(View.GONE);
            return;
        }
        outMsg = StringUtils.normalizeText(outMsg);
        // When the split gives three or more parts, the third is converted from HTML to plain text
        // and shown; otherwise the whole normalized content is shown as the translation. For parts
        // a, b and c, only c is used.
        String[] splitMessages = ChatTextUtil.splitTransMessages(outMsg);
        if (splitMessages != null) {
            if (splitMessages.length >= 3) {
                outMsg = ChatTextUtil.htmlToPlainText(splitMessages[2]);

            }
        }
        if (message.getMessageType() == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT) {
            outMsg += " " + CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.edited);
        }

        String removedMarkTag = HighlightTextUtil.removeMarkTags(outMsg);

        // Link styling here uses the body view's text size even though the result goes into the
        // translation view.
        Spannable dataTimeLink = com.lansabex.teams.common.util.TeamsStringUtils.styleLinksInText(removedMarkTag, 1, messageText.getTextSize(), getContext());

        CharSequence highLightKeywords = HighlightTextUtil.buildHighlightedSequence(dataTimeLink,
                message.getMessageType(),
                EmojiSize.DEFAULT,
                0.0F);

        translationText.setText(highLightKeywords, TextView.BufferType.NORMAL);
        addLinks(translationText);
        translationText.setVisibility(View.VISIBLE);

        highlightKeyword(translationText, searchText);
        translationText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Runs four Linkify passes with the HTTP, email, phone and web patterns from StringUtils. Each
     * pass adds link spans for its pattern's matches on top of those already there. The email and
     * phone passes use an empty scheme, so the link target is the matched text itself.
     */
    public final void addLinks(TextView tvContent) {
        Linkify.addLinks(tvContent, StringUtils.HTTP_LINK_PATTERN, null);
        Linkify.addLinks(tvContent, StringUtils.EMAIL_LINK_PATTERN,
                "", null, null);
        Linkify.addLinks(tvContent, StringUtils.PHONE_LINK_PATTERN,
                "", null, null);
        Linkify.addLinks(tvContent, StringUtils.WEB_LINK_PATTERN, null);
    }

    public final void updatePinnedLabel() {
        // A null or empty pinnedBy hides the label; otherwise the name is wrapped in #bold#
        // markers, as in setForwardMessage.
        if (chatMessage.getPinnedBy() != null && !chatMessage.getPinnedBy().isEmpty()) {
            try {
                String htmlText = CommonApplication.getAppContext().getString(R.string.pinnedby, "#bold#" + chatMessage.getPinnedBy() + "#bold#");

                pinnedMessageView.setText(BoldTagFormatter.format(htmlText, pinnedMessageView.getCurrentTextColor()));
                pinnedMessageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pinnedMessageView.setVisibility(View.GONE);
        }
    }


    public final void updateSavedDivider() {
        // The divider appears only when the saved and pinned labels are both visible.
        if(savedView.getVisibility() == View.VISIBLE && pinnedMessageView.getVisibility() == View.VISIBLE){
            savedDivider.setVisibility(View.VISIBLE);
        }else{
            savedDivider.setVisibility(View.GONE);
        }
    }

    public final void updateSavedAnnouncement(){
        // The shared layout is shown when at least one of the two labels is visible.
        if(savedView.getVisibility() == View.VISIBLE || pinnedMessageView.getVisibility() == View.VISIBLE){
            savedAnnouncementLayout.setVisibility(View.VISIBLE);
        }else{
            savedAnnouncementLayout.setVisibility(View.GONE);
        }
    }


    public final void setNameWithHighlight() {
        // Non-greedy pattern for text between mark tags: in <mark>ab</mark>cd<mark>e</mark> it
        // finds two matches, ab and e, rather than one span stretching over cd.
        String regex = "(<mark>)(.+?)(<\\/mark>)";
        // Four branches choose the name: both names present go through formatLocalName, then the
        // display name alone, then the local name alone, and with neither the unknown_user string.
        // Every branch then colours mark matches and highlights searchText the same way.
        if (chatMessage.getDisplayName() != null && chatMessage.getLocalName() != null) {
            String mySelfName = ContactNameFormatter.formatLocalName(chatMessage.getLocalName(), chatMessage.getDisplayName());
            Spannable nameWithMark = new SpannableStringBuilder(mySelfName);

            Spannable nameToProcess =
                    TeamsStringUtils.highlightRegexMatchesColor(nameWithMark, regex);
            senderName.setText(
                    TeamsStringUtils.highlightSearchTerm(nameToProcess, searchText));
        } else if (chatMessage.getDisplayName() != null) {
            String name = chatMessage.getDisplayName();
            Spannable nameWithMark = new SpannableStringBuilder(name);
            Spannable nameToProcess =
                    TeamsStringUtils.highlightRegexMatchesColor(nameWithMark, regex);
            senderName.setText(
                    TeamsStringUtils.highlightSearchTerm(nameToProcess, searchText));
        } else if (chatMessage.getLocalName() != null) {
            String name = chatMessage.getLocalName();
            Spannable nameWithMark = new SpannableStringBuilder(name);
            Spannable nameToProcess =
                    TeamsStringUtils.highlightRegexMatchesColor(nameWithMark, regex);
            senderName.setText(
                    TeamsStringUtils.highlightSearchTerm(nameToProcess, searchText));
        } else {
            String unknownUser =
                    senderName.getContext().getString(R.string.unknown_user);
            Spannable nameWithMark = new SpannableStringBuilder(unknownUser);
            Spannable nameToProcess =
                    TeamsStringUtils.highlightRegexMatchesColor(nameWithMark, regex);
            senderName.setText(
                    TeamsStringUtils.highlightSearchTerm(nameToProcess, searchText));
        }
    }

}
