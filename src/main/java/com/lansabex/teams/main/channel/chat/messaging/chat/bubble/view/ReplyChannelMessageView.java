/*
 * Shows a channel message as a reply-list row. bind passes the item to the superclass and then
 * calls updateMessageContent, which onTextSizeChanged also calls to redraw at the current font
 * size. Each update resets the pin, important, file icon and translation views. It then shows a
 * deleted-file notice, a file row built from the item's extra info, or decoded text that may be
 * split into original and translation. For known file types it shows an icon and replaces the text
 * with a resolved name, and RTF rows end on a table label. Tapping the row requests a reply, and a
 * long press opens the bubble menu unless the message was recalled.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import java.util.ArrayList;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;

import unnamed.ChatMessageListener2;
import unnamed.ConfigKey2;
import unnamed.ContinuousMessageListener;
import unnamed.ClickGuard;
import unnamed.EmoticonUtils;
import unnamed.FeaturePolicy;
import unnamed.FileTransferCallback;
import unnamed.FontSizeUtil;
import unnamed.MediaMessageUtils;
import unnamed.MessageTextUtil;
import unnamed.ProfileImageLoader2;
import unnamed.ReactionLayoutProvider;
import unnamed.ResultCallback5;
import unnamed.ShareIntents;
import unnamed.StringUtils;
import unnamed.ChatTextUtil;
import unnamed.ThemeUtils;

public class ReplyChannelMessageView extends ChannelMessageView implements ResultCallback5, FileTransferCallback, ContinuousMessageListener, View.OnLongClickListener, ReactionLayoutProvider {
    public ConstraintLayout container;
    public FrameLayout profileContainer;
    public ProfileImageView profileImageView;
    public ImageView pinIcon;
    public View iconDivider;
    public ImageView importantIcon;
    public ImageView fileTypeIcon;
    public TextView chatMessage;
    public TextView transChatMessage;

    public View selectedBgView;

    /**
     * Set from the bound item at each update; a nonzero value is used directly as the drawable
     * resource for the file icon.
     */
    public int fileThumbnailId;
    /**
     * Starts each update as the item's extra info, may be turned into a formatted duration, and is
     * then replaced by the result of resolveFileName before it is shown.
     */
    public String mediaExtraInfo;
    public LinearLayout reactionLayout;

    public ReplyChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        selectedBgView = findViewById(R.id.seleted_bg_view);
        container = findViewById(com.lansabex.docviewer.R.id.container);
        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
        profileContainer = findViewById(R.id.profile_container);

        profileImageView = findViewById(R.id.profileImageView);

        pinIcon = findViewById(R.id.pin_icon);
        iconDivider = findViewById(R.id.icon_divider);
        importantIcon = findViewById(R.id.important_icon);
        fileTypeIcon = findViewById(R.id.file_type_icon);
        chatMessage =  findViewById(R.id.chat_message);

        reactionLayout = findViewById(R.id.reply_reaction_layout);
        transChatMessage =  findViewById(R.id.trans_chat_message);
        // Font size is applied here and again at every update, so a size change handled by
        // onTextSizeChanged reaches both text lines.
        transChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_replylist_items;
    }

    @Override
    public void bind(ChannelInfoModel currentChannel, ChannelChatItem channelChatItem, boolean positionPlaying, ChannelViewType viewType) {
        super.bind(currentChannel, channelChatItem, positionPlaying, viewType);

        updateMessageContent();
    }

    /**
     * Returns true only for DELETED_FILE items, after hiding the translation line and showing the
     * file-deleted notice tinted with the recall text colour over its whole length; the caller
     * then stops, so no icon or file name is applied.
     */
    public final boolean showDeletedFile() {
        if (chatItem.getMsgType() == MessageType.DELETED_FILE) {
            transChatMessage.setVisibility(View.GONE);

            SpannableStringBuilder spannableString = new SpannableStringBuilder(getContext().getResources().getText(com.lansabex.docviewer.R.string.file_is_deleted));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.recall_text_color));
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chatMessage.setText(spannableString);
            chatMessage.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Acts only on TEXT messages whose view already holds text, so it must run after the text is
     * set. Keywords are matched against a lower-cased copy, highlighted, and the result is
     * restyled with links and set back as spannable text.
     */
    public final void applyTextFormat(MessageType messageType, TextView textView) {
        if ((messageType == MessageType.TEXT) && (textView.getText().length() > 0)) {
            ArrayList<String> keywordPattern = getMatchedKeywords(textView.getText().toString().toLowerCase());
            applyKeywordHighlight(textView, keywordPattern);

            CharSequence newContentSpanned = TeamsStringUtils.styleLinksInView(textView, 1.0F);
            textView.setText(newContentSpanned, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * Order matters: resetViews clears what a previous bind left, showDeletedFile may end the
     * update, text is bound next, and setFileIcon decides whether the file name overwrites it.
     * Example for an RTF item: bindMessageText shows the excel_document_content_view string,
     * setFileIcon shows the table icon and returns false, the resolved name is set, and the
     * show_table string finally replaces it.
     */
    public final void updateMessageContent() {
        fileThumbnailId = chatItem.getFileThumbnailId();
        mediaExtraInfo = chatItem.getMediaExtraInfo();

        MessageType messageType = chatItem.getMsgType();
        String strMsgContent;
        // Media items show only the display file name taken from the message text.
        if (messageType==MessageType.MEDIA) {
            strMsgContent = MessageTextUtil.getDisplayFileName(chatItem.getMessageText());
        } else {
            strMsgContent = chatItem.getMessageText();
        }
        FileType fileType = chatItem.getMediaContentType();

        chatMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        transChatMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        resetViews();

        if(showDeletedFile()) {
            return;
        }

        // FILE rows show the extra info next to the common file icon; with no extra info the row
        // shows the unknown label and stops, keeping that icon.
        if( messageType == MessageType.FILE )
        {
            chatMessage.setVisibility(View.VISIBLE);
            chatMessage.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            fileTypeIcon.setImageResource(com.lansabex.docviewer.R.drawable.comment_file_common);
            fileTypeIcon.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(mediaExtraInfo))
            {
                if (fileType == FileType.AUDIO)
                {
                    // Audio extra info becomes a duration string; either way the extra info then
                    // becomes the row text.
                    mediaExtraInfo = ChatTextUtil.formatDuration(mediaExtraInfo);
                }

                if(fileType != FileType.AUDIO && mediaExtraInfo.length() > 0)
                {
                    chatMessage.setText(mediaExtraInfo);
                } else {
                    chatMessage.setText(mediaExtraInfo);
                }
            } else {
                chatMessage.setText(R.string.unknown);
                return;
            }
        } else {
            bindMessageText(messageType, fileType, strMsgContent);
        }

        // A true result (null, UNKNOWN or STICON file type) ends the update and leaves the bound
        // text in place.
        if (setFileIcon(fileThumbnailId, fileType)) {
            return;
        }

        // From here the text is replaced by the file name, so a text item with, for example, an
        // IMAGE content type ends up showing the image's name instead of its message text.
        mediaExtraInfo = resolveFileName(mediaExtraInfo,  strMsgContent, fileType);

        chatMessage.setVisibility(View.VISIBLE);
        // The FILE check stops an audio FILE row, already formatted above, from being formatted a
        // second time.
        if (fileType == FileType.AUDIO && messageType != MessageType.FILE)
        {
            mediaExtraInfo = ChatTextUtil.formatDuration(mediaExtraInfo);
        }

        (chatMessage).setText(mediaExtraInfo);

        // RTF items always end on the table label, whatever name was resolved.
        if(chatItem.getMsgType() == MessageType.RTF) {
            chatMessage.setText(com.lansabex.docviewer.R.string.show_table);
        }

        // In debug mode the item's debug string is written to the superclass's debug view.
        if( ChannelMessageView.debugMode ) {
            getDebugTextView().setText(chatItem.getDebugString());
        }
    }

    /**
     * Splits decoded content into original and translation. With two or more parts, the last part
     * is shown as the translation and the first part is returned for the main line, which then
     * uses the sub text colour. With fewer parts, the input is returned unchanged and the main line
     * gets the main text colour back.
     */
    public final String splitTranslatedText(MessageType messageType, int msgLength, String decodedMsgContent) {
        String[] translatedContents = TeamsStringUtils.splitTranslations(decodedMsgContent);

        if(translatedContents != null && translatedContents.length >= 2) {

            transChatMessage.setVisibility(View.VISIBLE);

            String lastMsgContent = translatedContents[translatedContents.length - 1];
            lastMsgContent = ChatTextUtil.htmlToPlainText(lastMsgContent);
            CharSequence newContentSpanned = EmoticonUtils.buildEmoticonText(getContext(), lastMsgContent, FontSizeUtil.getTextSizeLimit());
            // The translation is cut to the policy's maximum message length; with a limit of 1000,
            // a 1200-character translation keeps its first 1000 characters.
            if (newContentSpanned.length() > msgLength) {
                newContentSpanned = newContentSpanned.subSequence(0, msgLength);
            }
            transChatMessage.setText(newContentSpanned, TextView.BufferType.SPANNABLE);
            TeamsStringUtils.addLinksToView(transChatMessage, "");

            // The first part goes back to the caller for the main line; with three or more parts,
            // the middle ones are not shown.
            decodedMsgContent = translatedContents[0];

            // Keyword and link formatting is applied to the translation line here; the caller
            // formats the main line itself.
            applyTextFormat(messageType, transChatMessage);

            chatMessage.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
        } else {
            chatMessage.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
        }

        return decodedMsgContent;
    }

    /**
     * Only fills in a missing name: AUDIO takes the audio file name from the content, while IMAGE
     * and VIDEO prefer getInfo2 and fall back to getFileName2. STICON is always replaced by the
     * emoticons label. Every other type, including null, returns the input unchanged, which may be
     * null or empty.
     */
    public final String resolveFileName(String strFileName, String strMsgContent, FileType fileType) {
        if( fileType == FileType.AUDIO ) {
            if(TextUtils.isEmpty(strFileName)) {
                strFileName = MessageTextUtil.getAudioFileName(strMsgContent);
            }
        } else if( fileType == FileType.IMAGE ) {
            if(TextUtils.isEmpty(strFileName)) {
                if( MediaMessageUtils.getInfo2(strMsgContent) != null ) {
                    strFileName = MediaMessageUtils.getInfo2(strMsgContent);
                } else {
                    String fileName = MediaMessageUtils.getFileName2(strMsgContent);
                    strFileName = fileName;
                }
            }
        } else if( fileType == FileType.VIDEO ) {
            if(TextUtils.isEmpty(strFileName)) {
                if( MediaMessageUtils.getInfo2(strMsgContent) != null ) {
                    strFileName = MediaMessageUtils.getInfo2(strMsgContent);
                } else {
                    String fileName = MediaMessageUtils.getFileName2(strMsgContent);
                    strFileName = fileName;
                }
            }
        } else if( fileType == FileType.STICON ) {
            strFileName = getContext().getString(R.string.emoticons);
        }

        return strFileName;
    }

    /**
     * RTF content is converted to plain text; every other type goes through StringUtils.normalize.
     */
    public final String getDecodedContent(MessageType messageType, String strMsgContent) {
        String decodedMsgContent;
        if( messageType == MessageType.RTF ) {
            decodedMsgContent = StringUtils.rtfToPlainText(strMsgContent);
        } else {
            decodedMsgContent = StringUtils.normalize(strMsgContent);
        }
        return decodedMsgContent;
    }

    /**
     * Returns true, telling the caller to stop before the file name is shown, only for a null,
     * UNKNOWN or STICON file type on an item that is neither RTF nor DELETED_FILE. Otherwise the
     * icon is made visible, using the thumbnail id when it is nonzero and the common file icon
     * when it is zero.
     */
    public final boolean setFileIcon(int fileThumbnailId, FileType fileType) {
        if( chatItem.getMsgType() == MessageType.RTF ) {
            fileTypeIcon.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_table_small_with_background);
            fileTypeIcon.setVisibility(View.VISIBLE);
        } else if( chatItem.getMsgType() == MessageType.DELETED_FILE ) {
            fileTypeIcon.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_deleted_small_nor);
            fileTypeIcon.setVisibility(View.VISIBLE);
        } else if( fileType == null || fileType == FileType.UNKNOWN || fileType == FileType.STICON ) {
            return true;
        } else {
            if (fileThumbnailId != 0) {
                fileTypeIcon.setImageResource(fileThumbnailId);
            } else {
                fileTypeIcon.setImageResource(com.lansabex.docviewer.R.drawable.comment_file_common);
            }
            fileTypeIcon.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Clears the icon and translation state left by a previous bind and sets the pin and important
     * icons; the divider between them shows only when both are on.
     */
    public final void resetViews() {
        fileTypeIcon.setVisibility(View.GONE);
        fileTypeIcon.setImageResource(com.lansabex.docviewer.R.drawable.comment_file_common);

        transChatMessage.setVisibility(View.GONE);

        if(chatItem.isPinnedMessage()) {
            pinIcon.setVisibility(View.VISIBLE);
        } else {
            pinIcon.setVisibility(View.GONE);
        }

        if(chatItem.isImportantMessage()) {
            importantIcon.setVisibility(View.VISIBLE);
        } else {
            importantIcon.setVisibility(View.GONE);
        }

        if(chatItem.isPinnedMessage() && chatItem.isImportantMessage()) {
            iconDivider.setVisibility(View.VISIBLE);
        } else {
            iconDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart4(long messageId, long transferId) {

    }

    @Override
    public void onProgress(long messageId, long transferId, long totalBytes, long uploadBytes) {

    }

    @Override
    public void onDownloadStarted(long messageId, long transferId) {

    }

    @Override
    public void onResume3(long messageId, long transferId) {

    }

    /**
     * Only reacts when the event is for the bound message; it then passes the downloaded file,
     * message type and file type to ShareIntents.shareFile.
     */
    @Override
    public void onError(long messageId, long transferId, File downloadFile) {
        if( chatItem.getMessageId() != messageId )
            return;

        MessageType messageType = chatItem.getMsgType();
        FileType fileType = chatItem.getMediaContentType();
        ShareIntents.shareFile(getContext(), messageType, downloadFile, fileType);
    }

    @Override
    public void onRemove(long messageId) {

    }

    @Override
    public void onCancel(long messageId) {

    }

    @Override
    public void onComplete(long messageId, long transferId, File downloadFile, boolean isKeyword) {

    }

    @Override
    public void onTextSizeChanged() {
        updateMessageContent();
    }

    /**
     * RTF shows a fixed label, and MULTI looks its text up by message id. Other content is
     * converted from HTML to plain text: emoticon items show the emoticons label, and the rest are
     * built with emoticons and links, with link clicking turned off on the view.
     */
    public final void bindContentText(MessageType messageType, FileType fileType, String msgContent) {
        if( messageType == MessageType.RTF ) {
            chatMessage.setText(com.lansabex.docviewer.R.string.excel_document_content_view);

        } else if(messageType == MessageType.MULTI) {
            chatMessage.setText(MessageTextUtil.getMessageTextById(chatItem.getMessageId()));
        } else {
            msgContent = ChatTextUtil.htmlToPlainText(msgContent);
            if( fileType == FileType.STICON ) {
                chatMessage.setText(R.string.emoticons);
            } else {
                msgContent = TeamsStringUtils.passThrough(msgContent);
                Spannable withLinks = TeamsStringUtils.linkifySpannable(EmoticonUtils.buildTextWithEdited(getContext(), msgContent, FontSizeUtil.getTextSizeLimit(), messageType),msgContent);
                chatMessage.setLinksClickable(false);
                chatMessage.setText(withLinks);
            }
        }
    }

    /**
     * Decodes the content and reads the maximum message length policy; a non-numeric policy value
     * makes parseInt throw before anything is shown. Keyword and link formatting is applied to the
     * main line last, after its text is set.
     */
    public final void bindMessageText(MessageType messageType, FileType fileType, String strMsgContent) {
        String decodedContent = getDecodedContent(messageType, strMsgContent);

        int maximumMessageLength = Integer.parseInt(FeaturePolicy.getInstance().getPolicy(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));

        if((messageType == MessageType.RTF) ||(messageType == MessageType.NCUSTOM) || TextUtils.isEmpty(decodedContent) || !decodedContent.contains("<!-- TRANS SEPERATOR -->")) {
            //Trans Separator 가 존재 하지 않으면 원문, 번역글 노출하지 않음
            chatMessage.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            transChatMessage.setVisibility(View.GONE);
        } else {
            decodedContent = splitTranslatedText(messageType, maximumMessageLength, decodedContent);
        }

        chatMessage.setVisibility(View.VISIBLE);
        bindContentText(messageType, fileType, decodedContent);
        applyTextFormat(messageType, chatMessage);
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        // When the profile should not show, the whole container is hidden, not just the image.
        if(showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
            // Member type 4 loads through the external-user loader with the sender name. Others load
            // by sender id and profile image URL, with presence status.
            if(chatItem.getMemberType() == 4) {
                ProfileImageLoader2.loadExternalUserProfileImage(profileImageView, senderId, senderName);
            } else {
                ProfileImageLoader2.loadProfileImageWithStatus(profileImageView, senderId, profileImageUrl, chatItem.getSenderUserTypeCd());
            }
        } else {
            profileContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard.tryPost() returns true the click is dropped, including the superclass
        // handling.
        if(ClickGuard.tryPost()) {
            return;
        }

        if(view == container) {
            if(chatItemClickListener!=null && chatItem!=null) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        }

        // The superclass sees every click that gets past the guard, container taps included.
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Always returns true, so the long press is consumed even when no menu opens; messages in
        // a recall-success or recall-deleted state get neither the vibration nor the menu.
        if( view == container) {
            if(chatItemClickListener!=null && chatItem!=null) {
                if (chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS && chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                    vibrator.vibrate(5);
                    chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
                }
            }
        }
        return true;
    }

    @Override
    public void setChannelChatItemClickListener(ChatMessageListener2 chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    @Override
    public void setContinuousMessage(boolean isContinousMessage) {
        if(isContinousMessage) {
            // INVISIBLE keeps the avatar's space, so consecutive messages from one sender stay
            // aligned with the first.
            profileImageView.setVisibility(View.INVISIBLE);
        } else {
            profileImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected) {
            selectedBgView.setVisibility(View.VISIBLE);
        } else {
            selectedBgView.setVisibility(View.GONE);
        }

        // The selected state from super.setSelected reaches child views, so the avatar is set back
        // to unselected afterwards.
        profileImageView.setSelected(false);
    }
}
