/*
 * Displays one outgoing chat message: a shared sent-bubble layout holding a body chosen by
 * getContentLayoutResourceId, a date divider, read-count text, send-status icons with retry and
 * delete, spacing for grouped messages and a selection-mode checkbox. inflateLayout finds every
 * view and creates the gesture detector, so it must run before any setter or touch event. A
 * leftward swipe is claimed in onInterceptTouchEvent or onTouchEvent and moved in onScroll. On
 * release it is snapped back by TranslationAnimation, and a swipe past the threshold fires
 * onReplyClick after 300 ms. isDragging, isSwiped, touchDownX/Y and swipeThreshold carry that
 * state between these methods.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.squaremessenger.R;

public abstract class BaseSentBubbleView extends BaseItemView implements DateSettable, ChatroomEventListener4, ChatMessageSink, SendStatusListener, BubbleTouchListener, ContinuousTypeListener, GestureDetector.OnGestureListener {
    public static final String TAG5 = BaseSentBubbleView.class.getSimpleName();

    /**
     *
     * - Inflates the message bubble layout
     * - Initializes views and layout spacing based on conversation continuity type
     * - Handles click and long-click events
     *
     */
    public LinearLayout checkableContainer;
    /**
     * Overlay that takes clicks and long clicks in selection mode; refreshCheckableUI shows it
     * only there.
     */
    public View checkableClickView;
    public ImageView checkBox;
    /**
     * Hidden at alpha 0 after inflation. During a swipe its alpha follows the distance dragged
     * divided by swipeThreshold, capped at 1.
     */
    public ImageView replyIcon;

    /**
     * The view shifted sideways during the swipe and padded by applyContinuousPadding. It is not
     * the view getContainer returns.
     */
    public RelativeLayout container;

    public TextView dateTextView;
    public FrameLayout contentLayout;

    /**
     * Clicking it opens the read count, except for recalled messages.
     */
    public View timeInfoLayout;

    public TextView readTextView;
    public TextView timeTextView;
    public ImageView reserveIcon;
    public ImageView importantIcon;
    public ImageView disasterIcon;
    public View errorDeleteView;
    public View errorRefreshView;

    public View errorBoxLayout;

    public ImageView sendingIcon;

    /**
     * Last value given to setContinuousType; applyContinuousPadding switches on it.
     */
    public ContinuousState continuousType;
    /**
     * Last value given to setSendStatus. It decides whether the timestamp shows in
     * applyContinuousPadding and whether a long click opens the context menu.
     */
    public SendStatusListener.SendStatus sendStatus;

    // for swipe to reply
    public boolean isDragging = false;
    /**
     * System touch slop in pixels; horizontal movement must exceed it before a swipe is
     * considered.
     */
    public int touchSlop;
    /**
     * Stays 0 until the first ACTION_DOWN seen by onInterceptTouchEvent, which sets it to 80 dp in
     * pixels.
     */
    public float swipeThreshold = 0;
    /**
     * The down position recorded by onInterceptTouchEvent; both touch handlers measure moves from
     * it.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Fed by both touch handlers; its onScroll callback moves the bubble.
     */
    public GestureDetectorCompat gestureDetector;
    /**
     * Set by onScroll once the bubble is dragged past swipeThreshold; read on ACTION_UP to decide
     * whether to reply.
     */
    public boolean isSwiped = false;

    public BaseSentBubbleView(Context context) {
        super(context);
    }

    /**
     * Puts the given text in the timestamp view and shows the disaster icon only when bubbleItem
     * is a disaster message.
     */
    @Override
    public void onEvent(int recallStatus, RecallState recallMessage, CharSequence unreadText) {

        // Update the time text and the disaster icon
        timeTextView.setText(unreadText);

        if (bubbleItem.isDisaster()) {
            disasterIcon.setVisibility(View.VISIBLE);
        } else {
            disasterIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_sent;
    }

    /**
     *
     * Returns the layout resource ID for the message bubble body.
     *
     * @return resource ID of the content layout
     */
    public abstract int getContentLayoutResourceId();

    /**
     * Looks up every child view and wires the click listeners that onClick tells apart by view
     * identity.
     */
    @Override
    public void inflateLayout() {
        super.inflateLayout();

        // Layout containing message date + bubble content
        contentLayout = (FrameLayout) findViewById(R.id.contentRelLayout);
        // Inflates the subclass body straight into contentRelLayout, with attachToRoot set to
        // true.
        LayoutInflater.from(getContext()).inflate(getContentLayoutResourceId(), contentLayout, true);

        // Date-divider for chat bubbles
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        checkableContainer = findViewById(R.id.checkable_container);
        checkableClickView = findViewById(R.id.checkable_click_view);
        checkableClickView.setOnClickListener(this);
        checkableClickView.setOnLongClickListener(this);
        checkBox = findViewById(R.id.checkbox_type);
        replyIcon = findViewById(R.id.reply_icon);
        replyIcon.setAlpha(0f);

        // This id comes from another package's R class but is searched in this view's hierarchy
        // like the rest.
        container = findViewById(com.lansabex.docviewer.R.id.container);

        timeInfoLayout = findViewById(R.id.time_info_layout);
        timeInfoLayout.setOnClickListener(this);
        reserveIcon = (ImageView) findViewById(R.id.reserve_icon);
        readTextView = (TextView) findViewById(R.id.readTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        disasterIcon = (ImageView) findViewById(R.id.disasterMsgImg);
        importantIcon = (ImageView) findViewById(R.id.important_msg_icon);

        errorBoxLayout = findViewById(R.id.error_box_layout);
        errorRefreshView = findViewById(R.id.errorRefresh);
        errorDeleteView = findViewById(R.id.errorDelete);
        errorRefreshView.setOnClickListener(this);
        errorDeleteView.setOnClickListener(this);

        sendingIcon = (ImageView) findViewById(R.id.msg_sending);

        // The slop and detector are created here, so touch events that arrive before inflateLayout
        // would find them unset.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetectorCompat(getContext(), this);
    }

    /**
     * Applies padding and timestamp/disaster-icon visibility based on the continuous-message type.
     */
    private void applyContinuousPadding() {
        // Top/bottom padding by group position: START 8/3 dp, MIDDLE 3/3, END 3/8, NOT 8/8, with
        // left and right kept. For a START, MIDDLE, END run, neighbours sit 3+3 = 6 dp apart, and
        // the group keeps 8 dp at its outer edges.
        switch (continuousType) {
            case START_CONTINUOUS:
                timeTextView.setVisibility(View.GONE);
                disasterIcon.setVisibility(View.GONE);
                container.setPadding(
                        container.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_8dp),
                    container.getPaddingRight(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_3dp));
                break;

            case MIDDLE_CONTINUOUS:
                timeTextView.setVisibility(View.GONE);
                disasterIcon.setVisibility(View.GONE);
                container.setPadding(
                        container.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_3dp),
                    container.getPaddingRight(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_3dp));
                break;

            case END_CONTINUOUS:
                // Only SENT and RESERVED show the timestamp; SENDING, FAILED, R_FAILED or a null
                // status hide it and the disaster icon.
                if (sendStatus == SendStatus.SENT || sendStatus == SendStatus.RESERVED) {
                    timeTextView.setVisibility(View.VISIBLE);

                    if (bubbleItem.isDisaster()) {
                        disasterIcon.setVisibility(View.VISIBLE);
                    } else {
                        disasterIcon.setVisibility(View.GONE);
                    }

                } else {
                    timeTextView.setVisibility(View.GONE);
                    disasterIcon.setVisibility(View.GONE);
                }

                container.setPadding(
                        container.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_3dp),
                    container.getPaddingRight(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_8dp));
                break;

            case NOT_CONTINUOUS:
                if (sendStatus == SendStatus.SENT || sendStatus == SendStatus.RESERVED) {
                    timeTextView.setVisibility(View.VISIBLE);

                    if (bubbleItem.isDisaster()) {
                        disasterIcon.setVisibility(View.VISIBLE);
                    } else {
                        disasterIcon.setVisibility(View.GONE);
                    }

                } else {
                    timeTextView.setVisibility(View.GONE);
                    disasterIcon.setVisibility(View.GONE);
                }

                container.setPadding(
                        container.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_8dp),
                    container.getPaddingRight(),
                        UiUtils.getDimensionPixelSize(container.getContext(), R.dimen.dimen_8dp));
                break;

            default:
                break;
        }
    }

    /**
     * In selection mode the checkbox is enabled only when bubbleItem is non-null and
     * canReply(checkableMode) holds. Its selected state then mirrors checked. Outside selection
     * mode the checkbox and overlay are hidden and the highlight is cleared.
     */
    @Override
    public void refreshCheckableUI() {
        super.refreshCheckableUI();

        if (isInSelectionMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkableClickView.setVisibility(View.VISIBLE);

            if (bubbleItem != null && bubbleItem.canReply(checkableMode)) {
                setCheckBoxEnable(true);
                setCheckBoxSelectable(checked);
            } else {
                setCheckBoxEnable(false);
                setCheckBoxSelectable(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            checkableContainer.setBackground(null);
            checkableClickView.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled state also picks the clickable or disabled background of the overlay.
     */
    private void setCheckBoxEnable(boolean enable) {
        checkBox.setEnabled(enable);
        if (enable) {
            checkableClickView.setBackgroundResource(R.drawable.bubble_bg_checkable_clickable);
        } else {
            checkableClickView.setBackgroundResource(R.drawable.bubble_bg_checkable_disable);
        }
    }

    /**
     * Selected state also adds or removes the highlight on checkableContainer.
     */
    private void setCheckBoxSelectable(boolean isSelectAble) {
        checkBox.setSelected(isSelectAble);
        if (isSelectAble) {
            checkableContainer.setBackgroundResource(R.drawable.bubble_bg_checkable_selected);
        } else {
            checkableContainer.setBackground(null);
        }
    }

    @Override
    public void setUpdateSpeakStatus(boolean isSpeaking) {
        // no-op
    }

    @Override
    public void onStateChanged(int state, int substate) {
        // no-op
    }

    /**
     * Applies the appropriate bubble background drawable depending on
     * the continuous type (start/middle/end) and whether the message is a disaster alert.
     *
     * @param continuousState Continuation state of the message
     * @param anchorView      View used to apply the background
     */
    public void applyBubbleBackground(ContinuousState continuousState, View anchorView) {
        // START and MIDDLE share the continue drawables; NOT and END share the plain ones.
        // Disaster messages take the disaster variant of each.
        switch (continuousState) {

            case MIDDLE_CONTINUOUS:
            case START_CONTINUOUS:
                if (bubbleItem.isDisaster()) {
                    anchorView.setBackgroundResource(R.drawable.bubble_bg_disaster_sent_continue);
                } else {
                    anchorView.setBackgroundResource(R.drawable.bubble_bg_sent_continue);
                }
                break;

            case NOT_CONTINUOUS:
            case END_CONTINUOUS:
                if (bubbleItem.isDisaster()) {
                    anchorView.setBackgroundResource(R.drawable.bubble_bg_disaster_sent);
                } else {
                    anchorView.setBackgroundResource(R.drawable.bubble_bg_sent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns contentLayout, the body holder, not the swiped container field.
     */
    public View getContainer() {
        return contentLayout;
    }

    @Override
    public void setContinuousType(ContinuousState type) {
        // The padding reads sendStatus as it is now. setSendStatus does not reapply it, so a later
        // status change leaves the timestamp visibility unchanged.
        continuousType = type;
        applyContinuousPadding();
    }

    @Override
    public void setDate(CharSequence text) {
        // Null or empty text hides the date divider.
        if (TextUtils.isEmpty(text)) {
            dateTextView.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(text);
        }
    }

    @Override
    public void setImportantMessage(boolean isImportant) {
        importantIcon.setVisibility(isImportant ? View.VISIBLE : View.GONE);
    }

    public CharSequence getMessageDate() {
        return timeTextView.getText();
    }

    @Override
    public void setSendStatus(SendStatus status) {
        Logger2.logWarning("setStatus : " + status, TAG5);
        sendStatus = status;

        // All three indicators are hidden first, so each status shows only its own. SENT or an
        // unmatched status leaves all hidden. R_FAILED shows both the reserve icon and the error
        // box.
        sendingIcon.setVisibility(View.GONE);
        reserveIcon.setVisibility(View.GONE);
        errorBoxLayout.setVisibility(View.GONE);

        if (status == SendStatus.SENT) {
            // no-op
        } else if (status == SendStatus.SENDING) {
            sendingIcon.setVisibility(View.VISIBLE);
        } else if (status == SendStatus.FAILED) {
            showErrorBox();
        } else if (status == SendStatus.RESERVED) {
            reserveIcon.setVisibility(View.VISIBLE);
        } else if (status == SendStatus.R_FAILED) {
            reserveIcon.setVisibility(View.VISIBLE);
            showErrorBox();
        }
    }

    @Override
    public void sendMessage(RecallState status, String unreadCount, ChatroomType chatroomType) {
        // Self-chat (MONOLOGUE) hides the read text before unreadCount is looked at. Otherwise an
        // empty count hides it. The unread and reserved-failed strings get readTextColor, and any
        // other text, such as "3", gets unreadTextColor.
        int readTextColor = ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea);
        int unreadTextColor = ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979);

        if (chatroomType == ChatroomType.MONOLOGUE) {
            readTextView.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(unreadCount)) {
            readTextView.setText(unreadCount);
            readTextView.setVisibility(View.VISIBLE);

            if (unreadCount.equals(getContext().getResources().getString(R.string.unread)) ||
                unreadCount.equals(getContext().getResources().getString(R.string.reserved_message_send_failed))) {
                // Unread or failed reserved message
                readTextView.setTextColor(readTextColor);

            } else {
                // Other unread states
                readTextView.setTextColor(unreadTextColor);
            }

        } else {
            // No unread indicator
            readTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows error-box and hides progress indicator (helper).
     */
    public void showErrorBox(){
        // Hides the sending icon and shows the box with its retry view.
        sendingIcon.setVisibility(View.GONE);
        errorBoxLayout.setVisibility(View.VISIBLE);
        errorRefreshView.setVisibility(View.VISIBLE);
        findViewById(R.id.error_box_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error-box without the Retry button.
     */
    public void showErrorNoRetry(){
        showErrorBox();

        // showErrorBox sets the retry view back to VISIBLE.
        errorRefreshView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // In selection mode only the overlay reacts: it reports the toggled value !checked, and
        // only for items that pass canReply. Every other click is swallowed.
        if (isInSelectionMode()) {
            // Toggle the selection of this item
            if (view == checkableClickView && bubbleItem.canReply(checkableMode)) {
                onChatItemClickListener.onBubbleAction(this, viewPosition, !checked, bubbleItem);
            }
            return;
        }

        if (onChatItemClickListener != null) {
            // onCancelClick runs before every click that reaches the listener, ahead of the retry,
            // delete or read-count action.
            onChatItemClickListener.onCancelClick();

            if (view == errorRefreshView) {
                // Retry
                onChatItemClickListener.onResendClick(bubbleItem);

            } else if (view == errorDeleteView) {
                // Deletion
                onChatItemClickListener.onBubbleClick(this, bubbleItem);

            } else if (view.getId() == R.id.time_info_layout) {
                // Read counts open only for messages not recalled successfully, keyed by the
                // numeric id.
                if (bubbleItem.getMessageState() != RecallState.RECALL_SUCCESS) {
                    onChatItemClickListener.onReadCountClick(bubbleItem.getNumericId());
                }
            }
        }
    }

    /**
     * Intercepts horizontal swipe gestures to start swipe-to-reply,
     * and restores normal flow when the gesture isn't relevant.
     *
     * @param ev Incoming touch event
     * @return Whether to intercept the event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Selection mode never intercepts, so the overlay keeps its clicks. Items that cannot be
        // replied to fall back to default handling.
        if (isInSelectionMode()){
            return false;
        }

        if (bubbleItem.canReplyIn(messageData, selfSent) == false) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                isDragging = false;
                isSwiped = false;
                swipeThreshold = UiUtils.dpToPxFloat(getContext(), 80f);
                // The detector also sees the down here, because when a child consumes ACTION_DOWN
                // this view's onTouchEvent does not get it.
                gestureDetector.onTouchEvent(ev);
                return super.onInterceptTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                if (isDragging){
                    return true;
                }

                float dx = ev.getX() - touchDownX; // <0 , dragging left
                float adx = Math.abs(dx);

                float dy = ev.getY() - touchDownY;
                float ady = Math.abs(dy);

                // A move is claimed only if it passes slop, goes left and is more than twice as
                // wide as tall. With slop 8, dx -30 and dy 10 claims (30 > 20); dy 20 does not (30
                // < 40).
                if (adx > touchSlop) {
                    if (dx < 0 && adx > ady * 2) {  // allow dragging to left
                        // Stops ancestors such as a scrolling list from taking the gesture while
                        // the bubble is being swiped.
                        requestDisallowInterceptTouchEvent(true);
                        isDragging = true;
                        return true;
                    } else {
                        // Releases the block so a mostly vertical move can still scroll the
                        // parent.
                        requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            // Any other action (up, cancel) ends a drag. The event is consumed only when one was
            // in progress.
            default:
                if (isDragging) {
                    requestDisallowInterceptTouchEvent(false);
                    isDragging = false;
                    return true;
                } else {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mirrors the intercept checks so selection mode and non-repliable items keep their usual
        // behaviour.
        if (isInSelectionMode()){
            return false;
        }

        if (bubbleItem.canReplyIn(messageData, selfSent) == false) {
            return super.onTouchEvent(event);
        }

        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the move and up events coming to this view.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return true;
                }

                float dx = event.getX() - touchDownX; // < 0 , dragging left
                float adx = Math.abs(dx);

                float dy = event.getY() - touchDownY;
                float ady = Math.abs(dy);

                if (adx > touchSlop) {
                    if (dx < 0 && adx > ady * 2) {
                        // Allow dragging to the left
                        requestDisallowInterceptTouchEvent(true);
                        isDragging = true;
                        return true;
                    } else {
                        requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // Movement within the slop is not handled. Past the slop, a move that is not a
                    // leftward horizontal drag has no break and continues into the default branch
                    // below.
                    return false;
                }

            default:
                if (isDragging) {
                    isDragging = false;
                    requestDisallowInterceptTouchEvent(false);
                }

                // The snap-back runs only if the bubble actually moved.
                if (container.getTranslationX() != 0f) {
                    clearAnimation();
                    startAnimation(new TranslationAnimation());
                }

                // Cancel never replies; only a lift after crossing the threshold does. The 300 ms
                // delay is longer than the 100 ms snap-back.
                if (isSwiped && event.getAction() == MotionEvent.ACTION_UP) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onChatItemClickListener != null) {
                                onChatItemClickListener.onReplyClick(BaseSentBubbleView.this, bubbleItem);
                            }
                        }
                    }, 300);
                }

                // Cleared on every release so the next gesture starts fresh.
                isSwiped = false;

                return true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // no-op
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // The detector's dx is the previous x minus the current x, so a positive dx means the
        // finger moved left and the translation becomes more negative.
        if (isDragging) {
            float nextTranslationX = container.getTranslationX() - dx;

            // Vibrates once when a leftward step crosses the threshold. With a threshold of 160
            // px, going from -150 to -170 sets isSwiped. Moving back to -140 clears it.
            if (0 < dx && swipeThreshold > Math.abs(container.getTranslationX()) && swipeThreshold < Math.abs(nextTranslationX)) {
                vibrator.vibrate(5);
                isSwiped = true;
            } else if (Math.abs(nextTranslationX) < swipeThreshold) {
                isSwiped = false;
            }

            // Alpha is the fraction of the threshold dragged: -80 px of 160 gives 0.5.
            replyIcon.setAlpha(Math.min(1f, Math.abs(nextTranslationX) / swipeThreshold));
            // Clamped at 0, so a rightward drag never moves the bubble past its resting place.
            container.setTranslationX(Math.min(nextTranslationX, 0));
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // no-op
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public boolean onLongClick(View view) {
        // Returns false outside selection mode, so the long click is not consumed there.
        if (isInSelectionMode()){
            if (view == checkableClickView && bubbleItem.canReply(checkableMode)) {
                onChatItemClickListener.onBubbleAction(this, viewPosition, !checked, bubbleItem);
            }
            // Prevent context menu in selection mode
            return true;
        }

        // The context menu needs a listener, supportsSpeech() and a sent or reserved status; other
        // statuses are only logged.
        if (onChatItemClickListener != null && supportsSpeech()) {
            // Only allow showing the context menu when the message is sent or reserved
            if (sendStatus == SendStatus.SENT || sendStatus == SendStatus.RESERVED) {
                vibrator.vibrate(5);
                onChatItemClickListener.onShowBubbleMenu(this, bubbleItem);
            } else {
                Logger2.logError("onLongClick :: fail to show context menu : mSendStatus : " + sendStatus, TAG5);
            }
        }

        return false;
    }

    /**
     * Slides container from its translation at construction time back to 0 over 100 ms, fading the
     * reply icon with it.
     */
    public class TranslationAnimation extends Animation {
        public float startX;
        public float endX;

        public TranslationAnimation() {
            setDuration(100);
            // The start is captured when the animation is built, which onTouchEvent does at the
            // moment of release.
            startX = container.getTranslationX();
            endX = 0;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: from -120 at time 0.5 this gives -60, and with a 160 px
            // threshold the alpha is 0.375.
            container.setTranslationX(startX + interpolatedTime * (endX - startX));
            // Alpha is taken from the translation set for this frame.
            replyIcon.setAlpha(Math.min(1f, Math.abs(container.getTranslationX()) / swipeThreshold));
        }
    }
}
