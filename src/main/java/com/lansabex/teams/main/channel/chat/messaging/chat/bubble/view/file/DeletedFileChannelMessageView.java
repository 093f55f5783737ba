/*
 * Renders one channel chat bubble for a deleted file message, laid out from
 * list_item_bubble_file_deleted_teams with chatText as its body. initView finds the child views
 * and makes this view the click and long-click listener for the container and status text. bind
 * and the interface callbacks then show or hide the date, name, time, read status, forwarded,
 * pinned, saved and reply labels. Taps and long presses become calls on chatItemClickListener
 * carrying the chat item, and updateFontSize applies the shared font size to chatText. The setters
 * rely on the fields initView fills.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file;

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
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.ChannelBubbleView;
import unnamed.ChatMessageListener4;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.ClickGuard;
import unnamed.FontSizeTarget;
import unnamed.FontSizeUtil;
import unnamed.NamedItem;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.StatusListener2;

public class DeletedFileChannelMessageView extends ChannelMessageView implements NamedItem, ResultCallback5, DateView, ChannelBubbleView, ChatMessageListener4, ResultCallback8, StatusListener2, FontSizeTarget, ContinuousMessageListener, View.OnLongClickListener {

    public RelativeLayout containerLayout;
    public FrameLayout profileContainer;
    public ProfileImageView profileImageView;
    public ConstraintLayout nameLayout;
    public TextView nameText;
    public TextView timeText;
    public TextView readStatusText;
    public TextView forwardedText;
    /**
     * Raw name from setName, possibly null or empty; the avatar click passes it to onSmartAction
     * as is.
     */
    public CharSequence name;
    public LinearLayout reactionLayout;
    public View readStatusDivider;
    public TextView pinnedText;
    public TextView savedText;
    public View savedDivider;
    public TextView viewAllReplyText;
    public TextView dateText;
    public View selectedBackground;
    public TextView chatText;

    public DeletedFileChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        dateText = (TextView) findViewById(R.id.dateTextView);
        selectedBackground = findViewById(R.id.seleted_bg_view);
        // The container id comes from com.lansabex.docviewer.R. It must exist in
        // list_item_bubble_file_deleted_teams, or the cast fails.
        containerLayout = (RelativeLayout) findViewById(com.lansabex.docviewer.R.id.container);
        // Both container and readStatusText share this view as listener; onClick and onLongClick
        // compare the source against these fields to tell them apart.
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);
        profileContainer = (FrameLayout) findViewById(R.id.profile_container);
        profileImageView = (ProfileImageView) findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        reactionLayout = (LinearLayout) findViewById(R.id.reaction_layout);
        forwardedText = (TextView) findViewById(R.id.txt_forwarded_message);

        nameLayout = (ConstraintLayout) findViewById(R.id.namelayout);
        nameText = (TextView) findViewById(R.id.nameTextView);
        timeText = (TextView) findViewById(R.id.timeTextView);
        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = (TextView) findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);
        chatText = (TextView) findViewById(R.id.chatText);
        pinnedText = (TextView) findViewById(R.id.pinned_msg);
        savedDivider = findViewById(R.id.saved_divider);
        savedText = (TextView) findViewById(R.id.textView_saved);
        viewAllReplyText = (TextView) findViewById(R.id.textViewAllReply);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_file_deleted_teams;
    }

    @Override
    public void bind(ChannelInfoModel info, ChannelChatItem chatItem, boolean isMine, ChannelViewType channelViewType) {
        super.bind(info, chatItem, isMine, channelViewType);
        // Hiding the reply line in the else branch keeps a rebound view from showing a previous
        // count.
        if (hasTopLevelReplies(channelViewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);

        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }
        // The divider needs both flags: important and pinned shows savedText and the divider,
        // important alone shows savedText only, pinned alone shows neither.
        savedDivider.setVisibility((this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage()) ? View.VISIBLE : View.GONE);
        savedText.setVisibility((this.chatItem.isImportantMessage()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void handleMessage(RecallState recallState, String text, ChatType chatType, boolean isMine) {
        // A locked message hides status text and divider regardless of text.
        if (isMessageLocked(chatType, isMine)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
            return;
        }

        // Status text and divider move together; null or empty text hides both.
        if (!TextUtils.isEmpty(text)) {
            readStatusText.setText(text);
            readStatusText.setTextColor(getStatusTextColor(text));
            readStatusText.setVisibility(View.VISIBLE);
            readStatusDivider.setVisibility(View.VISIBLE);
        } else {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if (isForwarded) {
            forwardedText.setVisibility(View.VISIBLE);
            String text = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(text);
        } else
            forwardedText.setVisibility(View.GONE);
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        // A false showProfile hides the container with the image inside it.
        if (showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
            // Member type 4 uses the external-user loader with senderName instead of profileImageUrl and
            // sender user type.
            if (chatItem.getMemberType() == 4) {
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
        // A true result from ClickGuard.tryPost drops the click, super.onClick included.
        if (ClickGuard.tryPost()) return;
        if (view == containerLayout) {
            if (this.chatItemClickListener != null && this.chatItem != null) {
                // Every tap on the bubble with a listener and item opens the reply flow; there is
                // no only-visible check here.
                this.chatItemClickListener.onMessageReply(this.chatItem);
            }
        } else if (view == profileImageView) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onSmartAction(this, this.chatItem.getSenderId(),
                        name, this.chatItem.getSenderUserTypeCd(), this.chatItem.getSenderEpId());
            }
        } else if (view == readStatusText) {
            if (chatItemClickListener != null && this.chatItem != null)
                chatItemClickListener.onMessageEdit(this.chatItem);
        }
        // Reached for every click past the guard, even when no branch matched.
        super.onClick(view);
    }

    @Override
    public void setContinuousMessage(boolean continuous) {
        // profileContainer is left as onResult set it; only the image and name row follow the
        // continuous flag.
        if (continuous) {
            profileImageView.setVisibility(GONE);
            nameLayout.setVisibility(GONE);
        } else {
            profileImageView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        if (TextUtils.isEmpty(date)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(date);
        }
    }

    @Override
    public void setName(CharSequence name) {
        this.name = name;
        CharSequence nickName;
        // The unknown string is shown for an empty or null name, but this.name still holds the raw
        // value.
        if (TextUtils.isEmpty(name))
            nickName = this.getContext().getResources().getText(R.string.unknown);
        else
            nickName = name;
        nameText.setText(nickName);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            this.selectedBackground.setVisibility(VISIBLE);
        } else {
            this.selectedBackground.setVisibility(GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        if (isPinned) {
            pinnedText.setVisibility(View.VISIBLE);
            try {
                // If formatting the bolded name into pinnedby throws, the catch builds the text by
                // joining the resource string, a space and the bolded name.
                String pinnedByText = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml("<b>" + pinnedBy + "</b>"));
                pinnedText.setText(pinnedByText);
            } catch (Exception e) {
                e.printStackTrace();
                pinnedText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }
        } else {
            pinnedText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == containerLayout) {
            // A successfully recalled message gets no vibration or menu on long press.
            if (this.chatItemClickListener != null && this.chatItem != null &&
                    this.chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS) {
                this.vibrator.vibrate(5);
                this.chatItemClickListener.onMessageBubbleLongPress(this, this.chatItem, false);
            }
        }
        // Returning true consumes every long press, including those on readStatusText that do
        // nothing.
        return true;
    }

    @Override
    public void onHeightChanged(int difference) {
    }

    @Override
    public void updateTimeText() {
        // The time appears only when the send status is SUCCESS and is hidden for any other
        // status.
        if (chatItem.getMessageStatus() == SendStatus.SUCCESS) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getFormattedMsgTime());
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFontSize() {
        // COMPLEX_UNIT_PX takes the value from FontSizeUtil as raw pixels, with no density or font
        // scaling applied on top.
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }
}
