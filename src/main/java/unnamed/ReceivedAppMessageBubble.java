/*
 * Chat bubble that shows one received app message. inflateLayout finds the container and routes
 * its long clicks to the bubble. onMessageAction moves a supplied AppMessageView into that
 * container and registers the bubble for the view's click callbacks. The state they share is
 * appMessageView: set in onMessageAction, cleared in resetState, and marked terminated in
 * onDismiss. Most click handlers do nothing unless a chat item listener exists and the view is
 * present and not terminated. Passing handlers call the listener or post a MessagingEvents event.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.mysinglesquare.appmessage.view.AppMessageView;
import com.lansabex.mysinglesquare.appmessage.view.AppMessageViewAdapter;
import com.lansabex.mysinglesquare.appmessage.view.AppMessageViewOnclickListener;
import com.lansabex.squaremessenger.R;

public class ReceivedAppMessageBubble extends BaseBubbleView implements AppMessageListener, AppMessageViewOnclickListener {

    public static final String TAG = ReceivedAppMessageBubble.class.getSimpleName();

    public LinearLayout messageContainer;
    public AppMessageView appMessageView;

    public ReceivedAppMessageBubble(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_appmessage;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        // messageContainer has to be set here before onStateChanged, resetState or onMessageAction
        // use it.
        messageContainer = (LinearLayout) ViewTagCache.findCachedView(this, R.id.messageLayout);
        messageContainer.setOnLongClickListener(this);
    }

    @Override
    public void onStateChanged(int maxWidth, int screenWidth) {
        // In portrait the width is the smaller of 500dp and maxWidth minus 108dp. In landscape it
        // is a fixed 450dp, whatever maxWidth is. At density 3 with maxWidth 1080px, available is
        // 1080 - 324 = 756px, under 1500px, so the width is 756px.
        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        int availableWidth = maxWidth - UiUtils.dpToPxRounded(getContext(), 108.0F);

        ViewGroup.LayoutParams layoutParams = messageContainer.getLayoutParams();
        layoutParams.width = isPortrait ? Math.min(UiUtils.dpToPxRounded(getContext(), 500.0F), availableWidth)
                : UiUtils.dpToPxRounded(getContext(), 450.0F);
        messageContainer.setLayoutParams(layoutParams);
        messageContainer.requestLayout();
    }

    @Override
    public void resetState() {
        // Clearing appMessageView makes the guarded click handlers ignore any late callbacks from
        // the removed view.
        super.resetState();
        messageContainer.removeAllViews();
        appMessageView = null;
    }

    @Override
    public void onAppMessageLongClick() {
        // A long press on the app message is handled exactly like a long press on the container.
        onLongClick(this);
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onClickActionButton(ActionDialog dialog, int buttonPos) {
        if (getOnChatItemClickListener() == null || dialog == null || appMessageView == null
                || appMessageView.isTerminated()) {
            return;
        }
        // Uses the onImageBodyClick overload that takes the dialog and the pressed button
        // position.
        getOnChatItemClickListener().onImageBodyClick(getContext(), dialog, buttonPos);
    }

    @Override
    public void onClickBodyImage(String url, int tabMenu) {
        // Only the listener and url are checked here. Image clicks are forwarded even with no view
        // or a terminated one.
        if (getOnChatItemClickListener() == null || url == null) {
            return;
        }
        getOnChatItemClickListener().onImageBodyClick(getContext(), url, tabMenu);
    }

    @Override
    public void onClickChatMessage(String url) {
        if (getOnChatItemClickListener() == null || appMessageView == null
                || appMessageView.isTerminated()) {
            return;
        }
        // The listener must exist but is not called. The URL is published as a TitleHolder event
        // on the shared helper.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.TitleHolder(url));
    }

    @Override
    public void onClickDirectActionButton(String url) {
        // The reply policy chooses the route. A valid contact gets onDirectActionClick with the
        // message id and last-viewed time; otherwise the URL goes to onAppMessageClick. Both
        // branches use the same guard.
        if (ContactUtils.isContactValid(getBubbleItem().getReplyPolicy())) {
            if (getOnChatItemClickListener() == null || appMessageView == null
                    || appMessageView.isTerminated()) {
                return;
            }
            getOnChatItemClickListener().onDirectActionClick(url, getMessageId()
                    , getBubbleItem().getLastViewedTime());
        } else {
            if (getOnChatItemClickListener() == null || appMessageView == null
                    || appMessageView.isTerminated()) {
                return;
            }
            getOnChatItemClickListener().onAppMessageClick(url);
        }
    }

    @Override
    public void onClickFunctionButton(String url) {
        if (getOnChatItemClickListener() == null || appMessageView == null
                || appMessageView.isTerminated()) {
            return;
        }
        getOnChatItemClickListener().onClickFunctionButton(url);
    }

    @Override
    public void onClickLinkUrl(String url) {
        // Nothing guards this handler. FLAG_ACTIVITY_NEW_TASK is required when an activity is
        // started from a non-Activity context. If no app handles the URL, the exception is printed
        // and the click is dropped.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickRichMessage(String url) {
        if (getOnChatItemClickListener() == null || appMessageView == null
                || appMessageView.isTerminated()) {
            return;
        }
        // Same guard as onClickChatMessage, but a NameHolder event is posted.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.NameHolder(url));
    }

    @Override
    public void onMessageAction(AppMessageView message, String action) {
        // A view that still has a parent cannot be added to another ViewGroup; Android throws
        // IllegalStateException. The view is therefore detached from wherever it was shown before.
        if (message.getParent() != null) {
            ((ViewGroup) message.getParent()).removeView(message);
        }

        appMessageView = message;
        ((AppMessageViewAdapter) appMessageView.getAppMessageRecyclerView().getAdapter()).setAppMessageViewOnclickListener(this);

        // Clearing the container first means it only ever holds the current message view.
        messageContainer.removeAllViews();
        messageContainer.addView(appMessageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (action != null) {
            // The action is only logged, together with its sender type. It does not change what is
            // shown.
            int clientTypeKind = ChatTextUtil.getSenderType(action);
            Logger2.logError("setAppMessageView() msg = " + StringUtils.toSafeString(action) + ", clientTypeKind = " + clientTypeKind, TAG);
        } else {
            Logger2.logError("setAppMessageView() message = null", TAG);
        }

        if (appMessageView != null) {
            // The text size is applied in pixels because getFontSizePx already returns pixels.
            appMessageView.getMessageTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        }
    }

    @Override
    public void onDismiss() {
        if (appMessageView != null) {
            // After this, every guarded click handler returns early until onMessageAction hosts a
            // new view.
            appMessageView.setTerminated();
        }
    }
}
