/*
 * Shows a sent image or video message in a chat list. The bubble holds a still image with an
 * optional caption and translation, an animated GIF view swapped in place of the image, a video
 * play overlay, and an upload progress ring that cancels the transfer when tapped. inflateLayout
 * must run first, because the other methods use the views it looks up. setMediaInfo records the
 * media type and transfer id. The overlay logic in setFileExist and setSendStatus reads the media
 * type, and cancelTransfer reads both. setFileExist also stores the selected flag that
 * setSendStatus reads.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import java.io.File;

public class SentImageBubbleView extends BaseSentMediaBubbleView implements ReactionListener, RefreshCallback {

	public static final String TAG = SentImageBubbleView.class.getSimpleName();

	public LinearLayout messageLayout;

	public BubbleTextView chatTextView;
	public BubbleTextView transTextView;
	public LinearLayout imageChatTextLayout;
	public ConstraintLayout imageContainer;
	public ImageView mediaImageView;
	public ImageView videoPlayView;

	public CircleProgressViewTeams uploadProgressView;
	/**
	 * Set only by setFileExist; it shows the play overlay only together with a VIDEO media type.
	 */
	public boolean selected = false;

	public String imageUrl;
	/**
	 * Stays at -1 until setMediaInfo supplies the id that cancelTransfer passes on.
	 */
	public long transferId = -1;
	public ChatMessageType mediaType;

	public ImageView agifLayout;

	public SentImageBubbleView(Context context) {
		super(context);
	}

	@Override
	public int getContentLayoutResourceId() {
		return R.layout.list_item_bubble_image_sent;
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();

		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		messageLayout.setOnClickListener(this);
		messageLayout.setOnLongClickListener(this);

		imageChatTextLayout = (LinearLayout) findViewById(R.id.image_chattext_layout);
		chatTextView = (BubbleTextView) findViewById(R.id.chatText);
		transTextView = (BubbleTextView) findViewById(R.id.chattext_trans);
		// Both text views go into the inherited highlightableTextViews list, so the caption and
		// the translation are treated alike.
		highlightableTextViews.add(chatTextView);
		highlightableTextViews.add(transTextView);

		imageContainer = (ConstraintLayout) findViewById(R.id.image_container);
		imageContainer.setOnClickListener(this);
		imageContainer.setOnLongClickListener(this);

		mediaImageView = (ImageView) findViewById(R.id.mediaImageView);
		// The rounded background combined with clipToOutline crops the image to that background's
		// outline.
		mediaImageView.setBackgroundResource(R.drawable.clip_rect_r16);
		mediaImageView.setClipToOutline(true);

		videoPlayView = findViewById(R.id.video_play_view);

		// agif layout
		agifLayout = findViewById(R.id.agifLayout);
		agifLayout.setBackgroundResource(R.drawable.clip_rect_r16);
		agifLayout.setClipToOutline(true);
		// Hidden until loadImage confirms an animated GIF; imageUrl is cleared here as well.
		agifLayout.setVisibility(GONE);
		imageUrl = null;

		uploadProgressView = (CircleProgressViewTeams) findViewById(R.id.image_upload_progress);
		uploadProgressView.setColors(com.lansabex.docviewer.R.color.color_3c3d43, com.lansabex.docviewer.R.color.color_eaeaea);
		uploadProgressView.setVisibility(View.GONE);

		// Tapping the progress ring cancels the upload for this message's transfer id.
		uploadProgressView.setOnClickListener(view -> {
			cancelTransfer(view);
		});
	}

	@Override
	public void sendMessage(RecallState status, String messageId, ChatroomType mode) {
		Logger2.logWarning("setReadStatus", TAG);
		super.sendMessage(status, messageId, mode);
		// A recalled message dims both the still and the animated view to 20% opacity; any other
		// state restores full opacity.
		if (status == RecallState.RECALL_SUCCESS) {
			mediaImageView.setAlpha(0.2f);
			agifLayout.setAlpha(0.2f);
		} else {
			mediaImageView.setAlpha(1.0f);
			agifLayout.setAlpha(1.0f);
		}
	}

	@Override
	public void clear() {
		// Only the animated drawable is dropped; the still image is left as it is.
		agifLayout.setImageDrawable(null);
	}

	@Override
	public void refresh() {
		String text = bubbleItem.getDisplayText();
		MessageType messageType = bubbleItem.getContentType();
		// Without text, the caption area is hidden and the method returns early, except for
		// disaster items, which continue.
		if (TextUtils.isEmpty(text) && !bubbleItem.isDisaster()) {
			chatTextView.setVisibility(View.GONE);
			imageChatTextLayout.setVisibility(View.GONE);
			return;
		}

		bubbleItem.getExtraInfo();

		// set font-size
		chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
		transTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

		// The policy string must parse as an integer, or parseInt throws NumberFormatException;
		// the limit applies only to the translation text.
		int maxLength = Integer.parseInt(ConfigManager.getInstance().getString(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));

		// set text
		String resultText = StringUtils.normalize(text);

		// Split index 0 is the caption and index 2 is the translation. If the split yields fewer
		// than 3 parts, the translation is hidden and the caption shows in the main color.
		if (messageType != MessageType.RTF && messageType != MessageType.NCUSTOM && resultText.contains("<!-- TRANS SEPERATOR -->")) {
			String[] tmp = ChatTextUtil.splitTransMessages(resultText);
			if (tmp != null && tmp.length >= 3) {
				String transtext = ChatTextUtil.htmlToPlainText(tmp[2]);
				transTextView.setText(transtext);
				CharSequence fontSizeSpannable = EmoticonParser.buildEmoticonSpannable(getContext(), transtext, ChatTextUtil.getEmojiSize());
				// Cuts the translation to maxLength characters; for example, 250 characters with a
				// limit of 200 keeps the first 200.
				if (fontSizeSpannable.length() > maxLength) {
					fontSizeSpannable = fontSizeSpannable.subSequence(0, maxLength);
				}
				transTextView.setText(fontSizeSpannable, TextView.BufferType.SPANNABLE);
				com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(transTextView, "");
				resultText = tmp[0];
				// While a translation is shown, the caption switches to the secondary text color.
				chatTextView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
				transTextView.setVisibility(View.VISIBLE);
			} else {
				chatTextView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
				transTextView.setVisibility(View.GONE);
			}
		} else {
			chatTextView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
			transTextView.setVisibility(View.GONE);
		}
		chatTextView.setVisibility(View.VISIBLE);

		CharSequence fontSizeSpannable = EmoticonParser.buildEmoticonSpannable(getContext(), ChatTextUtil.htmlToPlainText(resultText), ChatTextUtil.getEmojiSize());
		chatTextView.setText(fontSizeSpannable, TextView.BufferType.SPANNABLE);

		com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatTextView, "");

		// For disaster items the caption stays visible as set above, and the surrounding layout's
		// visibility is left unchanged.
		if (!bubbleItem.isDisaster()) {
			// 이미지 문구 존재 유무
			if (chatTextView.getText() != null && !TextUtils.isEmpty(chatTextView.getText().toString())) {
				chatTextView.setVisibility(View.VISIBLE);
				imageChatTextLayout.setVisibility(View.VISIBLE);
			} else {
				chatTextView.setVisibility(View.GONE);
				imageChatTextLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public ImageView getImageContentView() {
		return mediaImageView;
	}

	@Override
	public ProgressBar getProgressView() {
		return uploadProgressView;
	}

	@Override
	public ImageView getAgifLayout() {
		return agifLayout;
	}

	@Override
	public ViewGroup getReactionsParentView() {
		return messageLayout;
	}

	@Override
	public boolean isSentBubble() {
		return true;
	}

	@Override
	public void setMediaInfo(long transferId, String filePath, ChatMessageType mediaType,
							  ChatroomType mode) {
		this.transferId = transferId;
		this.mediaType = mediaType;

		// filePath and mode are used only in this log message.
		Logger2.logWarning("showDownloadButton() called on SEND ImageBubble. " +
				"CHECK the downloaded path. msgId[" + getMessageId()+filePath + "]", TAG);
	}

	@Override
	public void setAgifState(boolean isgif, String sFilePath) {
		// Always resets to the still image first; only a GIF path calls loadImage, which may then
		// switch to the animated view.
		mediaImageView.setVisibility(View.VISIBLE);
		agifLayout.setVisibility(View.GONE);
		if (isgif) {
			imageUrl = sFilePath;
			loadImage();
		}
	}


	public final void loadImage() {
		// Files that are not animated GIFs leave the still image showing and load nothing here.
		if (AttachmentUtils.isAnimatedGif(imageUrl)) {
			// Disk caching is off, so each load reads the file again.
			ImageLoader.getRequestManager(CommonApplication.getAppContext())
					.load(imageUrl)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(new DrawableTarget<AnimatedDrawableBase>() {
						@Override
						public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
							boolean staticGifFlag = false;
							if (imageUrl != null) {
								String path = imageUrl.startsWith("file://") ? imageUrl.replace("file://", "") : null;
								if (path != null) {
									File file = new File(path);
									long length = file.length();
									// Files of 3,145,728 bytes or more are shown without starting
									// playback; a 4,000,000-byte GIF sets the flag, and a
									// 2,000,000-byte one does not.
									if (length >= 3 * 1024 * 1024) { // 기준 : 3MB
										staticGifFlag = true;
									}
								}
							}
							if (resource == null) {
								agifLayout.setImageResource(R.drawable.ic_icn_talk_no_image_36);
								Logger2.logError("resource is null", TAG);
							} else if (resource.isPlaybackActive() && !resource.isRunning() && !staticGifFlag) {
								agifLayout.setImageDrawable(resource);
								resource.setFrameIndex(1);
								resource.start();
							} else {
								agifLayout.setImageDrawable(resource);
							}
						}
					});
			// The animated view becomes visible at once, before the asynchronous load delivers a
			// drawable.
			setAgifVisible(true);
		}

	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden view's space in the layout.
	 */
	public final void setAgifVisible(boolean isVisible) {
		if (isVisible) {
			agifLayout.setVisibility(View.VISIBLE);
			mediaImageView.setVisibility(View.INVISIBLE);
		} else {
			agifLayout.setVisibility(View.INVISIBLE);
			mediaImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setSendStatus(SendStatusListener.SendStatus sendStatus) {
		super.setSendStatus(sendStatus);

		Logger2.logWarning("setSendStatus status "+sendStatus, TAG);

		// Only SENT can show the play overlay, and only for selected video; every other status
		// hides it.
		switch (sendStatus) {
			case SENT:
				if (selected && mediaType == ChatMessageType.VIDEO) {
					videoPlayView.setVisibility(View.VISIBLE);
				} else {
					videoPlayView.setVisibility(View.GONE);
				}

				break;
			default:
				videoPlayView.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void setFileExist(boolean isSelected) {
		selected = isSelected;
		// Selected video gets the color_black_a30 tint over the image with SRC_ATOP, plus the play
		// overlay; anything else clears the tint and hides the overlay.
		if (selected && mediaType == ChatMessageType.VIDEO) {
			mediaImageView.setColorFilter(ColorUtil.getColor(
					CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_black_a30),
					PorterDuff.Mode.SRC_ATOP );
			videoPlayView.setVisibility(View.VISIBLE);
		}else {
			mediaImageView.setColorFilter(null);
			videoPlayView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The base handling has already run; reaction and image taps then need a listener, and
		// without one the tap is logged and dropped.
		BubbleActionListener listener = onChatItemClickListener;
		if (listener == null) {
			Logger2.logError("onClick-> listener error", TAG);
			return;
		}
		if(v instanceof QuickReactionView) {
			BubbleReaction messageReaction = (BubbleReaction) v.getTag();
			// A reaction the user has already given is removed on tap; otherwise the tap adds it.
			if (messageReaction.isIncludeMe()) {
				onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, messageReaction);
			} else {
				onChatItemClickListener.onAddQuickReaction(this, bubbleItem, messageReaction);
			}
		} else if(v == imageContainer) {
			listener.onImageClick(getMessageId(), bubbleItem.getTimestamp());
		}
	}

	private void cancelTransfer(View v) {
		ChatMediaManager mediaManager	 = ModuleManager.getInstance().getMediaModule();
		String streamingEnable = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_STREAMING);
		Logger2.logWarning("ST is Possible ? " + streamingEnable, TAG);
		// Video with the streaming policy set to YES, ignoring case, is cancelled through the
		// media module; every other case goes through MediaTransferManager.
		if(mediaType == ChatMessageType.VIDEO && streamingEnable.equalsIgnoreCase("YES")){
			// Streaming API
			mediaManager.cancelUploadorEncoding(getMessageId(), transferId);
		} else {
			MediaTransferManager.getInstance().cancelUpload(getMessageId(), transferId);

		}
	}
}
