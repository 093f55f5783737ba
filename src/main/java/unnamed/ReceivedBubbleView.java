/*
 * Abstract received chatbot bubble that owns the sender avatar, name, text, time and date divider,
 * and leaves the card area to a subclass through getContentLayout. inflateLayout must run first:
 * it looks up the views and wires the click, long-click and URL long-click listeners the other
 * methods rely on. The interface callbacks then fill the bubble: onPairChanged sets the name,
 * sendMessage renders the text, addCustomEntries decides whether the text shows, and
 * onStateChanged caps the text width. When cards cannot be shown, notifyErrorOccured and clearList
 * hide the card area and show a fixed message as text.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.teams.core.module.messaging.RecallState;

import java.util.ArrayList;

/**
 * Received chat bot bubble with a card area under the text (list, image and text cards). The
 * sender profile, name, text, time and date divider are handled here; the subclass fills the
 * card area returned by getContentLayout() from updateItems.
 */
public abstract class ReceivedBubbleView extends BaseItemView implements DateSettable, MessageActionListener, ChatroomEventListener4,
        MediaCallback, TextPairListener, MessageListView2, BubbleTextView.OnLongClickUrlListener {

    public static final String TAG = ReceivedBubbleView.class.getSimpleName();

    public TextView dateTextView;
    public ProfileImageView profileImageView;
    public TextView nameTextView;
    public BubbleTextView chatText;
    public LinearLayout chatTextLayout;
    public TextView timeTextView;
    public LinearLayout timeInfoLayout;

    /**
     * The date divider is inflated from this stub only on the first non-empty setDate; dateView
     * and dateTextView stay null until then.
     */
    public ViewStub dateLayoutStub;
    public View dateView;
    /**
     * This is the raw name from onPairChanged, kept even when empty, so onClick passes the real
     * value rather than the "unknown" label.
     */
    public CharSequence senderName;

    /**
     * Plain text of the last rendered message, with no HTML or spans.
     */
    public String messageText = "";
    public boolean speakStatus = false;
    public boolean alwaysClickable = false;

    public ReceivedBubbleView(Context context) {
        super(context);
    }

    /**
     * The card area of the bubble; hidden when the card data cannot be shown.
     */
    public abstract ViewGroup getContentLayout();

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        // Child views are looked up once here, and the other methods use these fields directly, so
        // calling them before inflateLayout fails with a NullPointerException.
        dateLayoutStub = (ViewStub) findViewById(com.lansabex.squaremessenger.R.id.dateLayout);
        profileImageView = (ProfileImageView) findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        nameTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.nameTextView);
        chatTextLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.chattext_layout);
        chatTextLayout.setOnLongClickListener(this);
        chatText = (BubbleTextView) findViewById(com.lansabex.squaremessenger.R.id.chatText);
        chatText.setOnLongClickUrlListener(this);
        highlightableTextViews.add(chatText);
        timeTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.timeTextView);
        timeInfoLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.time_info_layout);
    }

    /**
     * The card data could not be shown: the card area is hidden and the bubble shows the format
     * exception text instead.
     */
    public void notifyErrorOccured() {
        Logger2.logError("format exception", TAG);
        ViewGroup contentLayout = getContentLayout();
        // A subclass may return null here, and then only the text part changes.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        chatTextLayout.setVisibility(View.VISIBLE);
        CharSequence msg = CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.chatbot_message_format_exception);
        // The error goes through sendMessage, so it gets the same font size and formatting as a
        // normal message.
        sendMessage(msg, MessageType.TEXT, null, 0, "");
    }

    @Override
    public void onStateChanged(int state, int mediaType) {
        // The text may use the row width less the bubble margin, the profile image (when shown)
        // and the time column.
        int availableWidth = state;
        availableWidth -= UiUtils.getDimensionPixelSize(getContext(), com.lansabex.squaremessenger.R.dimen.chat_bubble_margin);
        // An avatar that onMediaUpdate set to GONE gives its width back to the text.
        if (profileImageView.getVisibility() == View.VISIBLE) {
            availableWidth -= getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_size);
        }
        // measure(0, 0) passes UNSPECIFIED in both directions, so the time column reports its
        // natural width even before layout.
        timeInfoLayout.measure(0, 0);
        availableWidth -= timeInfoLayout.getMeasuredWidth();
        availableWidth -= UiUtils.getDimensionPixelSize(getContext(), com.lansabex.squaremessenger.R.dimen.chat_bubble_time_margin);
        // Example: a 1080 px row, 24 px bubble margin, 120 px visible avatar, 100 px time column
        // and 8 px time margin leave 828 px, and 16 + 16 px padding caps the text at 796 px.
        chatText.setMaxWidth(availableWidth - (chatTextLayout.getPaddingLeft() + chatTextLayout.getPaddingRight()));
    }

    public CharSequence getMessageDate() {
        return timeTextView.getText();
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return chatTextLayout;
    }

    @Override
    public void onMediaUpdate(boolean hasProfileImage, String pairValue, long lastMid, String profileKey, boolean isBot) {
        // Without a profile image the avatar is GONE, which also widens the text in
        // onStateChanged.
        if (hasProfileImage) {
            profileImageView.setVisibility(View.VISIBLE);
            // The bot image is used only for the latest message with a non-empty pairValue.
            if (isBot && !TextUtils.isEmpty(pairValue) && getMessageId() == getLastMessageId()) {
                ProfileImageLoader.loadBuddyProfileImageBot(profileImageView, pairValue, true);
            } else {
                ProfileImageLoader.loadBuddyProfileImage(profileImageView, profileKey, pairValue);
            }
        } else {
            profileImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMediaDone() {
        // The avatar is reset to blank: the label is emptied and both the bitmap and the drawable
        // are cleared, so no earlier image stays.
        profileImageView.showLabel("");
        profileImageView.setImageBitmap(null);
        profileImageView.setImageDrawable(null);
    }

    @Override
    public void onEvent(int width, RecallState recallStatus, CharSequence message) {
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(message);
    }

    @Override
    public void scrollToBottom() {
        // This shows the format-error display, hiding the card area and showing the error text.
        notifyErrorOccured();
    }

    @Override
    public void clearList() {
        // The steps match notifyErrorOccured but use the not-supported text.
        Logger2.logError("not supported", TAG);
        ViewGroup contentLayout = getContentLayout();
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        chatTextLayout.setVisibility(View.VISIBLE);
        CharSequence msg = CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported);
        sendMessage(msg, MessageType.TEXT, null, 0, "");
    }

    @Override
    public void setAlwaysClickable(boolean alwaysClickable) {
        this.alwaysClickable = alwaysClickable;
    }

    @Override
    public void setDate(CharSequence date) {
        // A null or empty date hides the divider if it exists and inflates nothing.
        if (TextUtils.isEmpty(date)) {
            if (dateView != null) {
                dateView.setVisibility(View.GONE);
            }
        } else {
            // A ViewStub inflates once; the inflated divider is kept for later calls.
            if (dateView == null) {
                dateView = dateLayoutStub.inflate();
                dateTextView = (TextView) dateView.findViewById(com.lansabex.squaremessenger.R.id.dateTextView);
                ImageView chatInfoLineImageView = (ImageView) dateView.findViewById(com.lansabex.squaremessenger.R.id.chatInfoLine);
                // The tint is applied only on first inflation, so a later call does not retint a
                // divider that already exists.
                chatInfoLineImageView.getBackground().setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.skin_chat_info_line_color), PorterDuff.Mode.SRC_ATOP);
            }
            dateView.setVisibility(View.VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setUpdateSpeakStatus(boolean isSpeak) {
        this.speakStatus = isSpeak;
        chatTextLayout.setBackgroundResource(isSpeak ? com.lansabex.squaremessenger.R.drawable.bubble_bg_received_speak
                : com.lansabex.squaremessenger.R.drawable.bubble_bg_received);
    }

    @Override
    public void onPairChanged(CharSequence key, CharSequence value) {
        senderName = key;
        // A null or empty name shows the localized "unknown" text, while senderName keeps the
        // original.
        if (TextUtils.isEmpty(key)) {
            key = getContext().getResources().getText(com.lansabex.squaremessenger.R.string.unknown);
        }
        nameTextView.setText(key);
    }

    @Override
    public void sendMessage(CharSequence htmlText, MessageType messageType, ChatMessageType mediaType, int width, String senderId) {
        // A null text hides the text view and keeps the previous messageText.
        if (htmlText == null) {
            chatText.setVisibility(GONE);
            return;
        }
        chatText.setVisibility(View.VISIBLE);
        // The size is read from FontSizeUtil in pixels on every call, so a changed setting applies
        // at the next bind.
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // The text is sanitized and reduced to plain text before the emoticon and bold or color
        // spans are built, so messageText holds no markup.
        String plainText = ChatTextUtil.htmlToPlainText(StringUtils.sanitize(htmlText.toString()));
        Spannable emoticonText = new SpannableString(EmoticonParser.buildEmoticonSpannable(getContext(), plainText, ChatTextUtil.getEmojiSize()));
        chatText.setText(ChatTextUtil.applyBoldAndColorTags(emoticonText), TextView.BufferType.SPANNABLE);
        this.messageText = plainText;
    }

    /**
     * The text part is shown only for entries that carry content; the cards come with updateItems.
     */
    @Override
    public void addCustomEntries(ArrayList<NcustomDataEntry> list, long mid, long lastMid, String sender) {
        if (list == null) {
            return;
        }
        // Example: entries with content "", null and "Hi" give true and show the text; all-empty
        // entries hide it; an empty list leaves the visibility unchanged.
        boolean hasContent = false;
        for (NcustomDataEntry entry : list) {
            hasContent |= !TextUtils.isEmpty(entry.content);
        }
        if (!list.isEmpty()) {
            chatTextLayout.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onUrlLongClick(View v, String url) {
        // A long press on a URL is handled like a long press on the bubble.
        onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        if (onChatItemClickListener != null) {
            // onCancelClick runs on every click while a listener is set; only an avatar click also
            // opens the sender's contact, passing the raw senderName.
            onChatItemClickListener.onCancelClick();
            if (v == this.profileImageView) {
                onChatItemClickListener.onContactClick(this, String.valueOf(bubbleItem.getSenderId()), senderName, bubbleItem.getChatId());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In selection mode the long press is left unhandled; the method returns false in every
        // case, so the event is never consumed here.
        if (isInSelectionMode()) {
            return false;
        }
        if (onChatItemClickListener != null && supportsSpeech()) {
            // A 5 ms vibration comes before the bubble menu, which opens only when a listener is
            // set and supportsSpeech() is true.
            vibrator.vibrate(5);
            onChatItemClickListener.onShowBubbleMenu(ReceivedBubbleView.this, bubbleItem);
        }
        return false;
    }
}
