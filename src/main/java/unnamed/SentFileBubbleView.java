/*
 * Renders a chat bubble for a file the user sent: a type icon, the file name or audio duration,
 * the size, an upload progress ring and optional message text with a translation line.
 * inflateLayout binds the child views and listeners and must run before the other methods, which
 * dereference those fields. onMessageUpdated stores the type, name and media path that
 * onMessageReceived and onClick read later, so it must come first. refresh draws the text part
 * from bubbleItem, and onClick routes taps to reactions, saving or upload cancel.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class SentFileBubbleView extends BaseSentMediaBubbleView implements ChatroomCallback, RefreshCallback {

    public static final String TAG = SentFileBubbleView.class.getSimpleName();

    public LinearLayout messageLayout;
    public View fileContainer;
    public ImageView mediaImageView;
    public TextView mediaInfo;
    public TextView mediaSize;
    public ImageView desktopIcon;
    public CircleProgressViewTeams fileUploadProgress;
    /**
     * Set by onMessageUpdated and cleared by inflateLayout. onMessageReceived checks messageType
     * for audio, and onClick passes all four fields to onFileSave.
     */
    public ChatMessageType messageType;
    public String fileName;
    public String mediaPath;
    public String caption;
    public LinearLayout fileChatTextLayout;
    public BubbleTextView chatText;
    public BubbleTextView chatTextTrans;
    public ViewGroup quickReactionContainer;

    public SentFileBubbleView(Context context) {
        super(context);
    }

    @Override
    public void onReset() {
        // Looks the image view up again by id instead of using the field, then clears its bitmap.
        ImageView mediaImageView = findViewById(R.id.mediaImageView);
        mediaImageView.setImageBitmap(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void refresh() {
        String text = bubbleItem.getDisplayText();
        MessageType messageType = bubbleItem.getContentType();
        // Empty text hides the whole text block and skips all formatting.
        if (TextUtils.isEmpty(text)) {
            chatText.setVisibility(GONE);
            fileChatTextLayout.setVisibility(GONE);
        } else {
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            chatTextTrans.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            // The policy value is parsed with Integer.parseInt, so a missing or non-numeric
            // setting throws NumberFormatException. The limit is applied only to the translation
            // text.
            String maxChatStr = ConfigManager.getInstance().getString(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name());
            int maxLength = Integer.parseInt(maxChatStr);

            String decodedText = StringUtils.normalize(text);
            // RTF and NCUSTOM messages are never split, even when they contain the separator.
            if (messageType != MessageType.RTF && messageType != MessageType.NCUSTOM && decodedText.contains("<!-- TRANS SEPERATOR -->")) {

                String[] textTrans = ChatTextUtil.splitTransMessages(decodedText);
                // At least three parts are needed: part 2 is the translation, and part 0 replaces
                // the text shown in chatText. Fewer parts fall back to the single-text look.
                if (textTrans != null && textTrans.length >= 3) {

                    String transMsg = ChatTextUtil.htmlToPlainText(textTrans[2]);

                    int emoticonSize = ChatTextUtil.getEmojiSize();
                    chatTextTrans.setText(transMsg);
                    CharSequence spannable = EmoticonParser.buildEmoticonSpannable(getContext(), transMsg, emoticonSize);
                    // Truncation counts characters after emoticons are built. With a limit of
                    // 1000, a 1200-character translation keeps its first 1000.
                    if (spannable.length() > maxLength) {
                        spannable = spannable.subSequence(0, maxLength);
                    }
                    chatTextTrans.setText(spannable, TextView.BufferType.SPANNABLE);

                    decodedText = textTrans[0];

                    // While a translation is shown, the original uses the sub text color. The
                    // other branches set the main color back so an earlier look does not carry
                    // over.
                    chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
                    chatTextTrans.setVisibility(VISIBLE);
                } else {
                    chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                    chatTextTrans.setVisibility(GONE);
                }
            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                chatTextTrans.setVisibility(GONE);
            }

            chatText.setVisibility(VISIBLE);

            String plainText = ChatTextUtil.htmlToPlainText(decodedText);
            int emoticonSize = ChatTextUtil.getEmojiSize();
            CharSequence spannable = EmoticonParser.buildEmoticonSpannable(getContext(), plainText, emoticonSize);

            chatText.setText(spannable, TextView.BufferType.SPANNABLE);
            // Visibility is decided again from the rendered text, so markup that converts to
            // nothing hides the block. The background depends on the disaster flag.
            if (chatText.getText() != null && !TextUtils.isEmpty(chatText.getText().toString())) {
                chatText.setVisibility(VISIBLE);
                fileChatTextLayout.setVisibility(VISIBLE);
                if (bubbleItem.isDisaster()) {
                    fileChatTextLayout.setBackgroundResource(R.drawable.bubble_bg_disaster_sent);
                } else {
                    fileChatTextLayout.setBackgroundResource(R.drawable.bubble_bg_sent);
                }
            } else {
                chatText.setVisibility(GONE);
                fileChatTextLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        quickReactionContainer = (ViewGroup) findViewById(R.id.quick_reaction_container);

        messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        messageLayout.setOnLongClickListener(this);

        mediaImageView = (ImageView) findViewById(R.id.mediaImageView);
        // The stored file fields start as null until onMessageUpdated sets them.
        messageType = null;
        fileName = null;
        mediaPath = null;
        caption = null;

        desktopIcon = (ImageView) findViewById(R.id.desktopIcon);
        mediaInfo = (TextView) findViewById(R.id.mediaInfo);
        this.highlightableTextViews.add(mediaInfo);

        mediaSize = (TextView) findViewById(R.id.media_size);
        fileUploadProgress = (CircleProgressViewTeams) findViewById(R.id.file_upload_progress);
        fileUploadProgress.setColors(com.lansabex.docviewer.R.color.color_111111_eaeaea, com.lansabex.docviewer.R.color.color_dedede_3c3d43);
        fileUploadProgress.setOnClickListener(this);
        // The progress ring starts hidden; tapping it cancels the upload in onClick.
        fileUploadProgress.setVisibility(GONE);

        fileContainer = findViewById(R.id.file_container);
        fileContainer.setOnClickListener(this);
        fileContainer.setOnLongClickListener(this);

        fileChatTextLayout = findViewById(R.id.file_chattext_layout);
        chatText = (BubbleTextView) findViewById(R.id.chatText);
        chatTextTrans = (BubbleTextView) findViewById(R.id.chattext_trans);
    }

    @Override
    public ProgressBar getProgressView() {
        return fileUploadProgress;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return quickReactionContainer;
    }

    @Override
    public void sendMessage(RecallState recallMessageText, String errorMessage,
                                ChatroomType chatroomType) {
        super.sendMessage(recallMessageText, errorMessage, chatroomType);
        // A recalled message dims the icon and name to 0.2 alpha. Any other state sets 1.0 back,
        // so an earlier dimming is undone.
        if (recallMessageText == RecallState.RECALL_SUCCESS) {
            mediaImageView.setAlpha(0.2f);
            mediaInfo.setAlpha(0.2f);
        } else {
            mediaImageView.setAlpha(1.0f);
            mediaInfo.setAlpha(1.0f);
        }
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_file_sent;
    }

    @Override
    public void onMessageReceived(String fileName, ChatMessageType messageType) {
        // Sender and upload URL come from the stored mediaPath field, not the arguments, so
        // onMessageUpdated must have run first. The fileName parameter shadows the field.
        String fileSender = MediaMessageHelper.getFileSender(mediaPath);
        String uploadedUrl = MediaMessageHelper.getUploadedUrl(mediaPath);

        // An empty name hides the info line and returns before the size is set.
        if (TextUtils.isEmpty(fileName)) {
            mediaInfo.setVisibility(GONE);
            return;
        }

        // The icon is hidden first and then shown only for an unknown client type, so it reflects
        // the current message alone.
        desktopIcon.setVisibility(GONE);
        if (fileSender != null && MediaMessageHelper.isUnknownClientType(fileSender)) {
            desktopIcon.setVisibility(VISIBLE);
        }
        // The generic type icon is set only when there is no uploaded URL; otherwise the icon set
        // by onMessageUpdated stays.
        if (uploadedUrl == null && fileName != null) {
            mediaImageView.setImageResource(FileThumbnailView.getSmallIconRes(AttachmentFileUtils.getFileTypeFromName(fileName)));
        }
        mediaInfo.setVisibility(VISIBLE);
        mediaInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        // caption is the value onFileSave later receives. For audio, the text shown is formatted
        // through formatDuration instead of shown as is.
        this.caption = fileName;
        if (this.messageType != null && this.messageType == ChatMessageType.AUDIO) {
            mediaInfo.setText(ChatTextUtil.formatDuration(fileName), TextView.BufferType.SPANNABLE);
        } else {
            mediaInfo.setText(fileName, TextView.BufferType.SPANNABLE);
        }

        long fileSize = MediaMessageHelper.getFileSize(mediaPath);
        mediaSize.setText(DeviceUtils.formatFileSize(fileSize));
        mediaSize.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // A recalled message ignores every tap, reactions included, and so does a bubble with no
        // click listener.
        if (bubbleItem.getMessageState() == RecallState.RECALL_SUCCESS) {
            return;
        }
        if (onChatItemClickListener == null) {
            return;
        }
        if (view instanceof QuickReactionView) {
            // A reaction view's tag must be a BubbleReaction. Tapping a reaction that includes the
            // user removes it; otherwise the tap adds it.
            BubbleReaction reaction = (BubbleReaction) view.getTag();
            if (reaction.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reaction);
            } else {
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reaction);
            }
        } else if (view == fileContainer) {
            onChatItemClickListener.onFileSave(getMessageId(), bubbleItem.getTimestamp(), messageType, fileName, mediaPath, caption);
        } else if (view == fileUploadProgress) {
            // Cancels the upload for this message and chatroom. Other views, such as
            // messageLayout, fall through to the base class.
            MediaTransferManager.getInstance().cancelUpload(getMessageId(), getUploadChatroomId());
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onMessageUpdated(ChatMessageType messageType, String fileName, String mediaPath) {
        // Sets the default icon for the path and type, then stores the values that
        // onMessageReceived and onClick read.
        mediaImageView.setImageResource(MediaTypeIcons.getDefaultResIdFor(mediaPath, messageType));
        mediaImageView.setVisibility(View.VISIBLE);
        mediaImageView.setContentDescription(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.menu_multimedia_files));
        this.messageType = messageType;
        this.fileName = fileName;
        this.mediaPath = mediaPath;
    }

    @Override
    public void onChatroomUpdated(long chatroomId, String chatroomType, ChatroomType type) {
        // Only stores the chatroom type in messageData and logs a warning.
        this.messageData = type;
        Logger2.logWarning("showDownloadButton() called on SEND ImageBubble. CHECK the downloaded path. msgId[" + getMessageId() + "]", TAG);
    }

    @Override
    public boolean isSentBubble() {
        return true;
    }
}
