/*
 * Renders a received file message as a chat bubble with a type icon, an info line, a size, a
 * progress view, an optional caption with a translation, and quick reactions. inflateLayout binds
 * the views and empties the file fields. onMessageUpdated then sets the icon and stores the type,
 * name and key, which onMessageReceived uses for the desktop icon and size and which onClick
 * passes to onFileSave. refresh draws the caption from the bubble item, and updateSearchHighlight
 * marks search matches in the info line.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class ReceivedFileItemView extends DownloadProgressBubble implements RefreshCallback, ChatroomCallback {

    public static final String TAG23 = ReceivedFileItemView.class.getSimpleName();
    /**
     * Returned by getProgressView; its colors and visibility are set once in inflateLayout.
     */
    public CircleProgressViewTeams uploadProgress;
    public ImageView mediaImage;
    public ImageView desktopIcon;
    public TextView mediaInfo;
    public BubbleTextView chatText;
    public BubbleTextView transChatText;

    public TextView mediaSize;
    public ConstraintLayout fileContainer;
    public LinearLayout messageLayout;
    public LinearLayout chatTextLayout;

    public ViewGroup reactionContainer;

    /**
     * Set by onMessageUpdated and read by onMessageReceived and onClick; inflateLayout sets them
     * back to null.
     */
    public ChatMessageType messageType;
    public String fileName;
    public String fileKey;
    public String infoText;

    @Override
    public void onReset() {
        // Only the icon bitmap is cleared here.
        mediaImage.setImageBitmap(null);
    }

    public ReceivedFileItemView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_file;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        reactionContainer = findViewById(R.id.quick_reaction_container);
        messageLayout = findViewById(R.id.messageLayout);
        // Both messageLayout and fileContainer send clicks to this view's onClick. Only
        // fileContainer clicks lead to onFileSave; the others go to super.onClick.
        messageLayout.setOnClickListener(this);
        messageLayout.setOnLongClickListener(this);
        fileContainer = findViewById(R.id.file_container);
        fileContainer.setOnClickListener(this);
        fileContainer.setOnLongClickListener(this);
        mediaImage = findViewById(R.id.mediaImageView);
        desktopIcon = findViewById(R.id.desktopIcon);
        mediaInfo = findViewById(R.id.mediaInfo);
        mediaSize = findViewById(R.id.media_size);
        uploadProgress = findViewById(R.id.file_upload_progress);
        uploadProgress.setColors(com.lansabex.docviewer.R.color.color_111111_eaeaea, com.lansabex.docviewer.R.color.color_dedede_3c3d43);
        uploadProgress.setVisibility(View.VISIBLE);
        chatTextLayout = findViewById(R.id.file_chattext_layout);
        chatText = findViewById(R.id.chatText);
        transChatText = findViewById(R.id.chatTextTrans);
        // The file fields start empty until onMessageUpdated supplies them.
        messageType = null;
        fileName = null;
        fileKey = null;
        infoText = null;
    }

    @Override
    public void refresh() {
        String displayText = this.bubbleItem.getDisplayText();
        MessageType contentType = bubbleItem.getContentType();

        // With no display text, the caption and its layout are hidden and the method ends; the
        // translation view is left as it was.
        if (TextUtils.isEmpty(displayText)) {
            chatText.setVisibility(View.GONE);
            chatTextLayout.setVisibility(View.GONE);
            return;
        }

        int maxTranslateLength = bubbleItem.getContentLength();
        // The translation limit comes from the MAXIMUM_MESSAGE_LENGTH policy value, and
        // Integer.parseInt throws NumberFormatException when that value is null or not a number.
        maxTranslateLength = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));

        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        if (this.transChatText != null) {
            this.transChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        }
        String displayTextMessage = StringUtils.normalize(displayText);
        // A translation is shown only for content other than RTF and NCUSTOM, only when the
        // translation view exists, and only when the text holds the separator marker.
        if (contentType != MessageType.RTF && contentType != MessageType.NCUSTOM && this.transChatText != null
                && displayTextMessage.contains("<!-- TRANS SEPERATOR -->")) {
            String[] list = ChatTextUtil.splitTransMessages(displayTextMessage);
            // Needs at least 3 parts: part 0 becomes the caption and part 2 the translation. With
            // fewer parts, the caption keeps the full text.
            if (list != null && list.length >= 3) {
                String transText = ChatTextUtil.htmlToPlainText(list[2]);
                this.transChatText.setText(transText);
                int iconSize = ChatTextUtil.getEmojiSize();
                CharSequence spannable = EmoticonParser.buildEmoticonSpannable(getContext(), transText, iconSize);
                // Cuts the translation to the policy limit; with a limit of 100, a 150-character
                // translation keeps its first 100 characters.
                if (spannable.length() > maxTranslateLength) {
                    spannable = spannable.subSequence(0, maxTranslateLength);
                }

                this.transChatText.setText(spannable, TextView.BufferType.SPANNABLE);

                displayTextMessage = list[0];
                // While a translation is shown, the original is drawn in the subdued text color.
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.SubTextColor_1));
                this.transChatText.setVisibility(View.VISIBLE);
            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
                this.transChatText.setVisibility(View.GONE);
            }
        } else {
            chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
            this.transChatText.setVisibility(View.GONE);
        }
        chatText.setVisibility(View.VISIBLE);
        // The caption is converted from HTML to plain text before emoticons are turned into spans.
        String transMessage = ChatTextUtil.htmlToPlainText(displayTextMessage);
        int iconSize = ChatTextUtil.getEmojiSize();
        CharSequence spannable = EmoticonParser.buildEmoticonSpannable(getContext(), transMessage, iconSize);
        chatText.setText(spannable, TextView.BufferType.SPANNABLE);

        // Checked again after conversion, because the converted caption can be empty even when the
        // display text was not.
        if (chatText.getText() == null || TextUtils.isEmpty(chatText.getText().toString())) {
            chatText.setVisibility(View.GONE);
            chatTextLayout.setVisibility(View.GONE);
        } else {
            chatText.setVisibility(View.VISIBLE);
            chatTextLayout.setVisibility(View.VISIBLE);

            // Disaster messages get their own bubble background.
            if (bubbleItem.isDisaster()) {
                chatTextLayout.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.bubble_bg_disaster);
            } else {
                chatTextLayout.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.bubble_bg_received);
            }
        }
    }

    @Override
    public void updateSearchHighlight(String refreshText, long startTime, MessageType refreshMessageType) {
        // Only file, document and contact media, or image and video media whose content length is
        // 1, have their info line searched; anything else just logs.
        MessageType contentType = bubbleItem.getContentType();
        ChatMessageType messageType = bubbleItem.getMediaType();
        if (contentType == MessageType.MEDIA && (messageType == ChatMessageType.FILE || messageType == ChatMessageType.DOCUMENT || messageType == ChatMessageType.CONTACT)) {
            // An empty query, or an empty or missing info line, leaves the view unchanged.
            if (refreshText == null || refreshText.isEmpty() || (this.mediaInfo == null) || (this.mediaInfo.getText().length() <= 0)) {
                Log.e(TAG23, "refreshSearchFilter() - 01 NULL!!");
                return;
            }
            // Matching ignores case. The info line is rebuilt as an emoticon spannable before
            // applySearchHighlight marks the query and invalidate redraws.
            if (this.mediaInfo.getText().toString().toLowerCase().contains(refreshText.toLowerCase())) {
                CharSequence chatText = EmoticonParser.buildEmoticonSpannable(this.getContext(), this.mediaInfo.getText().toString(), AppConstants2.iconSizeLarge);
                this.mediaInfo.setText(chatText, TextView.BufferType.SPANNABLE);
                applySearchHighlight(this.mediaInfo, refreshText, startTime, contentType);
                invalidate();
            }
        } else if (contentType == MessageType.MEDIA
                && ((messageType == ChatMessageType.IMAGE || messageType == ChatMessageType.VIDEO) && bubbleItem.getContentLength() == 1)) {
            if (refreshText == null || refreshText.isEmpty() || (this.mediaInfo == null) || (this.mediaInfo.getText().length() <= 0)) {
                Log.e(TAG23, "refreshSearchFilter() - 02 NULL!!");
                return;
            }
            if (this.mediaInfo.getText().toString().toLowerCase().contains(refreshText.toLowerCase())) {
                CharSequence chatText = EmoticonParser.buildEmoticonSpannable(this.getContext(), this.mediaInfo.getText().toString(), AppConstants2.iconSizeLarge);
                this.mediaInfo.setText(chatText, TextView.BufferType.SPANNABLE);
                applySearchHighlight(this.mediaInfo, refreshText, startTime, contentType);
                invalidate();
            }
        } else  {
            Log.e(TAG23, "refreshSearchFilter() - 03 NULL!!");
        }
    }

    @Override
    public ProgressBar getProgressView() {
        return uploadProgress;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionContainer;
    }

    @Override
    public void onMessageReceived(String info, ChatMessageType type) {
        // The sender value comes from fileKey, so this relies on onMessageUpdated having run
        // first. When the value is null, the desktop icon keeps its visibility.
        String fileExtension = MediaMessageHelper.getFileSender(fileKey);
        // Stored before the empty check, so onClick passes the latest info even when it is empty.
        infoText = info;
        if (TextUtils.isEmpty(info)){
            mediaInfo.setVisibility(View.GONE);
            return;
        }

        if (fileExtension != null) {
            if (MediaMessageHelper.isUnknownClientType(fileExtension)) {
                desktopIcon.setVisibility(View.VISIBLE);
            } else {
                desktopIcon.setVisibility(View.GONE);
            }
        }
        mediaInfo.setVisibility(View.VISIBLE);
        mediaInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        // Uses the type stored by onMessageUpdated, not the type argument; audio info is shown as
        // a formatted duration.
        if (messageType == ChatMessageType.AUDIO) {
            String timeStr = ChatTextUtil.formatDuration(info);
            mediaInfo.setText(timeStr, TextView.BufferType.SPANNABLE);
        } else {
            mediaInfo.setText(infoText, TextView.BufferType.SPANNABLE);
        }

        // The file size is also looked up by fileKey and shown formatted.
        long size = MediaMessageHelper.getFileSize(fileKey);
        String sizeText = DeviceUtils.formatFileSize(size);
        mediaSize.setText(sizeText);
        mediaSize.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageUpdated(ChatMessageType messageType, String fileName, String uuid) {
        // The icon is chosen from the file key and the type.
        mediaImage.setImageResource(MediaTypeIcons.getDefaultResIdFor(uuid, messageType));
        mediaImage.setVisibility(View.VISIBLE);
        mediaImage.setContentDescription(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.menu_multimedia_files));
        this.messageType = messageType;
        this.fileName = fileName;
        // Stored for onMessageReceived and onClick.
        this.fileKey = uuid;
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set.
        if (onChatItemClickListener == null) {
            return;
        }
        if (v instanceof QuickReactionView) {
            BubbleReaction reactionItem = (BubbleReaction) v.getTag();
            // Tapping a reaction chip toggles it: it is removed when the user's own reaction is
            // included and added otherwise. The chip's tag holds the BubbleReaction.
            if (reactionItem.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reactionItem);
            } else {
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reactionItem);
            }
        } else if (v == fileContainer) {
            // Hands over the fields stored by onMessageUpdated and onMessageReceived.
            onChatItemClickListener.onFileSave(getMessageId(), bubbleItem.getTimestamp(), messageType, fileName, fileKey, infoText);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onChatroomUpdated(long chatroomId, String name, ChatroomType chatroomType) {
    }
}
