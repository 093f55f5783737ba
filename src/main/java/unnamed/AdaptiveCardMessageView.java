/*
 * Shows a sent chat bubble holding a rendered Adaptive Card, covers it with an overlay once the
 * message's expiry time passes, and turns card actions into chat callbacks. renderCard stores the
 * message and host config, swaps the card view into messageContainer and schedules expiryChecker
 * for ten seconds after expiry; release and setCardErrorMessage cancel that check. onAction routes
 * Submit, ShowCard and OpenUrl actions to handlers that build a JSON payload for
 * onChatItemClickListener, render a nested card with the stored host config, or open a URL or a
 * contact chat. These handlers read the message and host config that renderCard stored.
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

public class AdaptiveCardMessageView extends BaseSentBubbleView implements AdaptiveCardRenderer2, ICardActionHandler {
    public static final String TAG = "[" + AdaptiveCardMessageView.class.getSimpleName() + "]";
    public AdaptiveCardMessageEntity message;

    public FragmentManager fragmentManager;
    public HostConfig hostConfig;

    public LinearLayout chatLayout;
    public ConstraintLayout appContainer;
    public FrameLayout messageContainer;
    public View disableView;

    /**
     * Keeps the overlay in step with expiry. Once the expiry time has passed it shows disableView;
     * otherwise it hides it and posts itself again for ten seconds past expiry. Example: an expiry
     * 50 000 ms away schedules the next run in 60 000 ms, when the diff is negative and the
     * overlay appears. A null message does nothing.
     */
    public final Runnable expiryChecker = new Runnable() {
        @Override
        public void run() {
            if (message != null) {
                long diff = message.getExpiredDataTimeMillisecond() - System.currentTimeMillis();
                if (diff <= 0) {
                    disableView.setVisibility(View.VISIBLE);
                    // expired
                } else {
                    disableView.setVisibility(View.GONE);
                    // Dropping any queued run first keeps a single pending check for this view.
                    removeCallbacks(this);
                    postDelayed(this, diff + 10000); // 만료 10초 후 다시 체크
                }
            }
        }
    };

    public AdaptiveCardMessageView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        // Clicks on the bubble area and long clicks on the expiry overlay are both handled by this
        // view.
        chatLayout = findViewById(R.id.chatLayout);
        chatLayout.setOnClickListener(this);

        appContainer = findViewById(R.id.app_container);
        messageContainer = findViewById(R.id.app_message_container);

        disableView = findViewById(R.id.app_disable_view);
        disableView.setOnLongClickListener(this);
    }

    @Override
    public void onStateChanged(int chatListWidth, int chatListHeight) {
        // The bubble may be at most 500 dp wide and leaves 80 dp of the list width free. Example:
        // a 400 dp list gives 320 dp, and an 800 dp list gives 500 dp.
        int bubbleMaxWidth = chatListWidth - UiUtils.dpToPxRounded(getContext(), 80);

        ViewGroup.LayoutParams params = appContainer.getLayoutParams();
        int width = Math.min(UiUtils.dpToPxRounded(getContext(), 500), bubbleMaxWidth);

        // Params are only reassigned on a real change, since setLayoutParams requests a new layout
        // pass.
        if (params.width != width) {
            params.width = width;
            appContainer.setLayoutParams(params);
        }
    }

    @Override
    public boolean supportsSpeech() {
        return false;
    }

    @Override
    public void release() {
        // Cancels the queued expiry check so it does not run against this view after release.
        removeCallbacks(expiryChecker);
        super.release();
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return chatLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only reaction chips are handled here. Their BubbleReaction is read from the view tag, so
        // each chip must carry one.
        if (onChatItemClickListener != null && v instanceof QuickReactionView) {
            BubbleReaction reaction = (BubbleReaction) v.getTag();
            if (reaction.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reaction);
            } else {
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reaction);
            }
        }
    }

    @Override
    public void renderCard(AdaptiveCardMessageEntity message, FragmentManager fragmentManager, View view, HostConfig hostConfig) {
        this.message = message;
        this.fragmentManager = fragmentManager;
        this.hostConfig = hostConfig;

        // Exactly one card view is kept: a previous card, nested card or error text is discarded
        // first.
        messageContainer.removeAllViews();
        messageContainer.addView(view);

        // Same expiry logic as expiryChecker, applied at once so a card that is already expired is
        // covered on first render.
        long diff = this.message.getExpiredDataTimeMillisecond() - System.currentTimeMillis();
        if (diff <= 0) {
            disableView.setVisibility(View.VISIBLE);
            // expired
        } else {
            disableView.setVisibility(View.GONE);
            removeCallbacks(expiryChecker);
            postDelayed(expiryChecker, diff + 10000); // 만료 10초 후 다시 체크
        }
    }

    @Override
    public void setCardErrorMessage(String message) {
        // The error text replaces the card, so the expiry timer stops and the overlay stays hidden
        // to keep the text readable.
        removeCallbacks(expiryChecker);
        disableView.setVisibility(View.GONE);

        TextView textView = new TextView(messageContainer.getContext());
        textView.setText(message);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        messageContainer.removeAllViews();
        messageContainer.addView(textView);
    }

    /**
     * Builds the submit payload in three layers: bubble and device fields, then the keys of the
     * action's data JSON, then the card's current input values. JSONObject.put overwrites, so a
     * later layer wins on a shared key; for example, an input with id language replaces the device
     * language. An exception while building is printed and stops the send.
     */
    public final void handleSubmitAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedCard) {
        Logger2.logWarning("onAction :: onSubmit", TAG);
        try {
            JSONObject object = new JSONObject();
            object.put("appId", message.appId);
            object.put("chatroomId", bubbleItem.getUpdatedTime());
            object.put("target", "chatroom");
            object.put("targetId", bubbleItem.getUpdatedTime());
            object.put("messageId", bubbleItem.getMessageId());
            object.put("msgKey", String.valueOf(bubbleItem.getLastViewedTime()));
            object.put("messageKey", String.valueOf(bubbleItem.getLastViewedTime()));
            // Date, time and offset all come from one Date in the device's default time zone, so
            // the three fields describe the same instant.
            Date today = new Date();
            SimpleDateFormat fmtDay = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat fmtZone = new SimpleDateFormat("ZZZZZ");
            object.put("localDate", fmtDay.format(today));
            object.put("localTime", fmtTime.format(today));
            object.put("timeZone", fmtZone.format(today));
            object.put("language", DeviceUtil.getLanguage());

            // An action from the native object model may not be a Java SubmitAction instance, so
            // dynamic_cast converts it. A null result or empty data JSON skips this layer.
            SubmitAction submitAction = baseActionElement instanceof SubmitAction ? (SubmitAction) baseActionElement : SubmitAction.dynamic_cast(baseActionElement);
            if (submitAction != null && !TextUtils.isEmpty(submitAction.GetDataJson())) {
                Logger2.logWarning("onAction :: submitAction.GetDataJson() :: " + submitAction.GetDataJson(), TAG);
                try {
                    JSONObject dataObj = new JSONObject(submitAction.GetDataJson());
                    Iterator<String> keyIt = dataObj.keys();
                    while (keyIt.hasNext()) {
                        String key = keyIt.next();
                        object.put(key, dataObj.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Map<String, String> valueMap = renderedCard.getInputs();
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }

            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onAction :: " + object.toString(2), TAG);
            }

            // Cards whose sender is the current user go to onJsonAction, and others go to
            // onAdaptiveCardSubmit. With no listener, the payload is built and dropped.
            if (onChatItemClickListener != null) {
                if (ContactUtils.isCurrentUser(String.valueOf(bubbleItem.getSenderId()))) {
                    onChatItemClickListener.onJsonAction(object);
                } else {
                    onChatItemClickListener.onAdaptiveCardSubmit(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the ShowCard action's nested card with this view as its action handler, so actions
     * inside it come back to onAction. The nested card sits at index 1 of messageContainer, right
     * after the main card, and replaces any nested card already there.
     */
    public final void handleShowCardAction(BaseActionElement baseActionElement) {
        Logger2.logWarning("onAction :: onShowCard", TAG);

        ShowCardAction showCardAction = baseActionElement instanceof ShowCardAction ? (ShowCardAction) baseActionElement : ShowCardAction.dynamic_cast(baseActionElement);
        if (showCardAction == null) {
            Toast.makeText(CommonApplication.getAppContext(), "Unable to convert BaseActionElement to ShowCardAction object model.", Toast.LENGTH_SHORT).show();
            return;
        }

        RenderedAdaptiveCard renderedCard = AdaptiveCardRenderer.getInstance().render(messageContainer.getContext(), (android.support.v4.app.FragmentManager) null, showCardAction.GetCard(), this, hostConfig);
        View child = messageContainer.getChildAt(1);
        if (child != null) {
            messageContainer.removeView(child);
        }
        messageContainer.addView(renderedCard.getView(), 1);
    }

    public final void handleOpenUrlAction(BaseActionElement baseActionElement) {
        Logger2.logWarning("onAction :: onShowCard", TAG);

        OpenUrlAction action = baseActionElement instanceof ShowCardAction ? (OpenUrlAction) baseActionElement : OpenUrlAction.dynamic_cast(baseActionElement);
        if (action == null) {
            Toast.makeText(CommonApplication.getAppContext(), "Unable to convert BaseActionElement to OpenUrlAction object model.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A URL accepted by ChatroomMemberLookup.isAppCardImageUrl with host openchatroom is
        // handled inside the app and never reaches the ACTION_VIEW branch below.
        if (ChatroomMemberLookup.isAppCardImageUrl(action.GetUrl())) {
            Uri parsed = Uri.parse(action.GetUrl());
            if (TextUtils.equals(parsed.getHost(), "openchatroom")) {
                // Without an emails query parameter nothing happens; "x;y" yields two entries.
                String strEmails = parsed.getQueryParameter("emails");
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

        try {
            // Other URLs launch ACTION_VIEW from the resumed activity. If starting it throws, for
            // example when no app can handle the URI, a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.GetUrl()));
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

    /**
     * Media playback events from the card are ignored.
     */
    @Override
    public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

    }

    @Override
    public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

    }

    @Override
    public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedCard) {
        Logger2.logWarning("onAction", TAG);
        // Custom and any other action types are accepted and ignored.
        ActionType type = baseActionElement.GetElementType();
        if (type == ActionType.Submit) {
            handleSubmitAction(baseActionElement, renderedCard);
        } else if (type == ActionType.ShowCard) {
            handleShowCardAction(baseActionElement);
        } else if (type == ActionType.OpenUrl) {
            handleOpenUrlAction(baseActionElement);
        } else if (type == ActionType.Custom) {

        }
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_adaptive_card_sent;
    }
}
