/*
 * Draws one sticker message in a channel chat list and keeps its pieces in step with what the host
 * reports about the message. initView finds every child view and registers this object as the
 * click listener on the container, avatar, read-status text and the retry and cancel buttons; it
 * also registers the long-click listener on the container and the read-status text. bind then runs
 * the superclass binding and sets the reply link and saved markers from the inherited chatItem.
 * The interface callbacks (date, name, profile, send status, read status, forwarded, pinned) each
 * show or hide one part of the bubble. Clicks and long presses are routed to the inherited
 * chatItemClickListener.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.ChannelActions;
import unnamed.ChatMessageListener4;
import unnamed.ChatMessageView;
import unnamed.ContinuousMessageListener;
import unnamed.ClickGuard;
import unnamed.DateView;
import unnamed.MessageSendStatusListener;
import unnamed.NamedItem;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.StatusListener2;

public class SticonChannelMessageView extends ChannelMessageView implements NamedItem, ResultCallback5,
        MessageSendStatusListener, DateView, ChatMessageView,
        ChatMessageListener4, ResultCallback8, StatusListener2, ContinuousMessageListener,
        View.OnLongClickListener, unnamed.ChannelBubbleView {

    public ImageView sticonImage;
    public TextView timeText;
    public TextView dateText;

    public View savedDivider;
    public TextView savedText;

    public LinearLayout reactionLayout;
    public View selectedBackgroundView;
    public View readStatusDivider;
    public TextView readStatusText;
    public RelativeLayout containerLayout;
    public FrameLayout profileContainer;
    public ProfileImageView profileImage;
    public ConstraintLayout nameLayout;
    public TextView nameText;
    public TextView forwardedText;
    public TextView pinnedText;
    public TextView failToSendText;
    public View sendFailureContainer;
    public View retrySendButton;
    public View cancelSendButton;
    /**
     * Holds the raw name from setName, which may be empty or null, and the avatar click passes it
     * on unchanged rather than the "unknown" text shown on screen.
     */
    public CharSequence senderName;
    public TextView externalUserSticonText;
    public TextView viewAllReplyText;

    public SticonChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_sticon_teams;
    }

    @Override
    public TextView getSticonTextForExternalUserView() {
        return externalUserSticonText;
    }

    @Override
    public ImageView getSticonView() {
        return sticonImage;
    }

    @Override
    public TextView getSticonTextView() {
        return null;
    }

    @Override
    public void initView() {
        // Every view field below stays null until this method assigns it, so the setters and
        // callbacks assume initView has already run.
        super.initView();

        dateText = findViewById(R.id.dateTextView);
        reactionLayout = findViewById(R.id.reaction_layout);

        selectedBackgroundView = findViewById(R.id.seleted_bg_view);
        // The container ID comes from a different package's R class than the other IDs.
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);

        profileContainer = findViewById(R.id.profile_container);
        profileImage = findViewById(R.id.profileImageView);
        profileImage.setOnClickListener(this);

        nameLayout = findViewById(R.id.namelayout);
        nameText = findViewById(R.id.nameTextView);
        timeText = findViewById(R.id.timeTextView);

        forwardedText = findViewById(R.id.txt_forwarded_message);

        failToSendText = findViewById(R.id.fail_to_send_text);
        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        // The read-status text also gets the long-click listener, but onLongClick only acts on the
        // container, so a long press here does nothing and is still consumed.
        readStatusText.setOnLongClickListener(this);

        pinnedText = findViewById(R.id.pinned_msg);

        savedDivider = findViewById(R.id.saved_divider);
        savedText = findViewById(R.id.textView_saved);

        sticonImage = findViewById(R.id.sticon_view);
        externalUserSticonText = findViewById(R.id.external_user_sticon_text_view);

        viewAllReplyText = findViewById(R.id.textViewAllReply);

        sendFailureContainer = findViewById(R.id.send_failure_container);

        retrySendButton = findViewById(R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);

        cancelSendButton = findViewById(R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);
    }

    @Override
    public void bind(ChannelInfoModel channelModel, ChannelChatItem messageItem, boolean isFirstMessage, ChannelViewType channelViewType) {
        super.bind(channelModel, messageItem, isFirstMessage, channelViewType);

        // The "view all replies" link is shown only when the inherited hasTopLevelReplies says so
        // for this view type, and is otherwise removed from layout with GONE.
        if (hasTopLevelReplies(channelViewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);
        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider needs both flags, while the saved label needs only the important flag; for
        // example, an important message that is not pinned shows the saved label with no divider.
        savedDivider.setVisibility(chatItem.isImportantMessage() && chatItem.isPinnedMessage() ? View.VISIBLE : View.GONE);
        savedText.setVisibility(chatItem.isImportantMessage() ? View.VISIBLE : View.GONE);
    }

    public void updateTimeText() {
        // Any status other than SUCCESS hides the time text and leaves its old text in place.
        if (chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            timeText.setVisibility(GONE);
            return;
        }

        timeText.setVisibility(VISIBLE);
        timeText.setText(getFormattedMsgTime());
    }

    @Override
    public void setContinuousMessage(boolean isContinuousMessage) {
        // Only the avatar and name row are toggled here; profileContainer is controlled separately
        // by onResult, so both must allow it for the avatar to appear.
        if (isContinuousMessage) {
            profileImage.setVisibility(GONE);
            nameLayout.setVisibility(GONE);
        } else {
            profileImage.setVisibility(VISIBLE);
            nameLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        if (TextUtils.isEmpty(date)) {
            dateText.setVisibility(GONE);
        } else {
            dateText.setVisibility(VISIBLE);
            dateText.setText(date);
        }
    }

    @Override
    public void setName(CharSequence name) {
        this.senderName = name;
        // A null or empty name falls back to the R.string.unknown resource.
        CharSequence displayName = TextUtils.isEmpty(name) ? getContext().getResources().getText(R.string.unknown) : name;
        nameText.setText(displayName);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The superclass runs first, so its own selection handling happens before the highlight
        // background is shown or hidden.
        super.setSelected(isSelected);
        if (isSelected) {
            selectedBackgroundView.setVisibility(View.VISIBLE);
        } else {
            selectedBackgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        // When showProfile is false, the whole profile container is hidden and no image is loaded.
        if (showProfile) {
            profileContainer.setVisibility(VISIBLE);
            // Member type 4 loads the avatar with the sender name and no status. Every other type
            // loads it with the profile image URL and the sender user type.
            if (chatItem.getMemberType() == 4) {
                ProfileImageLoader2.loadExternalUserProfileImage(profileImage, senderId, senderName);
            } else {
                ProfileImageLoader2.loadProfileImageWithStatus(profileImage, senderId, profileImageUrl, chatItem.getSenderUserTypeCd());
            }
            return;
        }
        profileContainer.setVisibility(GONE);
    }

    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus status) {
        // Only FAILED shows the failure container and its message; every other status hides both.
        if (status == MessageSendStatusListener.SendStatus.FAILED) {
            sendFailureContainer.setVisibility(View.VISIBLE);
            failToSendText.setVisibility(View.VISIBLE);
        } else {
            sendFailureContainer.setVisibility(View.GONE);
            failToSendText.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(RecallState recall, String readStatus, ChatType channelType, boolean isTempSeq) {
        // The lock check wins over any read status, so a locked message hides the read info even
        // when readStatus has text.
        if (isMessageLocked(channelType, isTempSeq)) {
            readStatusText.setVisibility(GONE);
            readStatusDivider.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(readStatus)) {
            readStatusText.setText(readStatus);
            // The colour is derived from the status string itself through the inherited
            // getStatusTextColor.
            readStatusText.setTextColor(getStatusTextColor(readStatus));
            readStatusText.setVisibility(VISIBLE);
            readStatusDivider.setVisibility(VISIBLE);
        } else {
            readStatusText.setVisibility(GONE);
            readStatusDivider.setVisibility(GONE);
        }
    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if (isForwarded) {
            forwardedText.setVisibility(VISIBLE);
            // The label is the fixed forwarded string, read from the application context rather
            // than this view's context.
            String forwardedStatus = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(forwardedStatus);
        } else {
            forwardedText.setVisibility(GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        if (isPinned) {
            pinnedText.setVisibility(View.VISIBLE);
            // The bolded name is passed as a format argument. If formatting throws, the fallback
            // appends the name after the bare string. A null pinnedBy becomes the text "null" in
            // both paths.
            try {
                pinnedBy = "<b>" + pinnedBy + "</b>";
                String pinedByText = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml(pinnedBy));
                pinnedText.setText(pinedByText);
            } catch (Exception e) {
                e.printStackTrace();
                String pinedByText = getContext().getString(R.string.pinnedby) + " " + Html.fromHtml(pinnedBy);
                pinnedText.setText(pinedByText);
            }
        } else {
            // Hiding the label leaves its previous text in place.
            pinnedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A true result from ClickGuard.tryPost drops the click entirely, including
        // notifyViewClicked.
        if (ClickGuard.tryPost()) {
            return;
        }

        // Each tapped view maps to exactly one listener call, and a null listener skips the call.
        if (v == readStatusText) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageEdit(chatItem);
            }
        } else if (v == containerLayout) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        } else if (v == profileImage) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), senderName, chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
            }
        } else if (v == retrySendButton) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onMessageForward(chatItem);
            }
        } else if (v == cancelSendButton) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onMessageDelete(chatItem);
            }
        }

        // The superclass handler runs after every click that passes the guard, including clicks on
        // views not matched above.
        super.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press acts only on the container, and only for messages whose recall state is
        // neither RECALL_SUCCESS nor RECALL_DELETED; it gives a 5 ms vibration first.
        if (v == containerLayout && chatItemClickListener != null && chatItem != null) {
            if (chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS && chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                vibrator.vibrate(5L);
                chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
            }
        }

        // Returning true consumes every long press, even ignored ones, so Android does not follow
        // it with a normal click.
        return true;
    }

    @Override
    public void onHeightChanged(int nameHeight) {

    }

}
