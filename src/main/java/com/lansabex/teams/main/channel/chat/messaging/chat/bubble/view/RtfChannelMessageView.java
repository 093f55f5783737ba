/*
 * Shows an RTF table message as a chat bubble. bind sets the view-all-replies link, the saved
 * label and its divider, and the text size. It also stores the RTF content converted to plain text
 * in decodedContent, which a tap on the RTF area copies through the listener. The list sets the
 * date, name, read status, forwarded and pinned labels, send status, time and profile through
 * separate callbacks. Taps and long presses are routed to chatItemClickListener according to which
 * view was hit.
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
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.ChatMessageListener4;
import unnamed.ContinuousMessageListener;
import unnamed.ClickGuard;
import unnamed.DateView;
import unnamed.FontSizeUtil;
import unnamed.MessageSendStatusListener;
import unnamed.NamedItem;
import unnamed.ProfileImageLoader2;
import unnamed.ChannelBubbleView;
import unnamed.ReactionLayoutProvider;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.StatusListener2;
import unnamed.StringUtils;

public class RtfChannelMessageView extends ChannelMessageView implements NamedItem, ResultCallback5, MessageSendStatusListener, DateView, ChannelBubbleView, ChatMessageListener4, ResultCallback8, StatusListener2, ReactionLayoutProvider, ContinuousMessageListener, View.OnLongClickListener {
    public TextView dateTextView;
    public TextView nameTextView;
    public TextView timeTextView;
    /**
     * Raw name from setName, possibly empty, which is passed to onSmartAction when the avatar is
     * tapped.
     */
    public CharSequence senderName;
    public RelativeLayout container;
    public FrameLayout profileContainer;
    public ConstraintLayout nameLayout;
    public ProfileImageView profileImageView;
    public TextView forwardedText;
    public TextView failToSendText;
    public TextView readStatusText;
    public View readStatusDivider;
    public TextView pinnedMessageText;
    public View savedDivider;
    public TextView savedText;

    public View rtfContainer;
    public TextView chatText;

    /**
     * Plain text of the bound RTF content, refreshed on every bind and handed to onTextCopied when
     * the RTF area is tapped.
     */
    public String decodedContent;

    public LinearLayout reactionLayout;
    public TextView viewAllReplyText;

    public View selectedBgView;
    public View sendFailureContainer;
    public View retrySendButton;
    public View cancelSendButton;

    public RtfChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        dateTextView = findViewById(R.id.dateTextView);
        reactionLayout = findViewById(R.id.reaction_layout);

        selectedBgView = findViewById(R.id.seleted_bg_view);

        container = findViewById(com.lansabex.docviewer.R.id.container);
        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
        profileContainer = findViewById(R.id.profile_container);

        profileImageView = findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        forwardedText = findViewById(R.id.txt_forwarded_message);
        nameLayout = findViewById(R.id.namelayout);
        nameTextView = findViewById(R.id.nameTextView);
        timeTextView = findViewById(R.id.timeTextView);
        failToSendText = findViewById(R.id.fail_to_send_text);
        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);

        pinnedMessageText = findViewById(R.id.pinned_msg);
        savedDivider = findViewById(R.id.saved_divider);
        savedText = findViewById(R.id.textView_saved);

        rtfContainer = findViewById(R.id.rtf_container);
        rtfContainer.setOnClickListener(this);
        rtfContainer.setOnLongClickListener(this);
        chatText = findViewById(R.id.chatText);

        viewAllReplyText = findViewById(R.id.textViewAllReply);
        sendFailureContainer = findViewById(R.id.send_failure_container);
        retrySendButton = findViewById(R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);
        cancelSendButton = findViewById(R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_rtf_teams;
    }

    @Override
    public void bind(ChannelInfoModel currentChannel, ChannelChatItem channelChatItem, boolean positionPlaying, ChannelViewType viewType) {
        super.bind(currentChannel, channelChatItem, positionPlaying, viewType);

        // The replies link shows only when hasTopLevelReplies allows it for this view type.
        if(hasTopLevelReplies(viewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);
        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider between the pinned and saved labels appears only when the message is both
        // important and pinned.
        if(chatItem.isImportantMessage() && chatItem.isPinnedMessage()) {
            savedDivider.setVisibility(View.VISIBLE);
        } else {
            savedDivider.setVisibility(View.GONE);
        }

        if(chatItem.isImportantMessage()) {
            savedText.setVisibility(View.VISIBLE);
        } else {
            savedText.setVisibility(View.GONE);
        }

        channelChatItem.isForwardedMessage();
        // The decompressed content, with its header removed, is converted from RTF to plain text
        // and kept for copying.
        decodedContent = StringUtils.rtfToPlainText(channelChatItem.getDecompressHeaderRemovedContent());

        // Applies the current font size; onTextSizeChanged does the same when the size changes
        // later.
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        if( ChannelMessageView.debugMode ) {
            getDebugTextView().setText(chatItem.getDebugString());
        }
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void handleMessage(RecallState recallState, String readStatusString, ChatType channelType, boolean hasAllStatus) {
        // A locked message hides the read status and its divider; otherwise both show only for a
        // non-empty status string, coloured by getStatusTextColor.
        if( isMessageLocked(channelType, hasAllStatus) ) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(readStatusString)) {
                readStatusText.setText(readStatusString);
                readStatusText.setTextColor(getStatusTextColor(readStatusString));
                readStatusText.setVisibility(View.VISIBLE);
                readStatusDivider.setVisibility(View.VISIBLE);
            } else {
                readStatusText.setVisibility(View.GONE);
                readStatusDivider.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        // The label text comes from the forwarded string resource, looked up through the
        // application context.
        if(isForwarded) {
            forwardedText.setVisibility(View.VISIBLE);
            String text = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(text);
        } else {
            forwardedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        if(showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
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
        // Clicks are dropped when ClickGuard.tryPost() returns true; otherwise the matching branch
        // below runs and the superclass then sees the click.
        if(ClickGuard.tryPost()) {
            return;
        }

        // Read status taps call onMessageEdit; the retry and cancel buttons call onMessageForward
        // and onMessageDelete.
        if( view == readStatusText) {
            if(chatItemClickListener!=null && chatItem!=null) {
                chatItemClickListener.onMessageEdit(chatItem);
            }
        } else if( view == container) {
            if(chatItemClickListener!=null && chatItem!=null) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        } else if( view == profileImageView) {

            if(chatItemClickListener!=null) {
                chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), senderName, chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
            }
        } else if( view == rtfContainer) {
            // Copying is skipped when the decoded content is null or empty.
            if(chatItemClickListener!=null && !TextUtils.isEmpty(decodedContent)) {
                chatItemClickListener.onTextCopied(decodedContent);
            }
        } else if( view == retrySendButton) {
            if( chatItemClickListener != null ) {
                chatItemClickListener.onMessageForward(chatItem);
            }
        } else if( view == cancelSendButton) {
            if( chatItemClickListener != null ) {
                chatItemClickListener.onMessageDelete(chatItem);
            }
        }

        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on chatText is passed on to the container, which re-enters this method with
        // the container as the view.
        if( view == chatText) {
            container.performLongClick();
        } else if( view == container || view == rtfContainer) {
            // Always returns true; messages in a recall-success or recall-deleted state get no
            // vibration and no menu.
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
    public void onTextSizeChanged() {
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }

    @Override
    public void setContinuousMessage(boolean isContinousMessage) {
        // GONE takes the avatar and name row out of the layout, so they use no space on
        // consecutive messages.
        if(isContinousMessage) {
            profileImageView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        } else {
            profileImageView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        // A null or empty date hides the date header.
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setName(CharSequence name) {
        // The raw name is stored before the unknown label is substituted, so senderName can be
        // empty while the view shows a label.
        senderName = name;
        if(TextUtils.isEmpty(name)) {
            name = getContext().getResources().getText(R.string.unknown);
        }
        nameTextView.setText(name);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected) {
            selectedBgView.setVisibility(View.VISIBLE);
        } else {
            selectedBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus sendStatus) {
        // Only FAILED shows the failure text and the retry/cancel container; every other status
        // hides both.
        if(sendStatus == MessageSendStatusListener.SendStatus.FAILED) {
            sendFailureContainer.setVisibility(View.VISIBLE);
            failToSendText.setVisibility(View.VISIBLE);
        } else {
            sendFailureContainer.setVisibility(View.GONE);
            failToSendText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        // Unpinned messages hide the pinned label.
        if(isPinned) {
            pinnedMessageText.setVisibility(View.VISIBLE);
            try {
                // The name is wrapped in bold markup before formatting.
                String text = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml("<b>"+pinnedBy+"</b>"));
                pinnedMessageText.setText(text);
            } catch (Exception e){
                // If formatting throws, the label and name are joined with a space instead.
                e.printStackTrace();
                pinnedMessageText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>"+pinnedBy+"</b>"));
            }
        } else {
            pinnedMessageText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTimeText() {
        // Time shows only when the message status is SUCCESS, so pending or failed sends show no
        // time.
        if( chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS ) {
            timeTextView.setVisibility(View.VISIBLE);
            CharSequence time = getFormattedMsgTime();
            timeTextView.setText(time);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    public void onStatusChanged(int status) {}

}
