/*
 * Shows a channel chat message whose content is a poll as a bubble. initView looks up the child
 * views once; bind fills the reply link, the saved and pinned labels and the poll box. Callback
 * setters turn the profile, pinned, forwarded, read-status, date and send-failure parts on or off.
 * updatePoll parses the message JSON, then stores the poll's server id and a deleted flag, and
 * switches the box between in-progress, deleted and ended layouts. Clicks and long presses go to
 * chatItemClickListener with the current chatItem, and a poll click passes on the id and flag that
 * the last updatePoll left.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ChatMessageListener2;
import unnamed.ChatMessageListener4;
import unnamed.CommonUtils;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.ClickGuard;
import unnamed.FontSizeUtil;
import unnamed.Logger2;
import unnamed.ChannelBubbleView;
import unnamed.TranslationListener;
import unnamed.MessageSendStatusListener;
import unnamed.NamedItem;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.StatusListener2;
import unnamed.ThemeUtils;
import unnamed.UiUtils;

/**
 * One bubble view per message row that is reused across binds, so every state-dependent child must
 * be explicitly shown or hidden on each bind rather than left from an earlier message.
 */
public class PollChannelMessageView extends ChannelMessageView implements NamedItem, TranslationListener, MessageSendStatusListener, ChatMessageListener4, ContinuousMessageListener, DateView, ResultCallback5, ResultCallback8, StatusListener2, View.OnLongClickListener, BubbleTextView.OnLongClickUrlListener, ChannelBubbleView {

    public RelativeLayout containerLayout;
    public static final String LOG_TAG = PollChannelMessageView.class.getSimpleName();
    public TextView timeText, nameText, pinnedText, readStatusText, dateTextView;
    public TextView savedText;
    public View savedDivider;
    public TextView failToSendText, forwardedText, viewAllReplyText;
    public View sendFailureContainer, retrySendButton, cancelSendButton;
    public ProfileImageView profileImageView;
    public FrameLayout profileContainer;
    public CharSequence senderName;
    public View selectedBgView, readStatusDivider;

    public LinearLayout pollBoxLayout, pollBoxClickLayout;
    public TextView pollTitleText, pollEndDateText, pollLinkText;
    /**
     * Set true only by the "Delete" status; a status matching none of the three branches leaves
     * the value from the previous bind.
     */
    public boolean pollDeleted = false;
    /**
     * Copied from the parsed srvid on every successful parse, before the status is checked, and
     * handed to onPollClick; it stays null until the first successful parse.
     */
    public String pollServerId;
    public View pollBoxDivider;
    public FrameLayout pollSelectedContainer;
    public LinearLayout pollSelectedLayout;

    public ConstraintLayout nameLayout;
    public RelativeLayout pollBoxLinkLayout;
    public LinearLayout reactionLayout;

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void onHeightChanged(int h) {

    }

    public PollChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_poll_teams;
    }

    @Override
    public void initView() {
        super.initView();

        dateTextView = findViewById(R.id.dateTextView);
        reactionLayout = findViewById(R.id.reaction_layout);
        selectedBgView = findViewById(R.id.seleted_bg_view);
        // The container gets both listeners, so a tap on it reaches onClick (reply) and a
        // press-and-hold reaches onLongClick (bubble menu).
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);
        profileContainer = findViewById(R.id.profile_container);
        profileImageView = findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        forwardedText = findViewById(R.id.txt_forwarded_message);

        nameLayout = findViewById(R.id.namelayout);

        nameText = findViewById(R.id.nameTextView);
        timeText = findViewById(R.id.timeTextView);
        failToSendText = findViewById(R.id.fail_to_send_text);

        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = findViewById(R.id.read_status_text);
        // Tapping the read-status label routes to the edit action in onClick, and holding it is
        // handled by onLongClick, which ignores this view and just consumes the press.
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);

        pinnedText = findViewById(R.id.pinned_msg);

        savedDivider = findViewById(R.id.saved_divider);
        savedText = findViewById(R.id.textView_saved);

        pollBoxLayout = findViewById(R.id.poll_box_layout);

        viewAllReplyText = findViewById(R.id.textViewAllReply);
        sendFailureContainer = findViewById(R.id.send_failure_container);
        retrySendButton = findViewById(R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);
        cancelSendButton = findViewById(R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);

        // Uses the same id as pollBoxLayout, so both fields hold the same view; that is why
        // onClick and onLongClick match the poll box by comparing against pollBoxLayout even
        // though the listeners are set here.
        pollBoxClickLayout = findViewById(R.id.poll_box_layout);
        pollBoxClickLayout.setOnClickListener(this);
        pollBoxClickLayout.setOnLongClickListener(this);
        pollTitleText = findViewById(R.id.pollTitleText);
        pollEndDateText = findViewById(R.id.pollEndDateText);

        pollSelectedContainer = findViewById(R.id.pollselected_container);
        pollSelectedLayout = findViewById(R.id.pollselected_layout);

        pollBoxDivider = findViewById(R.id.poll_box_divider);
        pollLinkText = findViewById(R.id.chatPollLinkText);
        pollBoxLinkLayout = findViewById(R.id.poll_box_link_layout);
    }

    @Override
    public void bind(ChannelInfoModel channelInfo, ChannelChatItem chatItem, boolean isContinuous, ChannelMessageView.ChannelViewType p) {
        super.bind(channelInfo, chatItem, isContinuous, p);

        // The reply link is hidden in the else branch as well, because a reused view may still
        // show it from a previous message.
        if (hasTopLevelReplies(p)) {
            String viewAllReplyLabel = getViewAllReplyString();
            viewAllReplyText.setText(viewAllReplyLabel);
            viewAllReplyText.setVisibility(View.VISIBLE);
        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider appears only when the message is both saved and pinned, separating the two
        // labels; the saved label depends only on the saved flag.
        savedDivider.setVisibility(this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage() ? View.VISIBLE : View.GONE);
        savedText.setVisibility(this.chatItem.isImportantMessage() ? View.VISIBLE : View.GONE);

        // The poll JSON is read from the decompressed, header-stripped content, the same source
        // refreshMessageText uses.
        updatePoll(chatItem.getDecompressHeaderRemovedContent());

        if (ChannelMessageView.debugMode) {
            getDebugTextView().setText(this.chatItem.getDebugString());
        }
    }

    /**
     * Any failure, such as unparsable JSON or a null ncustomdata or status, throws inside the try
     * and is only logged, leaving the views as the previous bind set them. Title and font size are
     * applied for every parsed status, but only "InProgress", "Delete" and "End" change the rest
     * of the box.
     */
    public final void updatePoll(String text) {
        BlueJsonParser jsonParser = new BlueJsonParser();
        jsonParser.setRawEntryClass(NcustomMsgEntry.class);
        try {
            NcustomMsgEntry ncustomMsgEntry = (NcustomMsgEntry) jsonParser.parse(text);
            NcustomDataEntry ncustomDataEntry = ncustomMsgEntry.ncustomdata;

            pollServerId = ncustomDataEntry.srvid;

            String status = ncustomDataEntry.status;
            String pollTitle = ncustomDataEntry.title;
            ArrayList<String> mostvotelist = ncustomDataEntry.mostvotelist;
            String endDate = ncustomDataEntry.endtime;

            // Title, end date and link text all follow the size from FontSizeUtil, so a change of
            // the app font size takes effect on the next bind or refresh.
            pollTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            pollTitleText.setText(pollTitle);
            if (status.equals("InProgress")) {
                pollDeleted = false;
                Locale locale = Locale.getDefault();
                String lang = locale.getLanguage();

                // The end time is given in GMT and shown in the device's time zone
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                Date parsedDate = null;
                // The end time arrives as "yyyy-MM-dd HH:mm" in GMT; for example 09:30 GMT becomes
                // 18:30 on a device set to UTC+9 once formatted below with the default zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("Greenwich"));
                try {
                    parsedDate = dateFormat.parse(endDate);
                } catch (ParseException e) {
                    // On a parse failure parsedDate stays null, and the end-date string is filled
                    // with an empty time instead of aborting the bind.
                    Logger2.logError("Date parsing exception", LOG_TAG);
                }

                // Korean keeps year-first order, and every other language shows month-day-year,
                // both in 24-hour time.
                if (lang.compareTo("ko") == 0) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                } else {
                    dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", locale);
                }
                // The reformatting uses the device zone, so the displayed time is the local
                // equivalent of the GMT end time.
                dateFormat.setTimeZone(TimeZone.getDefault());
                String timeText = "";
                if (parsedDate != null) {
                    timeText = dateFormat.format(parsedDate.getTime());
                }

                pollEndDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                // The localized template receives the formatted time, or an empty string if
                // parsing failed.
                pollEndDateText.setText(String.format(CommonUtils.getStringSafe(getContext(), R.string.poll_messagebox_end_date), timeText));
                // An open poll has no result yet, so the most-voted area is hidden, and the
                // divider and "attend" link are shown.
                pollSelectedContainer.setVisibility(View.GONE);

                pollBoxDivider.setVisibility(View.VISIBLE);
                pollBoxLinkLayout.setVisibility(View.VISIBLE);

                pollLinkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                pollLinkText.setText(R.string.poll_inprogress_attend);
            } else if (status.equals("Delete")) {
                // A deleted poll shows a removal notice and hides the divider and link row, so no
                // attend or result link is offered; a tap on the box still reports pollDeleted as
                // true.
                pollDeleted = true;
                pollEndDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                pollEndDateText.setText(com.lansabex.docviewer.R.string.poll_detail_option_remove);
                pollSelectedContainer.setVisibility(View.GONE);

                pollBoxDivider.setVisibility(View.GONE);
                pollBoxLinkLayout.setVisibility(View.GONE);
            } else if (status.equals("End")) {
                // An ended poll lists each most-voted option as its own row and offers a result
                // link.
                pollDeleted = false;
                pollEndDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                pollEndDateText.setText(com.lansabex.docviewer.R.string.poll_detail_option_finish);
                if (mostvotelist != null && mostvotelist.size() > 0) {
                    pollSelectedContainer.setVisibility(View.VISIBLE);
                    // Rows from an earlier bind of this reused view are cleared first; without
                    // this, each rebind would append duplicate options.
                    pollSelectedLayout.removeAllViews();
                    for (String most : mostvotelist) {
                        TextView textView = new TextView(getContext());

                        int padding10dp = UiUtils.dpToPxRounded(textView.getContext(), 10.0F);
                        textView.setPadding(padding10dp, padding10dp, padding10dp, padding10dp);
                        // The generated rows are excluded from accessibility services.
                        textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        // Each option is one line, cut with an ellipsis at the end when too long.
                        textView.setLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPxRounded(getContext(), 17.0F));
                        // This call replaces the 17dp size set just above, so rows end up at the
                        // user's chosen font size.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                        textView.setText(most);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        pollSelectedLayout.addView(textView, params);
                    }
                } else {
                    // A null or empty list hides the area instead of showing an empty box.
                    pollSelectedContainer.setVisibility(View.GONE);
                }

                pollBoxDivider.setVisibility(View.VISIBLE);
                pollBoxLinkLayout.setVisibility(View.VISIBLE);

                pollLinkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                pollLinkText.setText(R.string.poll_messagebox_check_result);
            }
        } catch (Exception ex) {
            Logger2.logException(ex, LOG_TAG);
        }
    }

    @Override
    public void handleMessage(RecallState recallStatus, String messageStr, ChatType chatType, boolean isLocked) {
        // A locked message hides the read status even when a status string is present; otherwise
        // an empty string hides it and a non-empty one is shown in the colour getStatusTextColor
        // picks for that text.
        if (isMessageLocked(chatType, isLocked)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(messageStr)) {
            readStatusText.setText(messageStr);

            @ColorInt int textColor = getStatusTextColor(messageStr);
            readStatusText.setTextColor(textColor);
            readStatusText.setVisibility(View.VISIBLE);
            readStatusDivider.setVisibility(View.VISIBLE);
        } else {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUrlLongClick(View view, String url) {
        // A long press on a link inside the bubble is handed to the container, so it opens the
        // same bubble menu as holding the bubble.
        containerLayout.performLongClick();
    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        // The label text is read through the application context and shown only for forwarded
        // messages.
        if (isForwarded) {
            forwardedText.setVisibility(View.VISIBLE);
            String text = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(text);
        } else {
            forwardedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        if (showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
            // Member type 4 loads the image by sender id and name; every other type loads by id
            // and URL with the sender's user type code.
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
        // When ClickGuard.tryPost returns true the tap is dropped entirely, including the
        // super.onClick call below, which stops rapid repeat taps.
        if (ClickGuard.tryPost()) return;

        // Each tappable child maps to one listener action; the chatItem null check guards actions
        // that read the item.
        if (view == pollBoxLayout) {
            if (chatItemClickListener != null && this.chatItem != null) {
                chatItemClickListener.onPollClick(pollServerId, pollDeleted, this.chatItem.getServerChannelId());
            }
        } else if (view == readStatusText) {
            if (chatItemClickListener != null && this.chatItem != null) {
                chatItemClickListener.onMessageEdit(this.chatItem);
            }
        } else if (view == containerLayout) {
            if (chatItemClickListener != null && this.chatItem != null) {
                chatItemClickListener.onMessageReply(this.chatItem);
            }
        } else if (view == profileImageView) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onSmartAction(
                        this,
                        this.chatItem.getSenderId(),
                        this.senderName,
                        this.chatItem.getSenderUserTypeCd(),
                        this.chatItem.getSenderEpId()
                );
            }
        } else if (view == retrySendButton) {
            // The retry button invokes the listener's onMessageForward with the current item.
            if (chatItemClickListener != null) {
                chatItemClickListener.onMessageForward(this.chatItem);
            }
        } else if (view == cancelSendButton) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onMessageDelete(this.chatItem);
            }
        }

        // The base class also sees every click that passed the guard, after the actions here.
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the container and poll box open the menu, and never for a message whose recall
        // succeeded or was deleted; the device vibrates for 5 ms before the listener is told.
        if (view == containerLayout || view == pollBoxLayout) {
            if (chatItemClickListener != null && this.chatItem != null && this.chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS && this.chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                vibrator.vibrate(5);
                chatItemClickListener.onMessageBubbleLongPress(this, this.chatItem, false);
            }
        }
        // Always returning true consumes the long press, so no click follows it even when nothing
        // was shown.
        return true;
    }

    @Override
    public void setChannelChatItemClickListener(ChatMessageListener2 listener) {
        this.chatItemClickListener = listener;
    }

    @Override
    public void setContinuousMessage(boolean isContinuous) {
        // A continuous message from the same sender hides the avatar and name row; a
        // non-continuous one must show them again because the view is reused.
        if (isContinuous) {
            profileImageView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        } else {
            profileImageView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        // Both null and empty dates hide the date header.
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(GONE);
        } else {
            dateTextView.setVisibility(VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setName(CharSequence charSequence) {
        // The raw name is stored before the fallback, so a profile tap passes the original,
        // possibly empty, name while the label shows the "unknown" text.
        this.senderName = charSequence;
        if (TextUtils.isEmpty(charSequence)) {
            charSequence = getContext().getResources().getText(R.string.unknown);
        }
        nameText.setText(charSequence);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            selectedBgView.setVisibility(View.VISIBLE);
        } else {
            selectedBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus status) {
        // Only FAILED shows the retry and cancel controls with the failure text; any other status
        // hides them.
        if (status == MessageSendStatusListener.SendStatus.FAILED) {
            sendFailureContainer.setVisibility(View.VISIBLE);
            failToSendText.setVisibility(View.VISIBLE);
        } else {
            sendFailureContainer.setVisibility(View.GONE);
            failToSendText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        if (isPinned) {
            pinnedText.setVisibility(View.VISIBLE);

            try {
                // The pinner's name is wrapped in bold markup and inserted into the "pinned by"
                // string.
                Spanned spannedPinnedBy = Html.fromHtml("<b>" + pinnedBy + "</b>");
                String result = CommonApplication.getAppContext().getString(R.string.pinnedby, spannedPinnedBy);
                pinnedText.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
                // If formatting throws, the label falls back to the template text followed by a
                // space and the bold name.
                pinnedText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }

        } else {
            pinnedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTimeText() {
        // The time is shown only after a successful send; pending or failed messages show no time.
        if (chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getFormattedMsgTime());
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshMessageText() {
        // Rebuilds the poll box from the current item content without running the rest of bind, so
        // reply, saved and pinned parts keep their state.
        updatePoll(chatItem.getDecompressHeaderRemovedContent());
    }
}
