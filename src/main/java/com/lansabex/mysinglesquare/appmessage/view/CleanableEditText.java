/*
 * Shows a clear icon in the left or right compound-drawable slot of an EditText and empties the
 * text when the icon is tapped. The view registers itself as its own touch listener, focus
 * listener and text watcher. Caller-supplied touch and focus listeners are kept in fields and
 * receive forwarded events. The icon appears only while the field has focus and holds text, and
 * only for fields with at most one line.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.lansabex.mysinglesquare.appmessage.R;

/**
 * Text elements with a clean icon displayed on the right
 * Use for search box etc.
 */
public class CleanableEditText extends AppCompatEditText implements View.OnTouchListener,
		View.OnFocusChangeListener, TextWatcherListener {
	/**
	 * The drawable used as the icon: the one already in the chosen slot, or else the default
	 * delete icon.
	 */
	private Drawable clearIcon;
	private View.OnFocusChangeListener focusChangeListener;
	private Listener listener;
	/**
	 * Which compound-drawable slot holds the icon. With null, getDisplayedDrawable returns null
	 * and the icon is never shown.
	 */
	private Location loc = Location.RIGHT;
	private View.OnTouchListener touchListener;

	public CleanableEditText(Context context) {
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Non-null means an icon is currently in the chosen slot.
	 */
	private Drawable getDisplayedDrawable() {
		return loc == null ? null : getCompoundDrawables()[loc.idx];
	}

	/**
	 * Uses the super setters because this class overrides setOnTouchListener and
	 * setOnFocusChangeListener to store outside listeners.
	 */
	private void init() {
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcherAdapter(this, this));

		initIcon();
		setClearIconVisible(false);
	}

	/**
	 * Taking the slot's existing drawable lets a drawable set in XML serve as the clear icon.
	 * Bounds are set to the intrinsic size because setCompoundDrawables does not size drawables.
	 * The minimum height is raised to fit the icon plus vertical padding.
	 */
	private void initIcon() {
		clearIcon = null;
		if (loc != null) {
			clearIcon = getCompoundDrawables()[loc.idx];
		}
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.ic_input_delete);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());

		int height = getPaddingTop() + clearIcon.getIntrinsicHeight()
				+ getPaddingBottom();
		if (getSuggestedMinimumHeight() < height) {
			setMinimumHeight(height);
		}
	}

	private boolean isNotEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * Losing focus always hides the icon. The outside focus listener is notified after the icon is
	 * updated.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(isNotEmpty(getText().toString()));
		} else {
			setClearIconVisible(false);
		}
		if (focusChangeListener != null) {
			focusChangeListener.onFocusChange(v, hasFocus);
		}
	}

	/**
	 * Text changes while unfocused, such as setText from code, never show the icon.
	 */
	public void onTextChanged(EditText view, String text) {
		if (isFocused()) {
			setClearIconVisible(isNotEmpty(text));
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (getDisplayedDrawable() != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// For a right icon the hit area runs from width minus right padding minus icon width
			// up to width, over the full height. For a left icon it runs from 0 to left padding
			// plus icon width. For example, with width 300, right padding 10 and a 40px icon, x
			// from 250 to 300 hits.
			boolean tappedX = x >= (loc == Location.LEFT ? 0
					: getWidth() - getPaddingRight()
							- clearIcon.getIntrinsicWidth())
					&& x <= (loc == Location.LEFT ? getPaddingLeft()
							+ clearIcon.getIntrinsicWidth() : (getWidth()))
					&& y >= 0 && y <= (getBottom() - getTop());
			// Every event in the hit area is consumed, so the outside touch listener never sees
			// it; text is cleared only on ACTION_UP.
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					if (listener != null) {
						listener.didClearText();
					}
				}
				return true;
			}
		}
		if (touchListener != null) {
			return touchListener.onTouch(view, event);
		}
		return false;
	}

	/** set clean button show or hide */
	public void setClearIconVisible(boolean visible) {
		Drawable[] cdrawables = getCompoundDrawables();
		// Acts only when the wanted state differs from what is shown, and only when maxLines is at
		// most one. The other three slots keep their current drawables.
		if (visible != (getDisplayedDrawable() != null)) {
			if (getMaxLines() <= 1) {
				// Calls super so the override below does not run initIcon again.
				super.setCompoundDrawables(
						loc != Location.LEFT ? cdrawables[0]
								: (visible ? clearIcon : null),
						cdrawables[1],
						loc != Location.RIGHT ? cdrawables[2]
								: (visible ? clearIcon : null),
						cdrawables[3]
				);
			}
		}
	}

	/**
	 * Any outside change of drawables re-reads the icon from the chosen slot, so a drawable passed
	 * in that slot becomes the new clear icon.
	 */
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		super.setCompoundDrawables(left, top, right, bottom);
		initIcon();
	}

	public void setIconLocation(Location loc) {
		this.loc = loc;
		initIcon();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Stored rather than registered; the view stays the registered focus listener and forwards
	 * events to this one.
	 */
	public void setOnFocusChangeListener(
			View.OnFocusChangeListener onFocusChangeListener) {
		this.focusChangeListener = onFocusChangeListener;
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}

	public interface Listener {
		void didClearText();
	}

	/** icon location */
	public enum Location {
		/**
		 * The number is the index into getCompoundDrawables: 0 is left, 2 is right.
		 */
		LEFT(0),
		RIGHT(2);
		public final int idx;

		private Location(int idx) {
			this.idx = idx;
		}
	}

	/**
	 * Forwards only onTextChanged, passing the owning EditText and the new text as a String; the
	 * other two callbacks do nothing.
	 */
	public static class TextWatcherAdapter implements TextWatcher {
		private final EditText view;
		private final TextWatcherListener listener;

		public TextWatcherAdapter(EditText view, TextWatcherListener listener) {
			this.view = view;
			this.listener = listener;
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			listener.onTextChanged(this.view, s.toString());
		}
	}
}
