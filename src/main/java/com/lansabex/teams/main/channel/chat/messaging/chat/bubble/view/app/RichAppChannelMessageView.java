/*
 * Renders one channel chat bubble whose body is a rich app message, drawn by a TeamsAppMessageView
 * placed in appMessageContainer. initView looks up the child views of list_item_bubble_rich_teams
 * and registers this view as click and long-click listener. bind and the callbacks of the
 * implemented interfaces then show or hide the date, name, time, read status, forwarded, pinned,
 * saved, reply and only-visible labels. Taps on the bubble, the avatar, the status text and items
 * inside the app message become calls on chatItemClickListener, carrying the chat item or its
 * message id and key. The setters use the fields initView fills, so they rely on it having run
 * first.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.appmessage.view.AppMessageViewTeamsOnclickListener;
import com.lansabex.teams.appmessage.view.TeamsAppMessageView;
import com.lansabex.teams.appmessage.view.TeamsAppMessageViewAdapter;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.AppTextMessageTarget;
import unnamed.ChannelBubbleView;
import unnamed.ChatMessageListener4;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.ClickGuard;
import unnamed.NamedItem;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.StatusListener2;
import unnamed.StringUtils;
import unnamed.VisibilityControl;

public class RichAppChannelMessageView extends ChannelMessageView implements DateView, ChatMessageListener4, AppTextMessageTarget, NamedItem, ResultCallback5, ResultCallback8, StatusListener2, ChannelBubbleView, VisibilityControl, ContinuousMessageListener, AppMessageViewTeamsOnclickListener, View.OnLongClickListener {

    public RelativeLayout containerLayout;
    public FrameLayout profileContainer;
    public ProfileImageView profileImageView;
    public ConstraintLayout nameLayout;
    public TextView nameText;
    public TextView timeText;
    public TextView readStatusText;
    public TextView forwardedText;
    /**
     * Raw sender name exactly as given to setName, possibly null or empty; onClick passes this
     * value, not the displayed fallback text, to onSmartAction.
     */
    public CharSequence name;
    public TextView onlyVisibleText;
    public LinearLayout reactionLayout;
    public View readStatusDivider;
    public TextView pinnedText;
    public TextView savedText;
    public View savedDivider;
    public TextView viewAllReplyText;
    public View selectedBackground;
    public FrameLayout appMessageContainer;
    /**
     * Null until setAppTextMessage first gets a non-empty body, then replaced by a new instance on
     * each such call.
     */
    public TeamsAppMessageView appMessageView;

    public TextView dateText;

    public RichAppChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        dateText = (TextView) findViewById(R.id.dateTextView);
        reactionLayout = findViewById(R.id.reaction_layout);

        selectedBackground = findViewById(R.id.seleted_bg_view);
        // The container id comes from com.lansabex.docviewer.R, not the app's R. It must still exist in
        // list_item_bubble_rich_teams, or the cast and the listener calls below fail.
        containerLayout = (RelativeLayout) findViewById(com.lansabex.docviewer.R.id.container);
        // This view listens to both the container and readStatusText, so onClick and onLongClick
        // tell the sources apart by comparing the view against these fields.
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);
        profileContainer = (FrameLayout) findViewById(R.id.profile_container);

        profileImageView = (ProfileImageView) findViewById(R.id.profileImageView);
        // The avatar gets only a click listener, so long presses on it never reach onLongClick.
        profileImageView.setOnClickListener(this);
        forwardedText = (TextView) findViewById(R.id.txt_forwarded_message);
        onlyVisibleText = (TextView) findViewById(R.id.only_visible_to_you);

        nameLayout = (ConstraintLayout) findViewById(R.id.namelayout);
        nameText = (TextView) findViewById(R.id.nameTextView);
        timeText = (TextView) findViewById(R.id.timeTextView);
        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = (TextView) findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);
        pinnedText = (TextView) findViewById(R.id.pinned_msg);
        savedDivider = findViewById(R.id.saved_divider);
        savedText = (TextView) findViewById(R.id.textView_saved);
        appMessageContainer = (FrameLayout) findViewById(R.id.app_message_container);
        viewAllReplyText = (TextView) findViewById(R.id.textViewAllReply);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_rich_teams;
    }

    @Override
    public void bind(ChannelInfoModel info, ChannelChatItem chatItem, boolean isMine, ChannelViewType channelViewType) {
        super.bind(info, chatItem, isMine, channelViewType);
        // The reply line is hidden in the else branch, so a view that is bound again does not keep
        // a previous reply count.
        if (hasTopLevelReplies(channelViewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);

        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }
        // The divider appears only when the message is both important and pinned, separating the
        // two labels; for example, important but unpinned shows savedText with no divider, and
        // pinned-only shows neither saved element.
        savedDivider.setVisibility((this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage()) ? View.VISIBLE : View.GONE);
        savedText.setVisibility((this.chatItem.isImportantMessage()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void handleMessage(RecallState recallState, String text, ChatType chatType, boolean isMine) {
        // A locked message hides the status text and its divider whatever text holds.
        if (isMessageLocked(chatType, isMine)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
            return;
        }

        // Null or empty text hides both; the text and its divider are always shown or hidden
        // together, and the colour is chosen by getStatusTextColor for this text.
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
        // When showProfile is false the whole container is hidden, while setContinuousMessage
        // toggles only the image and name row.
        if (showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
            // Member type 4 goes to the external-user loader, which takes senderName instead of
            // profileImageUrl and sender user type.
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
        // When ClickGuard.tryPost returns true the click is dropped entirely, including the
        // super.onClick call at the end.
        if (ClickGuard.tryPost()) return;
        if (view == containerLayout) {
            if (this.chatItemClickListener != null && this.chatItem != null) {
                // A message visible only to the current user does not open the reply flow on tap.
                if (!this.chatItem.isOnlyVisibleToYou()) {
                    this.chatItemClickListener.onMessageReply(this.chatItem);
                }
            }
        } else if (view == profileImageView) {
            if (chatItemClickListener != null) {
                // The name here can be empty even while nameText shows the unknown label, because
                // setName stores the raw value.
                chatItemClickListener.onSmartAction(this, this.chatItem.getSenderId(),
                        name, this.chatItem.getSenderUserTypeCd(), this.chatItem.getSenderEpId());
            }
        } else if (view == readStatusText) {
            if (chatItemClickListener != null && this.chatItem != null)
                chatItemClickListener.onMessageEdit(this.chatItem);
        }
        // Runs for every click that passes the guard, whether one of the branches acted or none
        // matched.
        super.onClick(view);
    }

    @Override
    public void setContinuousMessage(boolean continuous) {
        // Only the image and the name row are toggled; profileContainer keeps the visibility set
        // by onResult.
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
        // A null or empty date hides the date header.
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
        // An empty or null name displays the unknown string, while this.name keeps the raw value.
        if (TextUtils.isEmpty(name))
            nickName = this.getContext().getResources().getText(R.string.unknown);
        else
            nickName = name;
        nameText.setText(nickName);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected runs first, then the overlay view mirrors the flag.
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
            // getString formats the bolded name into the pinnedby resource; if that throws, the
            // fallback joins the unformatted resource string, a space and the bolded name.
            try {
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
    public void onClickActionButton(ActionDialog dialog, int buttonIndex) {
        if (chatItemClickListener != null && dialog != null) {
            chatItemClickListener.onClickActionButton(dialog, buttonIndex);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == containerLayout) {
            // The bubble menu opens only when a listener and item exist and the message has not
            // been successfully recalled.
            if (this.chatItemClickListener != null && this.chatItem != null &&
                    this.chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS) {
                this.vibrator.vibrate(5);
                this.chatItemClickListener.onMessageBubbleLongPress(this, this.chatItem, false);
            }
        }
        // true is returned for every source, readStatusText included, so each long press is
        // consumed even when nothing is done.
        return true;
    }

    @Override
    public void setAsOnlyVisibleToYou(boolean isForYou) {
        if (isForYou) {
            onlyVisibleText.setVisibility(View.VISIBLE);
            // The false branch hides only the label and does not make reactionLayout visible
            // again.
            reactionLayout.setVisibility(View.GONE);
        } else {
            onlyVisibleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAppTextMessage(CharSequence body) {
        // An empty or null body returns before anything changes, so an earlier app message view
        // stays in the container.
        if (TextUtils.isEmpty(body))
            return;

        // A new TeamsAppMessageView is built on every call. The body is formatted with
        // StringUtils.toPlainText before it is drawn.
        appMessageView = new TeamsAppMessageView(getContext());
        String bodyDoc = body.toString();
        bodyDoc = StringUtils.toPlainText(bodyDoc, true);
        appMessageView.draw(bodyDoc);

        // The cast expects the recycler view's adapter to be a TeamsAppMessageViewAdapter;
        // registering this view routes taps inside the app message to this view's
        // AppMessageViewTeamsOnclickListener methods below.
        TeamsAppMessageViewAdapter adapterApp = (TeamsAppMessageViewAdapter) appMessageView.getAppMessageRecyclerView().getAdapter();
        adapterApp.setAppMessageTeamsViewOnclickListener(this);

        // Clearing first keeps at most one app message view in the container when the method runs
        // again.
        appMessageContainer.removeAllViews();
        appMessageContainer.addView(appMessageView);
        // In debug mode the debug text view shows the chat item's debug string.
        if (ChannelMessageView.debugMode) {
            getDebugTextView().setText(chatItem.getDebugString());
        }
    }

    @Override
    public void onClickBodyImage(String clickMessage, int eventAction) {
        // Null click messages are ignored; otherwise the message and event code go to
        // onAttachmentAction.
        if (chatItemClickListener != null && clickMessage != null) {
            chatItemClickListener.onAttachmentAction(clickMessage, eventAction);
        }
    }

    @Override
    public void onClickTeamsActionButton(Object actionButton, int eventAction) {
        // The action is forwarded with this bubble's message id and key so the listener knows
        // which message it belongs to.
        if ((chatItemClickListener != null) && (actionButton != null) && (chatItem != null)) {
            chatItemClickListener.onAttachmentAction(actionButton, eventAction, chatItem.getMessageId(), chatItem.getMessageKey());
        }
    }

    @Override
    public void onClickTeamsActionButton(String emojiName) {
        // This overload reports removal of the named reaction for this bubble's message id and
        // key.
        if (chatItemClickListener != null && emojiName != null && chatItem != null) {
            chatItemClickListener.onReactionRemoved(emojiName, chatItem.getMessageId(), chatItem.getMessageKey());
        }
    }

    @Override
    public void onClickTeamsAppLink(String channelId) {
        // Opens the linked channel and passes the id of the message that held the link.
        if (chatItemClickListener != null && channelId != null && this.chatItem != null) {
            chatItemClickListener.onChannelOpened(channelId, this.chatItem.getMessageId());
        }
    }

    @Override
    public void onClickLinkUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity run from a context that is not an Activity. A URL with no
        // handling app throws ActivityNotFoundException, which is caught and logged here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDirectActionButton(String reaction) {
        if (chatItemClickListener != null && chatItem != null) {
            // Reports the added reaction with this bubble's message id and key.
            chatItemClickListener.onReactionAdded(reaction, this.chatItem.getMessageId(), this.chatItem.getMessageKey());
        }
    }

    /**
     * Empty: height changes cause no update in this view.
     */
    @Override
    public void onHeightChanged(int difference) {
    }

    @Override
    public void updateTimeText() {
        // The time shows only for SUCCESS; any other send status hides it.
        if (chatItem.getMessageStatus() == SendStatus.SUCCESS) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getFormattedMsgTime());
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

}
