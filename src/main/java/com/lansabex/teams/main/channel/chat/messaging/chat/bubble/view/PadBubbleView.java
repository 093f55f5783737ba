/*
 * Renders a channel chat bubble for a shared pad message, showing its title, creation date, owner
 * and an editing, read-only or deleted state. bind runs the base binding, sets the reply-count and
 * saved labels, then parses the message content into a pad entry in showPad. The chat list pushes
 * per-item state in through the implemented callbacks, each of which shows or hides one group of
 * views (date, name, profile, send failure, read status, pinned, forwarded, time). Taps and long
 * presses go to chatItemClickListener, set through setChannelChatItemClickListener. The view
 * fields stay null until initView looks them up, so it must run before bind or any callback
 * touches them.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.entry.messaging.PadTeamsEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.NamedItem;
import unnamed.MessageTextUtil;
import unnamed.ResultCallback5;
import unnamed.FontSizeUtil;
import unnamed.ChannelBubbleView;
import unnamed.ChatMessageListener2;
import unnamed.TranslationListener;
import unnamed.ContinuousMessageListener;
import unnamed.MessageSendStatusListener;
import unnamed.DateView;
import unnamed.Logger2;
import unnamed.ChatMessageListener4;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback8;
import unnamed.DateFormatUtil;
import unnamed.ToastUtil;
import unnamed.StatusListener2;
import unnamed.ClickGuard;

/**
 * Implements many small listener interfaces so that each kind of per-item state arrives through
 * its own callback rather than in a single bind call.
 */
public class PadBubbleView extends ChannelMessageView implements ContinuousMessageListener
        , ResultCallback8, MessageSendStatusListener
        , DateView, View.OnLongClickListener, ChannelBubbleView, StatusListener2
        , ChatMessageListener4, ResultCallback5, TranslationListener, NamedItem {

    /**
     * Used as the log tag when showPad logs the parsed pad.
     */
    public static final String TAG = PadBubbleView.class.getSimpleName();

    public TextView dateText;

    public ProfileImageView profileImage;
    public TextView forwardedText;
    public TextView nameText;
    public TextView timeText;
    public TextView failToSendText;

    public TextView readStatusText;
    public View readStatusDivider;

    public View sendFailureContainer;
    public View retrySendButton;
    public View cancelSendButton;

    public LinearLayout reactionLayout;
    public TextView padTitleText;
    public TextView padCreateDateText;
    public TextView padCreatorText;
    public LinearLayout padBoxLayout;

    public TextView viewAllReplyText;

    public ConstraintLayout nameLayout;

    public FrameLayout profileContainer;

    public TextView pinnedText;

    public View savedDivider;
    public TextView savedText;

    public RelativeLayout containerLayout;

    public TextView padStatusEditingText;
    public TextView padStatusReadOnlyText;

    /**
     * Holds the raw name passed to setName, before the "unknown" fallback, so the profile tap in
     * onClick forwards the original value, which may be empty or null.
     */
    public CharSequence senderName;

    /**
     * Shown in place of padBoxLayout when the pad status is neither editing nor readonly.
     */
    public LinearLayout deletedPadLayout;

    public PadBubbleView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The base setup runs before this layout's own views are looked up.
        super.initView();

        this.dateText = (TextView) findViewById(R.id.dateTextView);
        this.reactionLayout = (LinearLayout) findViewById(R.id.reaction_layout);

        // This id comes from the docviewer module's R class, not this module's. Both click and
        // long click are registered: a tap starts a reply and a long press opens the bubble menu.
        this.containerLayout = (RelativeLayout) findViewById(com.lansabex.docviewer.R.id.container);
        this.containerLayout.setOnClickListener(this);
        this.containerLayout.setOnLongClickListener(this);

        this.profileContainer = (FrameLayout) findViewById(R.id.profile_container);

        this.profileImage = (ProfileImageView) findViewById(R.id.profileImageView);
        // Profile taps reach the smart-action branch of onClick.
        this.profileImage.setOnClickListener(this);

        this.forwardedText = (TextView) findViewById(R.id.txt_forwarded_message);
        this.nameLayout = (ConstraintLayout) findViewById(R.id.namelayout);
        this.nameText = (TextView) findViewById(R.id.nameTextView);
        this.timeText = (TextView) findViewById(R.id.timeTextView);
        this.failToSendText = (TextView) findViewById(R.id.fail_to_send_text);

        this.readStatusDivider = findViewById(R.id.read_status_divider);
        this.readStatusText = (TextView) findViewById(R.id.read_status_text);

        // Taps on the read status text are routed through onClick.
        this.readStatusText.setOnClickListener(this);

        this.pinnedText = (TextView) findViewById(R.id.pinned_msg);

        this.savedDivider = findViewById(R.id.saved_divider);
        this.savedText = (TextView) findViewById(R.id.textView_saved);

        this.padBoxLayout = (LinearLayout) findViewById(R.id.pad_box_layout);
        // A tap on the pad box only shows a toast, while a long press opens the same menu as the
        // outer container.
        this.padBoxLayout.setOnClickListener(this);
        this.padBoxLayout.setOnLongClickListener(this);

        this.viewAllReplyText = (TextView) findViewById(R.id.textViewAllReply);

        this.sendFailureContainer = findViewById(R.id.send_failure_container);
        this.retrySendButton = findViewById(R.id.retry_send_btn);
        // The retry and cancel buttons are both handled in onClick and are only visible while
        // setSendStatus reports FAILED.
        this.retrySendButton.setOnClickListener(this);
        this.cancelSendButton = findViewById(R.id.cancel_send_btn);
        this.cancelSendButton.setOnClickListener(this);

        this.padTitleText = (TextView) findViewById(R.id.padTitleText);
        this.padCreateDateText = (TextView) findViewById(R.id.padCreateDateText);
        this.padCreatorText = (TextView) findViewById(R.id.padCreatorText);

        this.padStatusReadOnlyText = (TextView) findViewById(R.id.padStatusReadOnlyText);
        this.padStatusEditingText = (TextView) findViewById(R.id.padStatusEditingText);

        this.deletedPadLayout = (LinearLayout) findViewById(R.id.deletedPadmessageLayout);

    }

    @Override
    public int getLayoutResourceId() {
        // The layout whose ids initView looks up; each findViewById there must match an id in it.
        return R.layout.list_item_bubble_channel_pad;
    }

    @Override
    public void bind(ChannelInfoModel channelInfoModel, ChannelChatItem currentItem, boolean isUpdate, ChannelViewType viewType) {
        // The base binding runs first, and the code below then reads this.chatItem as well as
        // currentItem.
        super.bind(channelInfoModel, currentItem, isUpdate, viewType);

        /**
         * Show Reply Info Text
         */
        if(hasTopLevelReplies(viewType)) {
            // Shown only when the view type has top-level replies; otherwise the label is removed
            // from the layout with GONE.
            this.viewAllReplyText.setText(getViewAllReplyString());
            this.viewAllReplyText.setVisibility(View.VISIBLE);
        } else {
            this.viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider appears only when the message is both saved and pinned, to separate the two
        // labels. A message that is saved but not pinned shows savedText without the divider.
        this.savedDivider.setVisibility(this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage() ? View.VISIBLE : View.GONE);
        this.savedText.setVisibility( (this.chatItem.isImportantMessage()) ? View.VISIBLE : View.GONE);

        // Reads the same decompressed, header-stripped content that refreshMessageText uses, so
        // both paths render the same pad.
        showPad( currentItem.getDecompressHeaderRemovedContent() );

        // In debug mode the item's debug string is written into the base class's debug text view.
        if(debugMode) {
            getDebugTextView().setText(this.chatItem.getDebugString());
        }
    }

    /**
     * If parsing returns null, nothing here is changed, so the pad views keep whatever they showed
     * before.
     */
    private void showPad(String text) {
        // parsing
        PadMessageTeamsEntry padMessageTeamsEntry = MessageTextUtil.parsePadMessageEntry(text);

        if(padMessageTeamsEntry != null) {
            PadTeamsEntry pad = padMessageTeamsEntry.pad;

            // message 폰트사이즈 적용.
            padTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            // All three texts take the same pixel size. COMPLEX_UNIT_PX makes the value count as
            // raw pixels, with no sp scaling applied.
            padCreateDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            padCreatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

            padTitleText.setText(pad.getTitle());
            // The formatted creation time and the owner are each substituted into a format string
            // resource with String.format.
            padCreateDateText.setText(String.format(CommonApplication.getAppContext().getString(R.string.pad_bubble_message_create_date), DateFormatUtil.formatDateTimeString(pad.getCreatedUtcEpochMilli())));
            padCreatorText.setText(String.format(CommonApplication.getAppContext().getString(R.string.pad_bubble_message_create_owner), pad.getOwner()));

            Logger2.logWarning("Pad " + pad.toString(), TAG);

            // Resets to the normal box first, so a view that last showed a deleted pad recovers
            // when its status is editing or readonly.
            padBoxLayout.setVisibility(View.VISIBLE);
            deletedPadLayout.setVisibility(View.GONE);

            // The status is trimmed and matched case-insensitively, so " Editing " counts as
            // editing. Any other value, including an empty one, hides the box and shows the
            // deleted layout instead.
            if(pad.getStatus().trim().equalsIgnoreCase("editing")) {
                padStatusEditingText.setVisibility(View.VISIBLE);
                padStatusReadOnlyText.setVisibility(View.GONE);
            } else if(pad.getStatus().trim().equalsIgnoreCase("readonly")) {
                padStatusReadOnlyText.setVisibility(View.VISIBLE);
                padStatusEditingText.setVisibility(View.GONE);
            } else {
                deletedPadLayout.setVisibility(View.VISIBLE);
                padBoxLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public ViewGroup getReactionLayout() {
        return this.reactionLayout;
    }

    @Override
    public void handleMessage(RecallState recallState, String statusText, ChatType chatType, boolean isDeleteBySupervisor) {
        // A locked message hides the read status even when statusText is non-empty, so the lock
        // check must stay first.
        if(isMessageLocked(chatType, isDeleteBySupervisor)) {
            this.readStatusText.setVisibility(View.GONE);
            this.readStatusDivider.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(statusText)) {
            // The text colour is chosen from the status text itself through getStatusTextColor.
            this.readStatusText.setText(statusText);
            this.readStatusText.setTextColor(getStatusTextColor(statusText));
            this.readStatusText.setVisibility(View.VISIBLE);
            this.readStatusDivider.setVisibility(View.VISIBLE);
        } else {
            this.readStatusText.setVisibility(View.GONE);
            this.readStatusDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if(isForwarded) {
            // The label is always the fixed "forwarded" string resource.
            this.forwardedText.setVisibility(View.VISIBLE);
            String forwardedString = CommonApplication.getAppContext().getString(R.string.forwarded);
            this.forwardedText.setText(forwardedString);
        } else {
            this.forwardedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        // When showProfile is false the whole container is hidden, which also hides the image
        // itself.
        if(showProfile) {
            // The container is shown only for the first message of a run, which is when showProfile
            // is true.
            this.profileContainer.setVisibility(View.VISIBLE);

            // member type 4: external user
            if(this.chatItem.getMemberType() == 4) {
                // External users get an image built from their id and name; the URL is not passed.
                ProfileImageLoader2.loadExternalUserProfileImage(this.profileImage, senderId, senderName);
            } else {
                // Other senders load from the URL, along with the sender's user type code.
                ProfileImageLoader2.loadProfileImageWithStatus(this.profileImage, senderId, profileImageUrl, this.chatItem.getSenderUserTypeCd());
            }
        } else {
            this.profileContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A blocked click returns before every branch here, so super.onClick is skipped as well.
        if(ClickGuard.isClickBlocked()) {
            return;
        }

        if(view == this.padBoxLayout) {

            // A pad box tap calls no listener method, yet it still needs both a listener and an
            // item before it shows the toast.
            if(this.chatItemClickListener != null && this.chatItem != null) {
                ToastUtil.showToastSafely(getContext(), CommonApplication.getAppContext().getString(R.string.pad_bubble_message_click_message));
            }

        } else if(view == this.readStatusText) {

            if(this.chatItemClickListener != null && this.chatItem != null) {
                this.chatItemClickListener.onMessageEdit(this.chatItem);
            }

        } else if(view == this.containerLayout) {

            if(this.chatItemClickListener != null && this.chatItem != null) {
                // A tap on the outer container starts a reply to this message.
                this.chatItemClickListener.onMessageReply(this.chatItem);
            }

        } else if(view == this.profileImage) {

            if(this.chatItemClickListener != null) {
                // Passes the name stored by setName rather than the text shown in nameText, so an
                // empty name is not replaced by "unknown" here.
                this.chatItemClickListener.onSmartAction(
                        this,
                        this.chatItem.getSenderId(),
                        senderName,
                        this.chatItem.getSenderUserTypeCd(),
                        this.chatItem.getSenderEpId());
            }

        } else if(view == this.retrySendButton) {

            if(this.chatItemClickListener != null) {
                this.chatItemClickListener.onMessageForward(this.chatItem);
            }

        } else if(view == this.cancelSendButton) {

            if(this.chatItemClickListener != null) {
                this.chatItemClickListener.onMessageDelete(this.chatItem);
            }

        }

        // The base handler runs after this class's branches for every view that gets past the
        // click guard, matched here or not.
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {

        // Only the container and the pad box open the long-press menu, and only when both a
        // listener and an item are present.
        if((view == this.containerLayout || view == this.padBoxLayout) && this.chatItemClickListener != null && chatItem != null) {
            // Messages whose recall succeeded or that were deleted get neither the vibration nor
            // the menu.
            if(this.chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS && this.chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                // A 5 ms vibration gives touch feedback before the menu opens.
                vibrator.vibrate(5);
                this.chatItemClickListener.onMessageBubbleLongPress(this, this.chatItem, false);
            }
        }

        // Always returns true, so Android treats the long press as consumed and no normal click
        // follows it, even when no menu was opened.
        return true;
    }

    @Override
    public void setChannelChatItemClickListener(ChatMessageListener2 chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    @Override
    public void setContinuousMessage(boolean isContinuousMessage) {
        if(isContinuousMessage) {
            // A continuation of a run from the same sender hides the image and the name row, but
            // not profileContainer, which onResult controls.
            this.profileImage.setVisibility(View.GONE);
            this.nameLayout.setVisibility(View.GONE);
        } else {
            this.profileImage.setVisibility(View.VISIBLE);
            this.nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence displayDate) {
        // A null or empty date hides the date header rather than showing a blank line.
        if(TextUtils.isEmpty(displayDate)) {
            this.dateText.setVisibility(View.GONE);
        } else {
            this.dateText.setVisibility(View.VISIBLE);
            this.dateText.setText(displayDate);
        }
    }

    @Override
    public void setName(CharSequence name) {
        // Stored before the fallback below, so senderName keeps the raw value.
        this.senderName = name;

        if(TextUtils.isEmpty(name)) {
            // An empty name is displayed as the "unknown" string resource.
            name = getContext().getResources().getText(R.string.unknown);
        }

        this.nameText.setText(name);
    }

    @Override
    public void setSendStatus(SendStatus state) {
        // Only FAILED shows the failure container and its text; every other status hides both.
        if(state == SendStatus.FAILED) {
            this.sendFailureContainer.setVisibility(View.VISIBLE);
            this.failToSendText.setVisibility(View.VISIBLE);
        } else {
            this.sendFailureContainer.setVisibility(View.GONE);
            this.failToSendText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        // This overload carries pin state: the first argument says whether the message is pinned
        // and the second names who pinned it.
        if(isPinned) {
            this.pinnedText.setVisibility(View.VISIBLE);
            try {
                // The name is wrapped in bold tags and passed through Html.fromHtml as the
                // argument to the pinnedby format string.
                String finalName = "<b>" + pinnedBy + "</b>";
                String resultText = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml(finalName));
                this.pinnedText.setText(resultText);
            } catch (Exception e) {
                e.printStackTrace();
                this.pinnedText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }
        } else {
            this.pinnedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTimeText() {
        // The time appears only once the message status is SUCCESS; a pending or failed message
        // shows no time.
        if(this.chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            this.timeText.setVisibility(View.GONE);
        } else {
            this.timeText.setVisibility(View.VISIBLE);
            this.timeText.setText(getFormattedMsgTime());
        }
    }

    @Override
    public void refreshMessageText() {
        // Re-runs showPad from the current item's content, which also reapplies the current font
        // size to the pad texts.
        showPad( this.chatItem.getDecompressHeaderRemovedContent() );
    }
}
