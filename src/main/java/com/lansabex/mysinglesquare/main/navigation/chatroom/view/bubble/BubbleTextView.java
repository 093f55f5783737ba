/*
 * Renders chat bubble text whose links react to both taps and long presses. dispatchTouchEvent
 * hit-tests each down event against the URLSpans in the laid-out text, and only presses that land
 * on a link are kept; such a press schedules longPressRunnable. If the runnable fires,
 * longPressTriggered makes the later move and release events return false without reaching the
 * TextView. The same flag steers the replacement spans that setText installs toward the long-click
 * listener. Links are only rewired when setText is called with BufferType.SPANNABLE, and the
 * pending runnable is cancelled on release and on detach.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lansabex.docviewer.R;
import com.lansabex.knox.main.browser.InternalWebActivity;

public class BubbleTextView extends AppCompatTextView {
    /**
     * Set only on a down event that hits a link; while it is false, move events are refused.
     */
    public boolean urlPressed = false;
    /**
     * Set by longPressRunnable; while true, move and release events return false, until the
     * release that clears it.
     */
    public boolean longPressTriggered = false;
    /**
     * URL of the link under the latest press, handed to the long-click listener when
     * longPressRunnable fires.
     */
    private String pressedUrl = null;

    public OnLongClickUrlListener onLongClickUrlListener = null;
    public OnClickUrlListener onClickUrlListener = null;

    public interface OnLongClickUrlListener {
        void onUrlLongClick(View v, String url);
    }

    public interface OnClickUrlListener {
        void onUrlClick(View v, String url);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view itself is neither clickable nor focusable, so links are reached through
        // dispatchTouchEvent instead.
        disableClickAndFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            urlPressed = false;
            longPressTriggered = false;

            event.getEventTime();

            CharSequence body = this.getText();
            if (body instanceof SpannableString) {
                Layout layout = this.getLayout();
                int x = (int) event.getX();
                int y = (int) event.getY();
                int off = -1;
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    // The offset is the character index nearest the touch on the touched line.
                    // With a span covering characters 4 to 20, a touch mapping to offset 20 still
                    // counts as a hit because both bounds are inclusive.
                    off = layout.getOffsetForHorizontal(line, x);
                    SpannableString spannable = (SpannableString) body;
                    URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                    for (URLSpan urlSpan : urlSpans) {
                        int start = spannable.getSpanStart(urlSpan);
                        int end = spannable.getSpanEnd(urlSpan);
                        if (start <= off && off <= end) {
                            urlPressed = true;
                            pressedUrl = urlSpan.getURL();
                            // a press held on a link for 650 ms counts as a long click
                            postDelayed(longPressRunnable, 650);
                            // A link hit returns true at once, so the down event is claimed
                            // without reaching the TextView's own handling; the later events of
                            // the gesture come back here.
                            return true;
                        }
                    }
                }
            }

            // urlPressed was reset above and is set only on the path that has already returned, so
            // this returns false and leaves a press outside any link to the parent views.
            if (urlPressed)
                return super.dispatchTouchEvent(event);
            else
                return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (longPressTriggered) {
                return false;
            } else if (urlPressed) {
                return super.dispatchTouchEvent(event);
            } else {
                return false;
            }
        } else {
            // Covers release, cancel and every other action; the pending long press is cancelled
            // so it cannot fire after the finger lifts.
            urlPressed = false;
            this.removeCallbacks(longPressRunnable);

            // swallow the release that ends a long press
            if (longPressTriggered) {
                longPressTriggered = false;
                return false;
            }

            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Runs 650 ms after a down event on a link, unless a release or detach removes it first.
     */
    public final Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            longPressTriggered = true;

            if (onLongClickUrlListener != null) {
                onLongClickUrlListener.onUrlLongClick(BubbleTextView.this, pressedUrl);
            }
        }
    };

    public final void disableClickAndFocus() {
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops a pending long press so the listener is not called for a view that has left the
        // window.
        this.removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // Accessibility services get the fixed security_message string in place of the bubble's
        // text.
        info.setText(getContext().getText(R.string.security_message));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (urlPressed) {
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {

        return super.performClick();
    }

    public void setOnLongClickUrlListener(OnLongClickUrlListener listener) {
        onLongClickUrlListener = listener;
    }

    public void setOnClickUrlListener(OnClickUrlListener listener) {
        this.onClickUrlListener = listener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Only SPANNABLE buffers are rewritten; text set as NORMAL or EDITABLE keeps its original
        // URLSpans.
        if (type == TextView.BufferType.SPANNABLE) {
            CharSequence body = this.getText();
            if (body instanceof SpannableString) {
                SpannableString viewSpannable = (SpannableString) body;
                URLSpan[] urlSpans = viewSpannable.getSpans(0,
                        viewSpannable.length(), URLSpan.class);
                // replace each link span with one that routes clicks to the listeners
                for (URLSpan urlSpan : urlSpans) {
                    int start = viewSpannable.getSpanStart(urlSpan);
                    int end = viewSpannable.getSpanEnd(urlSpan);
                    // Each span is removed and a new one is set on the same start and end with no
                    // flags, so the link range stays the same while its click behaviour changes.
                    viewSpannable.removeSpan(urlSpan);
                    viewSpannable.setSpan(new URLSpan(urlSpan.getURL()) {
                        @Override
                        public void onClick(View view) {
                            // A click arriving after a long press goes to the long-click listener.
                            // Otherwise it goes to the click listener; without one, the URL opens
                            // in InternalWebActivity, which needs an Activity context, and any
                            // other context does nothing.
                            if (longPressTriggered) {
                                if (onLongClickUrlListener != null) {
                                    onLongClickUrlListener.onUrlLongClick(BubbleTextView.this, urlSpan.getURL());
                                }
                            } else {
                                if (onClickUrlListener != null) {
                                    onClickUrlListener.onUrlClick(BubbleTextView.this, urlSpan.getURL());
                                } else {
                                    if(getContext() instanceof Activity) {
                                        Activity activity = (Activity)getContext();
                                        activity.startActivity(InternalWebActivity.createLaunchIntent(activity, urlSpan.getURL()));
                                    }
                                }
                            }
                        }
                    }, start, end, 0);
                }
            }
        }
    }
}
