/*
 * A message text view that reacts only to touches on its links: dispatchTouchEvent hit-tests the
 * down position against the URL spans, declines touches elsewhere, and schedules a long-press
 * callback for a touched link. setText swaps each URL span for one that opens the link in the
 * in-app web activity, or reports it to the long-click listener once a long press has been
 * recorded. The fields urlTouched, longPressed and pressedUrl carry the state of one gesture
 * between the down event, the delayed runnable and the span clicks.
 */
package com.lansabex.mysinglesquare.main.messaging.bubble;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.squaremessenger.R;

public class BubbleTextView extends AppCompatTextView {
	private boolean urlTouched = false;
	private boolean longPressed = false;
	private OnUrlLongClickListener urlLongClickListener = null;
	private String pressedUrl = null;
	
	public BubbleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The view does not take taps or focus on its own; link touches are picked out in
		// dispatchTouchEvent.
		disableFocusAndClick();
	}
	
	private void disableFocusAndClick() {
		setClickable(false);
		setFocusable(false);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new gesture starts with both flags cleared so that state from the previous touch does
        // not carry into it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            urlTouched = false;
            longPressed = false;

            event.getEventTime();

            CharSequence text = getText();
            if (text instanceof SpannableString) {
                Layout layout = getLayout();
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (layout != null) {
                    // The touch position is mapped to a character offset: first the line at y,
                    // then the offset within that line at x.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] spans;

                    spans = ((SpannableString)text).getSpans(0, ((SpannableString)text).length(), URLSpan.class);
                    for (ClickableSpan span : spans) {
                        int start = ((SpannableString)text).getSpanStart(span);
                        int end = ((SpannableString)text).getSpanEnd(span);
						// The end is inclusive, so for a span covering offsets 5 to 12 a touch
						// resolving to offset 12 still counts as on the link.
						if (start <= off && off <= end) {
                            urlTouched = true;
                            pressedUrl = ((URLSpan) span).getURL();
                            // The long press fires after 650 ms unless an up, a cancel or a detach
                            // removes the callback first.
                            postDelayed(longPressRunnable, 650);
                            // Consuming the down event keeps the rest of this gesture coming to
                            // this view.
                            return true;
                        }
                    }

                }
            }
            if (urlTouched) {
                return super.dispatchTouchEvent(event);
            }
            else {
           		// No link was hit, so the down is declined and the view receives no further events
           		// of this gesture.
           		return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // After the long press has fired, moves are declined so the standard handling cannot
            // act on them.
            if (longPressed) {
                return false;
            }
            else {
                if(urlTouched) {
                	return super.dispatchTouchEvent(event);
                }
                else {
                	return false;
                }
            }
        }
        // Up, cancel and any other action end the gesture: the pending long press is cancelled
        // and, if it had already fired, the event is swallowed so no click follows.
        urlTouched = false;
        removeCallbacks(longPressRunnable);
        if (longPressed) {
            longPressed = false;
        	return false;
        }
        else {
            return super.dispatchTouchEvent(event);
        }
    }

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback stops the long press from running against a detached view.
		removeCallbacks(longPressRunnable);
		super.onDetachedFromWindow();
	}

	private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the gesture so that the following up is swallowed, then reports the URL stored
            // on the down event.
            longPressed = true;
            if (urlLongClickListener != null) {
            	urlLongClickListener.onUrlLongClick(BubbleTextView.this, pressedUrl);
            }
        }
    };
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		// Assistive services read this string resource instead of the message text.
		info.setText(getContext().getText(R.string.security_message));
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (urlTouched) {
			return super.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void setOnLongClickUrlListener(OnUrlLongClickListener listener) {
		urlLongClickListener = listener;
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Only spannable text is rewritten; the spans are replaced in place on the text the view
		// now holds, keeping their start and end.
		if (type == BufferType.SPANNABLE) {
			CharSequence origin = getText();
			if (origin instanceof SpannableString) {
				ClickableSpan[] spans;
				spans = ((SpannableString) origin).getSpans(0, ((SpannableString) origin).length(), URLSpan.class);
				for (ClickableSpan span : spans) {
					int start = ((SpannableString) origin).getSpanStart(span);
					int end =((SpannableString)origin).getSpanEnd(span);
					((SpannableString)origin).removeSpan(span);
					((SpannableString)origin).setSpan(new URLSpan(((URLSpan) span).getURL()) {
						@Override
                        public void onClick (View view){
                            // When a long press was recorded the click is redirected to the
                            // long-click listener; otherwise the URL opens in InternalWebActivity,
                            // and nothing happens when the context is not an Activity.
                            if (longPressed) {
                                if (urlLongClickListener != null) {
                                    urlLongClickListener.onUrlLongClick(BubbleTextView.this, ((URLSpan) span).getURL());
                                }
                            }
                            else if (getContext() instanceof Activity) {
                                Activity activity = (Activity)getContext();
                                activity.startActivity(InternalWebActivity.createLaunchIntent(activity, ((URLSpan)span).getURL()));
                            }
						}

					}, start, end, 0);
				}
			}
		}
    }
	


    /**
     * Receives this view and the URL of a link held for 650 ms, or of a link clicked while a long
     * press is recorded.
     */
    public static interface OnUrlLongClickListener {
        void onUrlLongClick(View v, String url);
    }

}
