/*
 * Binds one notice-board entry into a list row: sender name, relative time and profile image, then
 * a message area whose text and file icon depend on the message type. bind re-attaches the click
 * listeners on every call, so the item captured by the row click is always the one currently
 * shown, and a tap on the text is forwarded to the row. The row click ignores the tap when
 * ClickGuard.tryPost() returns true and shows an alert when the item id is in the DM list.
 * Otherwise it opens the thread screen through the hosting ChannelInfoFragment.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;

public class NoticeBoardViewHolder extends SimpleViewHolder {
    public final ProfileImageView profileImage;
    public final TextView memberName;
    public final BubbleTextView chatText;
    public final TextView timeText;
    public final ImageView fileTypeIcon;
    public final ChannelInfoFragment fragment;
    public final MessageTextUtil messageTextUtil = new MessageTextUtil();
    public final ConstraintLayout parentLayout;
    /**
     * Supplied by the caller and used for string lookups and the alert; the TEXT case uses
     * chatText's own context instead.
     */
    public final Context context;

    public NoticeBoardViewHolder(ChannelInfoFragment fragment, View itemView, Context context) {
        super(itemView);
        this.fragment = fragment;
        this.parentLayout = itemView.findViewById(R.id.chat_item_parent);
        this.profileImage = itemView.findViewById(R.id.imageViewUser);
        this.memberName = itemView.findViewById(R.id.textviewMemberName);
        this.chatText = itemView.findViewById(R.id.tv_chat);
        this.timeText = itemView.findViewById(R.id.tv_message_time);
        this.fileTypeIcon = itemView.findViewById(R.id.imageViewFileType);

        this.context = context;
    }

    public void bind(NoticeBoardItem item) {
        // Measured from chatText's paint before the switch, because the TEXT case passes it to
        // buildMessage as the width limit.
        int maxTextWidth = this.messageTextUtil.updateMaxLength(this.chatText.getPaint());
        setClickListeners(item);
        // senderId is parsed as a long here and again in the TEXT case, so a non-numeric id throws
        // NumberFormatException.
        memberName.setText(ContactNameFormatter.getUserName(Long.parseLong(item.getSenderId())));
        timeText.setText(TimeUtil.formatRelativeTime(item.getTimestamp()));
        ProfileImageLoader2.loadProfileImage(profileImage, item.getSenderId());
        // Types without a case set nothing here, so the views keep whatever they held before.
        switch(MessageType.fromProtoNumber(item.getMsgType())) {
            case TEXT:
            case UPDATED_TEXT:
                MessageBuilder messageUtil = new MessageBuilder(Long.parseLong(item.getSenderId()));
                Context context = chatText.getContext();
                int height = chatText.getHeight();
                // The message is built as group-chat TEXT and then turned into a String, so any
                // spans from buildMessage are dropped before highlighting.
                String chatTextString = messageUtil.buildMessage(context, item.getContent(), height, maxTextWidth, ChatType.GROUPCHAT, 1, MessageType.TEXT).toString();
                String restoreStr = TeamsStringUtils.passThrough(chatTextString);
                // The highlight type comes from the raw number rather than the switch value: 0
                // gives TEXT, 15 gives UPDATED_TEXT, and anything else gives UNDEFINED.
                MessageType type = MessageType.UNDEFINED;
                if (item.getMsgType().intValue() != 0) {
                    if (item.getMsgType().intValue() == 15) {
                        type = MessageType.UPDATED_TEXT;
                    }
                } else {
                    type = MessageType.TEXT;
                }
                CharSequence message = HighlightTextUtil.buildMessageText(restoreStr, type, AppConstants2.iconSizeSmall, chatText.getTextSize());
                chatText.setText(message, TextView.BufferType.SPANNABLE);
                TeamsStringUtils.addLinksToView(chatText, "");
                fileTypeIcon.setVisibility(View.GONE);
                applyLinkify(chatText);

                break;
            case DELETED_FILE:
                chatText.setText(R.string.file_deleted_text, TextView.BufferType.SPANNABLE);
                fileTypeIcon.setVisibility(View.VISIBLE);
                fileTypeIcon.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_deleted_large_nor);
                applyLinkify(chatText);
                break;
            case FILE:
                // Middle ellipsizing keeps both the start of a long file name and its end visible;
                // letter spacing is reset because the reused row may have been bound to another
                // type before.
                chatText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                chatText.setLetterSpacing(0);
                // Text is set only for non-null content: sticon media show the emoticons label,
                // and everything else shows the value from getInfo2.
                if (item.getContent() != null) {
                    if (FileType.STICON == MediaMessageUtils.getMediaType(item.getContent())) {
                        chatText.setText(this.context.getString(R.string.emoticons), TextView.BufferType.SPANNABLE);
                    } else {
                        chatText.setText(MediaMessageUtils.getInfo2(item.getContent()));
                    }
                }
                // The icon is chosen by reading the getInfo2 value as a file name, and it is shown
                // even when no text was set.
                AttachmentFileUtils.FileType messageFileType = AttachmentFileUtils.getFileTypeFromName(MediaMessageUtils.getInfo2(item.getContent()));
                fileTypeIcon.setImageResource(FileThumbnailView.getLargeIconRes(messageFileType));
                fileTypeIcon.setVisibility(View.VISIBLE);
                break;
            case MULTI:
                chatText.setText(item.getContent());
                fileTypeIcon.setVisibility(View.GONE);
                break;
            case MEDIA:
                // Media rows never show the file icon; only sticons get a label, and other media
                // clear the text.
                if (FileType.STICON == MediaMessageUtils.getMediaType(item.getContent())) {
                    chatText.setText(R.string.emoticons, TextView.BufferType.SPANNABLE);
                    fileTypeIcon.setVisibility(View.GONE);
                    TeamsStringUtils.addLinksToView(chatText, "");
                } else {
                    chatText.setText("");
                    fileTypeIcon.setVisibility(View.GONE);
                }
                break;
        }

    }

    public final void setClickListeners(NoticeBoardItem item) {
        chatText.setOnClickListener(v -> onChatTextClick(v));
        parentLayout.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(NoticeBoardItem item, View view) {
        if (ClickGuard.tryPost()) return;
        // An item whose id is found in the DM list gets the deleted-message alert instead of
        // opening the thread.
        if (CommonUtils2.isInDmList(String.valueOf(item.getId()))) {
            DialogHelper2.showAlertDialog(fragment.getChildFragmentManager(),
                    context.getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title),
                    context.getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content));
            return;
        }
        showDetail(item);
    }

    private void onChatTextClick(View view) {
        this.parentLayout.performClick();
    }

    public void showDetail(NoticeBoardItem item) {
        ChannelThreadFragment channelThreadFragment;
        // A parent id of zero or less marks a top-level message, which opens at its own timestamp;
        // otherwise the reply screen opens under the parent with this message's id.
        if (item.getParentMsgId() <= 0) {
            channelThreadFragment = ChannelThreadFragment.newInstance(item.getChannelId(), item.getId(), item.getTimestamp(), false, false, false);
        } else {
            channelThreadFragment = ChannelThreadFragment.newReplyInstance(item.getChannelId(), item.getParentMsgId(), item.getId(), false, false);
        }
        FragmentTransitions.applySlideAnimation(this.fragment, channelThreadFragment);
    }

    public final void applyLinkify(TextView textView) {
        // Four passes add links for the stock, hash, A and email keyword patterns; the hash and A
        // passes use an empty scheme prefix and no match or transform filter.
        Linkify.addLinks(textView, LinkPatterns.LINK_KEYWORD_STOCK, null);
        Linkify.addLinks(textView, LinkPatterns.LINK_KEYWORD_HASH, "", null, null);
        Linkify.addLinks(textView, LinkPatterns.LINK_KEYWORD_A, "", null, null);
        Linkify.addLinks(textView, LinkPatterns.LINK_KEYWORD_EMAIL, null);
    }
}
