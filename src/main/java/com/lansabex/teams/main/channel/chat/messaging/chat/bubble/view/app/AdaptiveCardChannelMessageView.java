/*
 * Shows one Adaptive Card message as a row in a channel chat list: the rendered card plus its
 * header, labels and status, and turns card actions into listener calls or browser launches.
 * initView must run first, since every other method uses the views it looks up. renderCard stores
 * the entity and host config that the submit and show-card handlers read later. It also places the
 * main card as the container's first child, where show-card inserts its sub-card next to it. An
 * expiry overlay is kept current by a runnable that reposts itself; renderCard starts it and
 * detaching or an error message cancels it.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.AdaptiveCardMessageEntity;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.OpenUrlAction;
import io.adaptivecards.objectmodel.ShowCardAction;
import io.adaptivecards.objectmodel.SubmitAction;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AdaptiveCardRenderer2;
import unnamed.AppStorage;
import unnamed.ChannelBubbleView;
import unnamed.ChatMessageListener4;
import unnamed.ChatroomMemberLookup;
import unnamed.ClickGuard;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.DeviceUtil;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.ResultCallback8;
import unnamed.NamedItem;
import unnamed.ResultCallback5;
import unnamed.StatusListener2;
import unnamed.VisibilityControl;

/**
 * Acts as the card renderer's action handler (onAction, onMediaPlay, onMediaStop) as well as the
 * message row. Taps and long presses from several child views all arrive at this one object and
 * are told apart by view identity.
 */
public class AdaptiveCardChannelMessageView extends ChannelMessageView
        implements DateView, ChatMessageListener4, ChannelBubbleView, NamedItem, StatusListener2, ResultCallback8, VisibilityControl, ResultCallback5, AdaptiveCardRenderer2, ContinuousMessageListener, View.OnLongClickListener, ICardActionHandler {
    /**
     * Tag passed to every Logger call in this view.
     */
    public static final String TAG = AdaptiveCardChannelMessageView.class.getSimpleName();

    public TextView dateTextView;
    public TextView nameTextView;
    public TextView readStatusText;
    public View readStatusDivider;
    public ProfileImageView profileImageView;
    public TextView forwardedText;
    /**
     * Set by renderCard. handleSubmitAction reads its appId, and the expiry checks read its expiry
     * time, so both depend on a card having been rendered.
     */
    public AdaptiveCardMessageEntity cardMessageEntity;
    public TextView timeTextView;
    public ConstraintLayout nameLayout;
    /**
     * Raw sender name as passed to setName, kept without the "unknown" fallback; onClick passes
     * this value to onSmartAction.
     */
    public CharSequence name;
    /**
     * Holds the main rendered card at child index 0 and, after a show-card action, the sub-card at
     * index 1.
     */
    public FrameLayout appMessageContainer;
    public FragmentManager fragmentManager;
    /**
     * Host config from renderCard, reused so sub-cards from show-card actions render with the same
     * settings as the main card.
     */
    public HostConfig hostConfig;
    public TextView onlyVisibleToYouText;
    public RelativeLayout containerLayout;
    public ConstraintLayout appContainer;
    /**
     * Overlay shown once the card has expired; it is clickable and routes to onMessageReply.
     */
    public View appDisableView;
    public View selectedBackgroundView;
    public FrameLayout profileContainer;
    public LinearLayout reactionLayout;

    public TextView pinnedMessageText;
    public View savedDivider;
    public TextView savedText;
    public TextView viewAllReplyText;

    public AdaptiveCardChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The super call runs first; the lookups below need the layout from getLayoutResourceId to
        // be in place.
        super.initView();
        this.dateTextView = findViewById(R.id.dateTextView);
        this.reactionLayout = findViewById(R.id.reaction_layout);
        this.selectedBackgroundView = findViewById(R.id.seleted_bg_view);
        this.containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        // The same click and long-click listeners go on several views; onClick and onLongClick
        // compare the view against these fields to choose a branch.
        this.containerLayout.setOnClickListener(this);
        this.containerLayout.setOnLongClickListener(this);

        this.profileContainer = findViewById(R.id.profile_container);
        this.profileImageView = findViewById(R.id.profileImageView);
        this.profileImageView.setOnClickListener(this);
        this.forwardedText = findViewById(R.id.txt_forwarded_message);
        this.onlyVisibleToYouText = findViewById(R.id.only_visible_to_you);

        this.nameLayout = findViewById(R.id.namelayout);
        this.nameTextView = findViewById(R.id.nameTextView);
        this.timeTextView = findViewById(R.id.timeTextView);
        this.readStatusDivider = findViewById(R.id.read_status_divider);
        this.readStatusText = findViewById(R.id.read_status_text);
        this.readStatusText.setOnClickListener(this);
        this.readStatusText.setOnLongClickListener(this);

        this.appContainer = findViewById(R.id.app_container);
        this.appMessageContainer = findViewById(R.id.app_message_container);
        this.appMessageContainer.setOnClickListener(this);
        this.appMessageContainer.setOnLongClickListener(this);

        this.appDisableView = findViewById(R.id.app_disable_view);
        this.appDisableView.setOnClickListener(this);

        this.pinnedMessageText = findViewById(R.id.pinned_msg);

        this.savedDivider = findViewById(R.id.saved_divider);
        this.savedText = findViewById(R.id.textView_saved);
        this.viewAllReplyText = findViewById(R.id.textViewAllReply);
    }

    @Override
    public void onHeightChanged(int chatListWidth) {
        // Width is the list width minus 72dp when the profile column shows, or 32dp when it does
        // not, capped at 450dp. For example, a 400dp list with a profile gives min(328, 450) =
        // 328dp. A 1000dp list gives min(928, 450) = 450dp.
        int appContainerMaxWidth = Math.min((chatListWidth - DisplayUtils.dpToPxRounded(getContext(), (showProfile ? 72 : 32))), DisplayUtils.dpToPxRounded(getContext(), 450));
        ViewGroup.LayoutParams layoutParams = appContainer.getLayoutParams();
        layoutParams.width = appContainerMaxWidth;
        appContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(ChannelInfoModel channel, ChannelChatItem chat, boolean canAllReply, ChannelViewType channelViewType) {
        super.bind(channel, chat, canAllReply, channelViewType);

        // The reply link text comes from getViewAllReplyString and is shown only when
        // hasTopLevelReplies approves this view type.
        if (hasTopLevelReplies(channelViewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);
        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider appears only when the message is both saved and pinned, so it only separates
        // the two labels when both are visible.
        savedDivider.setVisibility(this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage() ? VISIBLE : GONE);
        savedText.setVisibility(this.chatItem.isImportantMessage() ? VISIBLE : GONE);
    }

    @Override
    public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedAdaptiveCard) {
        Logger.logWarning("onAction", TAG);

        // The action is dropped when ClickGuard.tryPostDelayed(1000) reports true.
        if (ClickGuard.tryPostDelayed(1000)) {
            return;
        }

        // Each of the three handled types has its own handler below; Custom actions and any other
        // type do nothing.
        ActionType actType = baseActionElement.GetElementType();
        if (actType == ActionType.Submit) {
            handleSubmitAction(baseActionElement, renderedAdaptiveCard);
        } else if (actType == ActionType.ShowCard) {
            handleShowCardAction(baseActionElement);
        } else if (actType == ActionType.OpenUrl) {
            handleOpenUrlAction(baseActionElement);
        } else if (actType == ActionType.Custom) {
            // custom actions are ignored
        }
    }

    public final void handleOpenUrlAction(BaseActionElement baseActionElement) {
        Logger.logWarning("onAction :: onOpenUrl", TAG);
        OpenUrlAction openUrlAction = (baseActionElement instanceof ShowCardAction) ? (OpenUrlAction) baseActionElement : OpenUrlAction.dynamic_cast(baseActionElement);
        // When the element cannot be converted, a toast is shown and no URL is opened.
        if (openUrlAction == null) {
            Toast.makeText(CommonApplication.getAppContext(), "Unable to convert BaseActionElement to OpenUrlAction object model.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A URL that passes isAppCardImageUrl with host "openchatroom" does not open a browser.
        // Instead, its "emails" query value is split on ';' and handed to onTagsSelected. For
        // example, emails=a;b gives the array {a, b}. A URL with no such parameter does nothing at
        // all. Any other host falls through to the browser launch.
        if (ChatroomMemberLookup.isAppCardImageUrl(openUrlAction.GetUrl())) {
            Uri uri = Uri.parse(openUrlAction.GetUrl());

            if (TextUtils.equals(uri.getHost(), "openchatroom")) {
                String emails = uri.getQueryParameter("emails");
                if (emails == null) {
                    return;
                }
                String[] tagEmails = emails.split(";");
                if (chatItemClickListener != null) {
                    chatItemClickListener.onTagsSelected(tagEmails);
                }
                return;
            }
        }

        Logger.logWarning("onAction :: onOpenUrl : openUrlAction : " + openUrlAction.GetUrl(), TAG);
        try {
            // Clearing the component and selector while adding CATEGORY_BROWSABLE makes the system
            // resolve the intent only by action, category and URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrlAction.GetUrl()));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The intent is started from the currently resumed activity rather than the
            // application context; without one, only a toast appears.
            Activity currentActivity = GlobalApplication.getResumedActivity();
            if (currentActivity != null) {
                currentActivity.startActivity(intent);
            } else {
                Toast.makeText(CommonApplication.getAppContext(), "onOpenUrl currentActivity is null", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(CommonApplication.getAppContext(), R.string.multiwindow_dragNdrop_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    public final void handleShowCardAction(BaseActionElement baseActionElement) {
        Logger.logWarning("onAction :: onShowCard", TAG);

        ShowCardAction showCardAction = (baseActionElement instanceof ShowCardAction) ? (ShowCardAction) baseActionElement : ShowCardAction.dynamic_cast(baseActionElement);
        if (showCardAction == null) {
            Toast.makeText(CommonApplication.getAppContext(), "Unable to convert BaseActionElement to ShowCardAction object model.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The nested card is rendered with this view as its action handler, so its buttons come
        // back through onAction, using the host config kept by renderCard.
        RenderedAdaptiveCard showCard = AdaptiveCardRenderer.getInstance().render(appMessageContainer.getContext(), (android.support.v4.app.FragmentManager) null, showCardAction.GetCard(), this, hostConfig);
        // Index 1 is the slot for the shown sub-card, next to the main card at index 0. Removing
        // the old child first means a second show-card action replaces the first instead of
        // stacking. Inserting at index 1 needs a child already at index 0, which renderCard or
        // setCardErrorMessage provides.
        View showView = appMessageContainer.getChildAt(1);
        if (showView != null) {
            appMessageContainer.removeView(showView);
        }
        appMessageContainer.addView(showCard.getView(), 1);
    }

    public final void handleSubmitAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedAdaptiveCard) {
        Logger.logWarning("onAction :: onSubmit", TAG);
        try {
            // Keys are added in three layers, and later puts overwrite earlier ones with the same
            // key. First come fixed context fields, then the submit action's data, then the card's
            // input values. For example, action data containing "language" replaces the device
            // language, and an input with that id would in turn replace both.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", cardMessageEntity.appId);

            jsonObject.put("target", "channel");
            jsonObject.put("targetId", chatItem.getServerChannelId());
            jsonObject.put("messageId", chatItem.getMessageId());
            jsonObject.put("msgKey", chatItem.getMessageKey());
            // msgKey and messageKey carry the same message key.
            jsonObject.put("messageKey", chatItem.getMessageKey());

            Date curDate = new Date();
            // The local date, time and zone offset are taken from one Date instance, so all three
            // describe the same moment.
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat df3 = new SimpleDateFormat("ZZZZZ");
            jsonObject.put("localDate", df1.format(curDate));
            jsonObject.put("localTime", df2.format(curDate));
            jsonObject.put("timeZone", df3.format(curDate));
            jsonObject.put("language", DeviceUtil.getLanguage());

            // merge the submit action's own data
            SubmitAction submitAction = (baseActionElement instanceof SubmitAction) ? (SubmitAction) baseActionElement : SubmitAction.dynamic_cast(baseActionElement);
            // When the action's data is missing, empty or not valid JSON, it is skipped, and the
            // payload is still sent with the other fields.
            if ((submitAction != null) && (!TextUtils.isEmpty(submitAction.GetDataJson()))) {
                Logger.logWarning("onAction :: submitAction.GetDataJson() :: " + submitAction.GetDataJson(), TAG);
                try {
                    JSONObject actionData = new JSONObject(submitAction.GetDataJson());
                    Iterator<String> iterator = actionData.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        jsonObject.put(key, actionData.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // values entered in the card's inputs
            for (Map.Entry<String, String> entry : renderedAdaptiveCard.getInputs().entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            // The indented dump is built only when verbose logging is on.
            if (Logger.isVerboseEnabled()) {
                Logger.logWarning("onAction :: " + jsonObject.toString(2), TAG);
            }

            if (chatItemClickListener != null) {
                chatItemClickListener.onPayloadReceived(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void handleMessage(RecallState recallStatus, String label, ChatType chatType, boolean isNotice) {
        // A locked message hides the status label and its divider whatever the label says.
        // Otherwise they show only for a non-empty label, colored by getStatusTextColor.
        if (isMessageLocked(chatType, isNotice)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(label)) {
                readStatusText.setText(label);
                readStatusText.setTextColor(getStatusTextColor(label));
                readStatusText.setVisibility(VISIBLE);
                readStatusDivider.setVisibility(VISIBLE);
            } else {
                readStatusText.setVisibility(View.GONE);
                readStatusDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if (isForwarded) {
            forwardedText.setVisibility(View.VISIBLE);
            String forwardedMsg = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(forwardedMsg);
        } else {
            forwardedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        if (showProfile) {
            profileContainer.setVisibility(VISIBLE);
            // Member type 4 loads the picture from the sender id and name. Every other type uses
            // the image URL and the sender user type code.
            if (chatItem.getMemberType() == 4) {
                AppStorage.loadExternalUserProfileImage(profileImageView, senderId, senderName);
            } else {
                AppStorage.loadProfileImageWithStatus(profileImageView, senderId, profileImageUrl, chatItem.getSenderUserTypeCd());
            }
        } else {
            profileContainer.setVisibility(GONE);
        }
    }

    public final Runnable expiryRunnable = new Runnable() {
        @Override
        public void run() {
            // The card entity may be null if the runnable fires before any card is rendered; then
            // nothing changes.
            if (cardMessageEntity == null) {
                return;
            }
            // Remaining time is recomputed on each run. The repost waits that long plus 10
            // seconds, so the next run finds the delay at zero or below and shows the overlay. For
            // example, 60 s left gives a run at about 70 s. removeCallbacks first keeps at most
            // one pending copy.
            long expiryDelay = cardMessageEntity.getExpiredDataTimeMillisecond() - System.currentTimeMillis();
            if (expiryDelay <= 0) {
                appDisableView.setVisibility(View.VISIBLE);
            } else {
                appDisableView.setVisibility(View.GONE);
                removeCallbacks(this);
                postDelayed(this, expiryDelay + DateUtils.SECOND_IN_MILLIS * 10);
            }
        }
    };

    @Override
    public void renderCard(AdaptiveCardMessageEntity cardMessageEntity, FragmentManager fragmentManager, View renderedCard, HostConfig hostConfig) {
        this.cardMessageEntity = cardMessageEntity;
        this.fragmentManager = fragmentManager;
        this.hostConfig = hostConfig;
        // Earlier children, including a sub-card from a previous show-card action or an error
        // text, are cleared so the new card sits alone at index 0.
        appMessageContainer.removeAllViews();
        appMessageContainer.addView(renderedCard);

        // app expiry support
        long expiryDelay = cardMessageEntity.getExpiredDataTimeMillisecond() - System.currentTimeMillis();
        if (expiryDelay <= 0) {
            appDisableView.setVisibility(View.VISIBLE);
        } else {
            appDisableView.setVisibility(View.GONE);
            removeCallbacks(this.expiryRunnable);
            postDelayed(this.expiryRunnable, expiryDelay + DateUtils.SECOND_IN_MILLIS * 10);
        }

        if (ChannelMessageView.debugMode) {
            getDebugTextView().setText(this.chatItem.getDebugString());
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_adaptive_card_teams;
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.tryPost reports true, the click is dropped entirely, including the super
        // call.
        if (ClickGuard.tryPost()) {
            return;
        }

        if (v == containerLayout) {
            // Tapping the bubble opens a reply unless the message is only visible to the current
            // user. Tapping the expiry overlay opens a reply without that check.
            if (chatItemClickListener != null && chatItem != null && !chatItem.isOnlyVisibleToYou()) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        } else if (v == profileImageView) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), name, chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
            }
        } else if (v == readStatusText) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageEdit(chatItem);
            }
        } else if (v == appDisableView) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        }

        // The super handler runs for every click that passes the guard, after any branch above.
        super.onClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the pending expiry check so nothing stays queued against this view once it
        // leaves the window.
        removeCallbacks(expiryRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == containerLayout || v == appMessageContainer) {
            // Messages whose recall status is RECALL_SUCCESS or RECALL_DELETED get no long-press
            // menu and no vibration.
            if (chatItemClickListener != null && chatItem != null && chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS && chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                vibrator.vibrate(5);
                chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
            }
        }
        // Returning true consumes every long press on these views, even when no menu was opened.
        return true;
    }

    @Override
    public void setAsOnlyVisibleToYou(boolean visible) {
        // Showing the label also hides reactions; the false branch leaves reactionLayout as it is.
        if (visible) {
            onlyVisibleToYouText.setVisibility(View.VISIBLE);
            reactionLayout.setVisibility(View.GONE);
        } else {
            onlyVisibleToYouText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCardErrorMessage(String errorMessage) {
        // The expiry runnable is stopped and the overlay hidden, so a pending run cannot cover the
        // error text. The text then replaces all card views, showing as black on white.
        removeCallbacks(expiryRunnable);
        appDisableView.setVisibility(GONE);
        TextView errorMessageTextView = new TextView(appMessageContainer.getContext());
        errorMessageTextView.setText(errorMessage);
        errorMessageTextView.setTextColor(Color.BLACK);
        errorMessageTextView.setBackgroundColor(Color.WHITE);
        appMessageContainer.removeAllViews();
        appMessageContainer.addView(errorMessageTextView);
    }

    @Override
    public void setContinuousMessage(boolean isContinuousMessage) {
        // Rows that continue a run of messages hide the avatar and the name header; other rows
        // show both.
        if (isContinuousMessage) {
            this.profileImageView.setVisibility(GONE);
            this.nameLayout.setVisibility(GONE);
        } else {
            this.profileImageView.setVisibility(VISIBLE);
            this.nameLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Media play and stop events from the card renderer are ignored.
     */
    @Override
    public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

    }

    @Override
    public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

    }

    @Override
    public void setDate(CharSequence date) {
        // A null or empty date hides the date header.
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(GONE);
        } else {
            dateTextView.setVisibility(VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setName(CharSequence name) {
        this.name = name;
        // Only the displayed text falls back to the "unknown" string; the field keeps the original
        // value.
        if (TextUtils.isEmpty(name)) {
            name = getContext().getResources().getText(R.string.unknown);
        }
        nameTextView.setText(name);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // The selection highlight is a separate background view toggled together with the
            // view's own selected state.
            selectedBackgroundView.setVisibility(VISIBLE);
        } else {
            selectedBackgroundView.setVisibility(GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        if (isPinned) {
            pinnedMessageText.setVisibility(VISIBLE);
            try {
                // The sender name is wrapped in bold HTML and passed as the format argument of the
                // "pinned by" string. If formatting throws, the catch appends the name after the
                // unformatted string instead.
                String pinnedMessage = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml("<b>" + pinnedBy + "</b>"));
                pinnedMessageText.setText(pinnedMessage);
            } catch (Exception e) {
                e.printStackTrace();
                pinnedMessageText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }
        } else {
            pinnedMessageText.setVisibility(GONE);
        }
    }

    @Override
    public void updateTimeText() {
        // The time is shown only for messages whose send status is SUCCESS, so pending or failed
        // sends show no time.
        if (chatItem.getMessageStatus() != SendStatus.SUCCESS) {
            timeTextView.setVisibility(GONE);
        } else {
            timeTextView.setVisibility(VISIBLE);
            timeTextView.setText(getFormattedMsgTime());
        }
    }
}
