/*
 * Hosts one rendered Adaptive Card inside a received-message chat bubble, routes the card's
 * actions and covers the card with an overlay once it expires. inflateLayout must run first,
 * because it looks up the views that every later method uses without null checks. renderCard then
 * stores the card entity and host config, installs the card view and schedules expiryChecker.
 * onAction sends each tap to the submit, show-card or open-URL handler. The submit handler merges
 * message context, the action's data and the card inputs into one JSON payload for the chat
 * listener. release and setCardErrorMessage cancel the pending expiry check so that it cannot
 * touch a recycled or replaced view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.AdaptiveCardMessageEntity;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.squaremessenger.R;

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

public class AdaptiveCardBubbleView extends BaseBubbleView implements AdaptiveCardRenderer2, ICardActionHandler {
    public static final String TAG = AdaptiveCardBubbleView.class.getSimpleName();
    public ConstraintLayout messageLayout;
    public LinearLayout chatLayout;
    public FrameLayout cardContainer;
    /**
     * Shown once the card's expiry time has passed; it also takes long clicks, so the bubble's
     * long-press still works while the card is covered.
     */
    public View disableOverlay;
    /**
     * Null until renderCard runs; expiryChecker relies on that null to do nothing, and
     * handleSubmitAction reads appId from it.
     */
    public AdaptiveCardMessageEntity cardEntity;
    public FragmentManager fragmentManager;
    /**
     * Kept from renderCard so that nested ShowCard cards render with the same host configuration
     * as the main card.
     */
    public HostConfig hostConfig;

    public AdaptiveCardBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        chatLayout = findViewById(R.id.chatLayout);
        chatLayout.setOnClickListener(this);
        messageLayout = findViewById(R.id.messageLayout);
        cardContainer = findViewById(R.id.app_message_container);
        cardContainer.setOnLongClickListener(this);
        disableOverlay = findViewById(R.id.app_disable_view);
        disableOverlay.setOnLongClickListener(this);
    }

    @Override
    public void onStateChanged(int display_width, int display_height) {
        // The width is the display width minus 111dp, capped at 500dp: a 411dp display gives
        // 300dp, while an 800dp display gives 689dp, which is capped to 500dp.
        int new_width = display_width - UiUtils.dpToPxRounded(getContext(), 111);
        ViewGroup.LayoutParams msgLayoutParams = messageLayout.getLayoutParams();
        new_width = Math.min(UiUtils.dpToPxRounded(getContext(), 500), new_width);
        // Layout params are reassigned only when the width changes, so repeated state callbacks do
        // not request a relayout each time.
        if (msgLayoutParams.width != new_width) {
            msgLayoutParams.width = new_width;
            messageLayout.setLayoutParams(msgLayoutParams);
        }
    }

    @Override
    public void release() {
        // Cancels the pending expiry check so the runnable cannot fire on this view after it is
        // released.
        removeCallbacks(expiryChecker);
        super.release();
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_adaptive_card;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return chatLayout;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void renderCard(AdaptiveCardMessageEntity cardEntity, FragmentManager fragmentManager, View card, HostConfig hostConfig) {
        this.cardEntity = cardEntity;
        this.fragmentManager = fragmentManager;
        this.hostConfig = hostConfig;
        // Clears any earlier card, including a ShowCard sub-card, because the bubble can be bound
        // to a new message.
        cardContainer.removeAllViews();
        cardContainer.addView(card);
        // The difference is in milliseconds. An expiry 60 000 ms ahead posts the check at 70 000
        // ms, ten seconds past expiry, so it lands on the expired branch. A card that has already
        // expired shows the overlay at once and schedules nothing.
        long secondsRemaining = this.cardEntity.getExpiredDataTimeMillisecond() - System.currentTimeMillis();
        if (secondsRemaining <= 0) {
            disableOverlay.setVisibility(View.VISIBLE);
        } else {
            disableOverlay.setVisibility(View.GONE);
            // Removing the callback first keeps at most one pending check when renderCard runs
            // again on the same view.
            removeCallbacks(expiryChecker);
            postDelayed(expiryChecker, secondsRemaining + 10000L);
        }
    }

    @Override
    public void onAction(BaseActionElement base_action_element, RenderedAdaptiveCard renderedAdaptiveCard) {
        Logger2.logWarning("onAction", TAG);
        // When ClickGuard.tryPostDelayed(1000L) returns true, the action is dropped before any
        // handler runs.
        if (ClickGuard.tryPostDelayed(1000L)) return;

        // Any type other than Submit, ShowCard or OpenUrl falls through without effect.
        ActionType action_type = base_action_element.GetElementType();
        if (action_type== ActionType.Submit) {
            handleSubmitAction(base_action_element, renderedAdaptiveCard);
        } else if (action_type == ActionType.ShowCard) {
            handleShowCardAction(base_action_element);
        } else if (action_type == ActionType.OpenUrl) {
            handleOpenUrlAction(base_action_element);
        } else if (action_type == ActionType.Custom) {
            // Custom actions are not handled.
        }
    }

    /**
     * Both media callbacks required by ICardActionHandler are left empty, so media elements get no
     * playback handling here.
     */
    @Override
    public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {
    }

    @Override
    public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {
    }

    /**
     * Converts the element with dynamic_cast and shows a toast when it cannot be converted. URLs
     * accepted by ChatroomMemberLookup.isAppCardImageUrl whose host is "openchatroom" stay in the
     * app: their "emails" parameter is split on ";", so two semicolon-separated entries become a
     * two-element array for onContactsSelected. All other URLs go to an ACTION_VIEW intent.
     */
    public final void handleOpenUrlAction(BaseActionElement base_action_element) {
        Logger2.logWarning("onAction :: onOpenUrl", TAG);

        OpenUrlAction openURLAction;
        if (base_action_element instanceof ShowCardAction) {
            openURLAction = (OpenUrlAction) base_action_element;
        } else {
            openURLAction = OpenUrlAction.dynamic_cast(base_action_element);
        }
        if (openURLAction == null) {
            Toast.makeText(CommonApplication.getAppContext(), "Unable to convert BaseActionElement to OpenUrlAction object model.", Toast.LENGTH_SHORT).show();
            return;
        }

        Logger2.logWarning("onAction :: onOpenUrl url : " + openURLAction.GetUrl(), TAG);
        if (ChatroomMemberLookup.isAppCardImageUrl(openURLAction.GetUrl())) {
            Uri url = Uri.parse(openURLAction.GetUrl());
            if (TextUtils.equals(url.getHost(), "openchatroom")) {
                String strEmails = url.getQueryParameter("emails");
                // An "openchatroom" URL without the emails parameter ends the action silently; it
                // does not fall through to the browser.
                if (strEmails == null) {
                    return;
                }
                String[] emails = strEmails.split(";");
                if (onChatItemClickListener != null) {
                    onChatItemClickListener.onContactsSelected(emails);
                }
                return;
            }
        }
        // Any exception from starting the activity, for example when nothing handles the URI,
        // shows a toast instead of crashing the bubble.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openURLAction.GetUrl()));
            Activity activity = GlobalApplication.getResumedActivity();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(CommonApplication.getAppContext(), "onOpenUrl currentActivity is null", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(CommonApplication.getAppContext(), R.string.multiwindow_dragNdrop_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the nested card with this object as its action handler, so actions inside it come
     * back to onAction. The main card sits at child index 0 and the sub-card at index 1; an
     * earlier sub-card is removed first, so only one is shown at a time.
     */
    public final void handleShowCardAction(BaseActionElement base_action_element) {
        Logger2.logWarning("onAction :: onShowCard", TAG);

        ShowCardAction showCardAction;
        if (base_action_element instanceof ShowCardAction) {
            showCardAction = (ShowCardAction) base_action_element;
        } else {
            showCardAction = ShowCardAction.dynamic_cast(base_action_element);
        }

        if (showCardAction == null) {
            Toast.makeText(CommonApplication.getAppContext(), "Unable to convert BaseActionElement to ShowCardAction object model.", Toast.LENGTH_SHORT).show();
        } else {
            RenderedAdaptiveCard renderedCard = AdaptiveCardRenderer.getInstance().render(cardContainer.getContext(), (android.support.v4.app.FragmentManager) null, showCardAction.GetCard(), this, hostConfig);
            View child = cardContainer.getChildAt(1);
            if (child != null) {
                cardContainer.removeView(child);
            }
            cardContainer.addView(renderedCard.getView(), 1);
        }
    }

    /**
     * The order of writes decides which value wins when keys collide: context fields go in first,
     * then the action's data keys, then the card inputs. A later write replaces an earlier one, so
     * an input with id "appId" overrides the app ID.
     */
    public final void handleSubmitAction(BaseActionElement base_action_element, RenderedAdaptiveCard renderedAdaptiveCard) {
        Logger2.logWarning("onAction :: onSubmit", TAG);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("appId", this.cardEntity.appId);
            jsonObj.put("chatroomId", bubbleItem.getUpdatedTime());
            jsonObj.put("target", "chatroom");
            jsonObj.put("targetId", bubbleItem.getUpdatedTime());
            jsonObj.put("messageId", bubbleItem.getNumericId());
            jsonObj.put("msgKey", String.valueOf(bubbleItem.getLastViewedTime()));
            jsonObj.put("messageKey", String.valueOf(bubbleItem.getLastViewedTime()));
            // Date, time and zone are formatted from one Date instance, so the three fields
            // describe the same moment in the device's default time zone; "ZZZZZ" yields an offset
            // such as +09:00.
            Date now = new Date();
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat formatZ = new SimpleDateFormat("ZZZZZ");
            jsonObj.put("localDate", formatDate.format(now));
            jsonObj.put("localTime", formatTime.format(now));
            jsonObj.put("timeZone", formatZ.format(now));
            jsonObj.put("language", DeviceUtil.getLanguage());
            SubmitAction submitAction;
            if (base_action_element instanceof SubmitAction) {
                submitAction = (SubmitAction) base_action_element;
            } else {
                submitAction = SubmitAction.dynamic_cast(base_action_element);
            }
            // Data JSON that fails to parse is only logged, and the payload is still sent with the
            // context fields and inputs.
            if (submitAction != null && !TextUtils.isEmpty(submitAction.GetDataJson())) {
                Logger2.logWarning("onAction :: submitAction.GetDataJson() :: " + submitAction.GetDataJson(), TAG);
                try {
                    JSONObject actionJson = new JSONObject(submitAction.GetDataJson());
                    Iterator<String> actionKeys = actionJson.keys();
                    while (actionKeys.hasNext()) {
                        String key = actionKeys.next();
                        jsonObj.put(key, actionJson.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Map<String, String> inputs = renderedAdaptiveCard.getInputs();
            for (Map.Entry<String, String> entry : inputs.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            // The payload is pretty-printed with an indent of 2 only when verbose logging is on,
            // which avoids the cost otherwise.
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onAction :: " + jsonObj.toString(2), TAG);
            }

            // The reply policy decides which listener callback receives the payload; with no
            // listener the payload is discarded. Any JSONException above aborts the whole submit
            // with only a stack trace.
            if (onChatItemClickListener != null) {
                if (ContactUtils.isContactValid(bubbleItem.getReplyPolicy())) {
                    onChatItemClickListener.onAdaptiveCardSubmit(jsonObj);
                } else {
                    onChatItemClickListener.onJsonAction(jsonObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats renderCard's check: while time remains, it re-posts itself ten seconds past the
     * remaining time, so it normally runs once more after expiry and then shows the overlay.
     */
    public final Runnable expiryChecker = new Runnable() {
        @Override
        public void run() {
            if (cardEntity != null) {
                long secondsRemaining = cardEntity.getExpiredDataTimeMillisecond() - System.currentTimeMillis();
                if (secondsRemaining <= 0) {
                    disableOverlay.setVisibility(View.VISIBLE);
                } else {
                    disableOverlay.setVisibility(View.GONE);
                    removeCallbacks(this);
                    postDelayed(this, secondsRemaining + 10000L);
                }
            }
        }
    };

    /**
     * The QuickReactionView's tag must be a BubbleReaction. The tap toggles the reaction: it is
     * deleted when isIncludeMe is true and added otherwise.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (onChatItemClickListener != null && (v instanceof QuickReactionView)) {
            BubbleReaction quickReaction = (BubbleReaction) (v.getTag());
            if (quickReaction.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, quickReaction);
            } else {
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, quickReaction);
            }
        }
    }

    /**
     * Cancels the expiry check and hides the overlay so that the error text is never covered
     * later, then replaces the whole card with black text on white.
     */
    @Override
    public void setCardErrorMessage(String message) {
        removeCallbacks(expiryChecker);
        disableOverlay.setVisibility(View.GONE);
        TextView textView = new TextView(cardContainer.getContext());
        textView.setText(message);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        cardContainer.removeAllViews();
        cardContainer.addView(textView);
    }
}
