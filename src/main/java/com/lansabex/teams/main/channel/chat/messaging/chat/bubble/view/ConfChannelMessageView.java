/*
 * Renders a channel chat bubble for a web conference start or end event, choosing its look from
 * confType. confType is fixed at construction, either from the chat item type or from a raw code.
 * initView assigns every view field and wires their click handlers to this object, so it must run
 * before bind or any setter that uses those fields. bind calls the base bind, shows or hides the
 * view-all-replies text, and runs updateMessageText, which fills the summary and channel id and
 * then calls updateConferenceStatus. Taps are handed to whichever ChatMessageListener2 was last
 * set, together with the bound chatItem or the derived messageSummary.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.ChatMessageListener2;
import unnamed.ChatMessageListener4;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.ClickGuard;
import unnamed.FontSizeUtil;
import unnamed.HighlightTextUtil;
import unnamed.MessageActionListener;
import unnamed.MessageSendStatusListener;
import unnamed.NamedItem;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ChatTextUtil;
import unnamed.StringUtils;

public class ConfChannelMessageView extends ChannelMessageView implements BubbleTextView.OnLongClickUrlListener, ResultCallback5, NamedItem, MessageSendStatusListener, DateView,
                                                                           ChatMessageListener4, ContinuousMessageListener, View.OnLongClickListener, unnamed.ChannelBubbleView {

    // 10019: web conference started, 10020: web conference ended
    public int confType;

    public RelativeLayout containerLayout;

    public FrameLayout profileContainer;
    public ProfileImageView profileImageView;
    public ConstraintLayout nameLayout;
    public TextView nameTextView;
    public TextView timeTextView;
    public CharSequence name;

    public TextView failToSendText;

    public View readStatusDivider;
    public TextView readStatusText;

    public TextView viewAllReplyText;

    public View sendFailureContainer;
    public View retrySendButton;
    public View cancelSendButton;
    public View selectedBgView;

    public LinearLayout reactionLayout;

    public TextView dateTextView;


    /**
     * Any item type other than CHAT_TYPE_WC_START, including null, maps to 10020, so only that one
     * type gives the started layout.
     */
    public ConfChannelMessageView(Context context, ChannelChatItem.ChatItemType chatItemType) {
        super(context);
        if (chatItemType == ChannelChatItem.ChatItemType.CHAT_TYPE_WC_START) {
            confType = 10019;
        } else {
            confType = 10020;
        }
    }

    /**
     * The code is stored without validation, and updateConferenceStatus renders any value other
     * than 10019 as the ended state.
     */
    public ConfChannelMessageView(Context context, int confType) {
        super(context);
        this.confType = confType;
    }

    @Override
    public void initView() {
        super.initView();

        dateTextView = findViewById(R.id.dateTextView);

        selectedBgView = findViewById(R.id.seleted_bg_view);

        // The container id comes from a different module's R class, so the inflated layout must
        // hold a view with that id or the listener calls below will fail.
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);

        profileContainer = findViewById(R.id.profile_container);
        profileImageView = findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(this);

        nameLayout = findViewById(R.id.namelayout);
        nameTextView = findViewById(R.id.nameTextView);
        timeTextView = findViewById(R.id.timeTextView);

        failToSendText = findViewById(R.id.fail_to_send_text);

        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);

        reactionLayout = findViewById(R.id.reaction_layout);

        viewAllReplyText = findViewById(R.id.textViewAllReply);

        sendFailureContainer = findViewById(R.id.send_failure_container);

        retrySendButton = findViewById(R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);

        cancelSendButton = findViewById(R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);

        messageLayout = findViewById(R.id.messageLayout);
        // These lookups search only inside messageLayout, so the conference views must be its
        // descendants in the layout.
        confImageView = messageLayout.findViewById(R.id.confImageView);
        confImageView.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
        mainText = messageLayout.findViewById(R.id.mainTextView);
        subText = messageLayout.findViewById(R.id.subTextView);
        summaryText = messageLayout.findViewById(R.id.summaryText);

        audioParticipantStatusLayout = messageLayout.findViewById(R.id.rl_audio_conf_participant_status);
        audioParticipantStatusLayout.setOnClickListener(this);
        joinConferenceText = messageLayout.findViewById(R.id.tv_join_audio_conference);
        joinConferenceText.setOnClickListener(this);
    }



    @Override
    public void bind(ChannelInfoModel channelInfoModel, ChannelChatItem chatItem, boolean hidden, ChannelViewType viewType) {
        super.bind(channelInfoModel, chatItem, hidden, viewType);

        // When the base class reports no top-level replies for this view type, GONE removes the
        // reply link from the layout entirely.
        if (hasTopLevelReplies(viewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(VISIBLE);
        } else {
            viewAllReplyText.setVisibility(GONE);
        }

        // updateMessageText reads the chatItem field, not this method's parameter.
        updateMessageText();

        if (debugMode) {
            getDebugTextView().setText(this.chatItem.getDebugString());
        }
    }

    public TextView mainText;
    public TextView subText;

    public View messageLayout;
    public ImageView confImageView;

    public BubbleTextView summaryText;

    public TextView joinConferenceText;
    public RelativeLayout audioParticipantStatusLayout;

    public String messageSummary;
    public String messageString;

    /**
     * Sanitizes the item's text, converts HTML to plain text, and highlights it for the message
     * type using the size limit and the current text size. It then adds links and stores the
     * conference channel id in messageSummary before refreshing the status views. A null message
     * returns at once, leaving summaryText, messageString, messageSummary and the status views as
     * they were for the previously bound item.
     */
    public final void updateMessageText() {
        CharSequence message = chatItem.getMessageText();
        MessageType msgType = chatItem.getMsgType();

        if (message == null) {
            return;
        }

        messageString = StringUtils.sanitize(message.toString());

        String parsedMessage = ChatTextUtil.htmlToPlainText(messageString);
        CharSequence spannableContent = HighlightTextUtil.buildMessageText(parsedMessage, msgType, FontSizeUtil.getTextSizeLimit(), summaryText.getTextSize());
        summaryText.setText(spannableContent, TextView.BufferType.SPANNABLE);

        // Runs after setText so that links are applied to the spannable text just set.
        TeamsStringUtils.addLinksToView(summaryText, "");

        // The channel id is parsed from the raw message, not the sanitized or plain text, and a
        // tap on the participant-status layout sends it to the listener.
        messageSummary = ChatTextUtil.getConfChannelId(message.toString());
        updateConferenceStatus();
    }


    /**
     * The started code 10019 shows the join link and participant status and hides the summary.
     * Every other code shows the ended texts, hides both controls and shows the summary in their
     * place. Both branches set the same icon.
     */
    public final void updateConferenceStatus() {
        if (confType == 10019) {
            confImageView.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
            mainText.setText(R.string.web_conference_started);
            subText.setText(R.string.join_web_conference);

            joinConferenceText.setText(R.string.join_web_conference);
            joinConferenceText.setVisibility(VISIBLE);
            audioParticipantStatusLayout.setVisibility(VISIBLE);
            summaryText.setVisibility(GONE);
        } else {
            confImageView.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
            mainText.setText(R.string.end_web_conference);
            subText.setText(R.string.web_conference_ended);
            joinConferenceText.setVisibility(GONE);
            audioParticipantStatusLayout.setVisibility(GONE);
            summaryText.setVisibility(VISIBLE);
        }
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_conference_teams;
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void handleMessage(RecallState msgRecallStatus, String unreadCount, ChatType chatType, boolean isForwarded) {
        // A locked message hides the read count whatever unreadCount holds. Otherwise a null or
        // empty count also hides it, and the text and its divider are always shown or hidden
        // together.
        if (isMessageLocked(chatType, isForwarded)) {
            readStatusText.setVisibility(GONE);
            readStatusDivider.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(unreadCount)) {
                readStatusText.setText(unreadCount);
                readStatusText.setTextColor(getStatusTextColor(unreadCount));
                readStatusText.setVisibility(VISIBLE);
                readStatusDivider.setVisibility(VISIBLE);
            } else {
                readStatusText.setVisibility(GONE);
                readStatusDivider.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onUrlLongClick(View view, String url) {
        // A long press on a link is sent to the container, so it gets the same vibration and
        // bubble long-press callback as a long press on the bubble itself.
        containerLayout.performLongClick();
    }

    @Override
    public void onResult(boolean showProfile,String profileImageUrl, String senderId, String senderName) {
        // When the profile is not shown, GONE removes the whole profile area from the layout, not
        // just the image.
        if(showProfile) {
            profileContainer.setVisibility(VISIBLE);
            // Member type 4 loads through the external-user loader with the sender name; all others load
            // by sender id and user type.
            if (chatItem.getMemberType() == 4) {
                ProfileImageLoader2.loadExternalUserProfileImage(profileImageView, senderId, senderName);
            } else {
                ProfileImageLoader2.loadProfileImageWithStatus(profileImageView, senderId, profileImageUrl, chatItem.getSenderUserTypeCd());
            }
        } else {
            profileContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // When tryPost returns true the click is dropped before any branch runs, and super.onClick
        // is skipped too.
        if (ClickGuard.tryPost()) {
            return;
        }
        if (v == readStatusText) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageEdit(chatItem);
            }
        } else if (v == containerLayout) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        } else if (v == profileImageView) {
            if (chatItemClickListener != null) {
                // Passes the name last stored by setName, which may be empty even though the
                // screen shows the unknown placeholder.
                chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), name, chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
            }
        } else if (v == retrySendButton) {
            if (chatItemClickListener != null)
                chatItemClickListener.onMessageForward(chatItem);
        } else if (v == cancelSendButton) {
            if (chatItemClickListener != null)
                chatItemClickListener.onMessageDelete(chatItem);
        } else if (v == audioParticipantStatusLayout) {
            if (chatItemClickListener != null) {
                // Passes the channel id parsed in updateMessageText, which stays null until that
                // method has run with a non-null message.
                chatItemClickListener.onMentionClicked(messageSummary);
            }
        } else if (v == joinConferenceText) {
            if (chatItemClickListener != null) {
                // Uses the displayed summary text, which is plain text after highlighting,
                // normalized, rather than the raw messageString.
                String messageStr = summaryText.getText().toString();
                String normalizedMessage = StringUtils.normalizeText(messageStr);
                chatItemClickListener.onSenderOpened(normalizedMessage);
            }
        }
        // Every click that gets past the guard also reaches the base handler after the branch
        // above.
        super.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == containerLayout) {
            // Recalled or deleted messages get no vibration and no callback. The method still
            // returns true, so the event is consumed, and so is a long press on readStatusText,
            // which has no action here.
            if (chatItemClickListener != null && chatItem != null
                    && chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS
                    && chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                vibrator.vibrate(5L);
                chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
            }
        }
        return true;
    }

    @Override
    public void setChannelChatItemClickListener(ChatMessageListener2 channelChatItemClickListener) {
        chatItemClickListener = channelChatItemClickListener;
    }

    @Override
    public void onHeightChanged(int height) {
        // do nothing
    }

    @Override
    public void setContinuousMessage(boolean isContinuousMessage) {
        // Only profileImageView is toggled here, while onResult controls profileContainer, so both
        // must be visible for the avatar to appear.
        if (isContinuousMessage) {
            profileImageView.setVisibility(GONE);
            nameLayout.setVisibility(GONE);
        } else {
            profileImageView.setVisibility(VISIBLE);
            nameLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(GONE);
        } else {
            dateTextView.setVisibility(VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setName(CharSequence name) {
        // Keeps the raw name for onClick, but displays the localized unknown string when the name
        // is null or empty.
        CharSequence myName = this.name = name;
        if (TextUtils.isEmpty(myName)) {
            myName = getContext().getResources().getText(R.string.unknown);
        }

        nameTextView.setText(myName);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            selectedBgView.setVisibility(VISIBLE);
        } else {
            selectedBgView.setVisibility(GONE);
        }
    }

    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus sendStatus) {
        // Only FAILED shows the retry and cancel container and the failure text; any other status,
        // including null, hides them.
        if (sendStatus == MessageSendStatusListener.SendStatus.FAILED) {
            sendFailureContainer.setVisibility(VISIBLE);
            failToSendText.setVisibility(VISIBLE);
        } else {
            sendFailureContainer.setVisibility(GONE);
            failToSendText.setVisibility(GONE);
        }
    }

    public void updateTimeText() {
        // The time is shown only when the core SendStatus from chatItem is SUCCESS. This is a
        // different enum from the listener SendStatus that drives setSendStatus.
        if (chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            timeTextView.setVisibility(GONE);
        } else {
            timeTextView.setVisibility(VISIBLE);
            timeTextView.setText(getFormattedMsgTime());
        }
    }
}
