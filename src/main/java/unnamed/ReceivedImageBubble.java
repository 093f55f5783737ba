/*
 * Renders a received image or video bubble with an optional caption and translation. inflateLayout
 * binds the child views and must run before the other methods, since they dereference those
 * fields. refresh builds the caption, splitting off a translation when a separator marker is
 * present. setAgifState stores a path in imageUrl, which loadImage reads to show an animated GIF
 * in agifLayout in place of mediaImageView. setMediaInfo stores the media type that setFileExist
 * checks before drawing the video overlay.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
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
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

import java.io.File;

public class ReceivedImageBubble extends DownloadProgressBubble implements RefreshCallback, ReactionListener {
    public static final String TAG = ReceivedImageBubble.class.getSimpleName();
    public ImageView mediaImageView;
    public ImageView agifLayout;
    public CircleProgressViewTeams uploadProgress;
    public BubbleTextView chatText;
    public BubbleTextView chatTextTrans;
    public ImageView importantIcon;
    public ConstraintLayout imageContainer;
    public LinearLayout imageTextLayout;
    public LinearLayout messageLayout;
    /**
     * Set only by setMediaInfo. setFileExist compares it with VIDEO, so while it is still null no
     * overlay is shown.
     */
    public ChatMessageType messageType;
    public ImageView videoPlayView;
    /**
     * Cleared in inflateLayout and set by setAgifState. It is read by loadImage and again by the
     * load callback for the size check.
     */
    public String imageUrl;
    public boolean highlighted = false;

    public ReceivedImageBubble(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_image;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void clear() {
        mediaImageView.setImageBitmap(null);
        agifLayout.setImageDrawable(null);
    }

    @Override
    public void inflateLayout() {
        // The superclass step runs before any lookup. Every findViewById result below is
        // dereferenced at once, so an id missing from the layout fails here with a
        // NullPointerException.
        super.inflateLayout();
        Logger2.logWarning("init(): start", TAG);
        importantIcon = findViewById(R.id.importantMsgIcon);
        messageLayout = findViewById(R.id.messageLayout);
        // The bubble handles clicks and long clicks on both the message layout and the image
        // container. onClick tells them apart, and only the container leads to onImageClick.
        messageLayout.setOnClickListener(this);
        messageLayout.setOnLongClickListener(this);
        imageContainer = findViewById(R.id.image_container);
        imageContainer.setOnClickListener(this);
        imageContainer.setOnLongClickListener(this);
        mediaImageView = findViewById(R.id.mediaImageView);
        // The background drawable supplies the outline, and clipToOutline crops the image to that
        // shape. agifLayout gets the same treatment, so the two views match when swapped.
        mediaImageView.setBackgroundResource(R.drawable.clip_rect_r16);
        mediaImageView.setClipToOutline(true);
        videoPlayView = findViewById(R.id.video_play_view);
        agifLayout = findViewById(R.id.agifLayout);
        agifLayout.setBackgroundResource(R.drawable.clip_rect_r16);
        agifLayout.setClipToOutline(true);
        agifLayout.setVisibility(View.GONE);
        imageUrl = null;
        uploadProgress = findViewById(R.id.image_upload_progress);
        uploadProgress.setColors(com.lansabex.docviewer.R.color.color_3c3d43, com.lansabex.docviewer.R.color.color_eaeaea);
        uploadProgress.setVisibility(View.GONE);
        imageTextLayout = findViewById(R.id.image_chattext_layout);
        imageTextLayout.setBackgroundResource(R.drawable.bubble_bg_common_v2);
        chatText = findViewById(R.id.chatText);
        chatTextTrans = findViewById(R.id.chatTextTrans);
        highlightableTextViews.add(chatText);
        highlightableTextViews.add(chatTextTrans);
    }

    @Override
    public void refresh() {
        String message = bubbleItem.getDisplayText();
        // A local MessageType taken from the item's content, separate from the ChatMessageType
        // field. Only this local decides whether the translation split is tried.
        MessageType messageType = bubbleItem.getContentType();
        // Empty text hides the caption only for non-disaster items. A disaster item continues to
        // the text setup even with no text.
        if (TextUtils.isEmpty(message) && bubbleItem.isDisaster() == false) {
            chatText.setVisibility(View.GONE);
            imageTextLayout.setVisibility(View.GONE);
            return;
        }

        bubbleItem.getExtraInfo();
        String maximumMessageLength = ConfigManager.getInstance().getValue(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name());
        // Integer.parseInt throws NumberFormatException when the configured value is null or not a
        // decimal integer, so this key must hold a number. The limit cuts only the translation
        // text below.
        int maxLength = Integer.parseInt(maximumMessageLength);
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        if (chatTextTrans != null) {
            chatTextTrans.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        }
        String JSONMessage = StringUtils.normalize(message);

        // The text is split only for types other than RTF and NCUSTOM, and only when the separator
        // marker is present. If the split gives fewer than three parts, the main text colour is
        // restored and the translation view is hidden.
        if (messageType != MessageType.RTF && messageType != MessageType.NCUSTOM && chatTextTrans != null && JSONMessage.contains("<!-- TRANS SEPERATOR -->")) {
            String[] messages = ChatTextUtil.splitTransMessages(JSONMessage);
            if ((messages != null) && (messages.length >= 3)) {
                // Only index 0 and index 2 of the split are read: index 2 becomes the translation,
                // and index 0 replaces the text later shown in chatText.
                String transMessage = ChatTextUtil.htmlToPlainText(messages[2]);
                chatTextTrans.setText(transMessage);
                int emojiSize = ChatTextUtil.getEmojiSize();
                CharSequence sb = EmoticonParser.buildEmoticonSpannable(getContext(), transMessage, emojiSize);
                // With a limit of 500 and a translation of 620 characters, only characters 0 to
                // 499 remain, along with their spans.
                if (sb.length() > maxLength) {
                    sb = sb.subSequence(0, maxLength);
                }
                chatTextTrans.setText(sb, TextView.BufferType.SPANNABLE);
                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatTextTrans, "");

                JSONMessage = messages[0];
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
                chatTextTrans.setVisibility(View.VISIBLE);
            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                chatTextTrans.setVisibility(View.GONE);
            }
        } else {
            chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            chatTextTrans.setVisibility(View.GONE);
        }
        chatText.setVisibility(View.VISIBLE);

        // Whatever text is left after the split is converted from HTML to plain text and given
        // emoticon spans. Unlike the translation, it is not cut to maxLength.
        String myMessage = ChatTextUtil.htmlToPlainText(JSONMessage);
        int emojiSize = ChatTextUtil.getEmojiSize();
        CharSequence sb = EmoticonParser.buildEmoticonSpannable(getContext(), myMessage, emojiSize);
        chatText.setText(sb, TextView.BufferType.SPANNABLE);
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");

        // Visibility depends on the text actually set, so a message whose HTML yields no plain
        // text hides the caption. Disaster items skip this check: chatText stays visible from
        // above and imageTextLayout keeps its previous state.
        if (bubbleItem.isDisaster() == false) {
            if (chatText.getText() != null && TextUtils.isEmpty(chatText.getText().toString()) == false) {
                chatText.setVisibility(View.VISIBLE);
                imageTextLayout.setVisibility(View.VISIBLE);
            } else {
                chatText.setVisibility(View.GONE);
                imageTextLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMediaInfo(long imageMsgId, String thumb, ChatMessageType mediaType, ChatroomType chatroomType) {
        // Only the media type is kept. The message id, thumbnail and chatroom type are ignored.
        this.messageType = mediaType;
    }

    @Override
    public ImageView getImageContentView() {
        return mediaImageView;
    }

    @Override
    public void setAgifState(boolean isAnimation, String path) {
        // The static image is always restored first, so a non-animated call undoes an earlier
        // animated one. Only an animated call records the path and starts loading.
        mediaImageView.setVisibility(View.VISIBLE);
        agifLayout.setVisibility(View.GONE);
        if (isAnimation == false) {
            return;
        }
        imageUrl = path;
        loadImage();
    }

    /**
     * Returns without doing anything unless imageUrl is an animated GIF, leaving the static view
     * shown. Otherwise it requests the image with Glide's disk cache turned off. It then calls
     * showAgif(true) right away, before the resource arrives, so agifLayout can be visible but
     * empty for a moment.
     */
    public final void loadImage() {
        if (!AttachmentUtils.isAnimatedGif(imageUrl)) {
            return;
        }

        ImageLoader.getRequestManager(CommonApplication.getAppContext())
                .load(imageUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(new DrawableTarget<AnimatedDrawableBase>() {
                            @Override
                            public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                                // animations of local files of 3 MB or more are not started
                                boolean overSize = false;
                                if (imageUrl != null) {
                                    String absolutePath = null;
                                    if (imageUrl.startsWith("file://")) {
                                        absolutePath = imageUrl.replace("file://", "");
                                    }

                                    if (absolutePath != null) {
                                        File file = new File(absolutePath);
                                        if (file.length() >= 3 * 1024 * 1024) {
                                            overSize = true;
                                        }
                                    }
                                }
                                if (resource == null) {
                                    agifLayout.setImageResource(R.drawable.ic_icn_talk_no_image_36);
                                    Logger2.logError("resource is null", TAG);
                                } else {
                                    // A non-null drawable is always set. It is also started again
                                    // from a fixed frame, but only when playback is active, it is
                                    // not already running and the file is not oversize.
                                    if (!resource.isPlaybackActive() || resource.isRunning() || overSize == true) {
                                        agifLayout.setImageDrawable(resource);
                                    } else {
                                        agifLayout.setImageDrawable(resource);
                                        resource.setFrameIndex(4);
                                        resource.start();
                                    }
                                }
                            }
                        }
                );
        showAgif(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space in the layout.
     */
    public final void showAgif(boolean isAnimation) {
        if (isAnimation) {
            agifLayout.setVisibility(View.VISIBLE);
            mediaImageView.setVisibility(View.INVISIBLE);
        } else {
            agifLayout.setVisibility(View.INVISIBLE);
            mediaImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument is stored in highlighted. Only a selected video bubble gets the SRC_ATOP colour
     * filter and the play icon; every other case clears the filter and hides the icon.
     */
    @Override
    public void setFileExist(boolean selected) {
        highlighted = selected;

        if (selected && messageType == ChatMessageType.VIDEO) {
            int whiteWithAlpha = ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_black_a30);

            mediaImageView.setColorFilter(whiteWithAlpha, PorterDuff.Mode.SRC_ATOP);
            videoPlayView.setVisibility(View.VISIBLE);

        } else {
            mediaImageView.setColorFilter(null);
            videoPlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first, and with no item click listener nothing more
        // happens. A QuickReactionView must carry a BubbleReaction tag or the cast throws. A
        // reaction whose isIncludeMe is true is deleted, and any other reaction is added. Taps on
        // messageLayout reach only the superclass.
        super.onClick(view);
        if (onChatItemClickListener == null) {
            return;
        }

        if (view instanceof QuickReactionView) {
            BubbleReaction reaction = (BubbleReaction) view.getTag();
            if (reaction.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reaction);
            } else {
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reaction);
            }
        } else if (view == imageContainer) {
            onChatItemClickListener.onImageClick(getMessageId(), bubbleItem.getTimestamp());
        }
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return messageLayout;
    }

    @Override
    public ImageView getAgifLayout() {
        return agifLayout;
    }

    @Override
    public ProgressBar getProgressView() {
        return uploadProgress;
    }

    @Override
    public void setImportantMessage(boolean isImportantMessage) {
        Log.e(TAG, "setImportantMessage : " + isImportantMessage);
        importantIcon.setVisibility(isImportantMessage ? View.VISIBLE : View.GONE);
    }

}
