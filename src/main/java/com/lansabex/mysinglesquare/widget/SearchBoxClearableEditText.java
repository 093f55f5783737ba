/*
 * Builds a single-line search field by inflating a layout into this FrameLayout and wiring its
 * EditText, search icon and clear button together. initView reads styled attributes, registers
 * this object as the EditText's text watcher, and adds a focus listener that forwards to a stored
 * listener. Most setters and getters then pass straight through to the EditText. Every text or
 * focus change runs updateClearButtonVisibility, and a click on the clear button empties the
 * field. When the inflated container reports drawable-state changes, this frame copies them onto
 * its own background.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AttrIds;
import unnamed.ColorIds;
import unnamed.ColorUtil;
import unnamed.LayoutIds;
import unnamed.StyleableIds;
import unnamed.ThemeUtils;
import unnamed.ToolbarUtils;
import unnamed.ViewIds2;

public class SearchBoxClearableEditText extends FrameLayout implements View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {

	public ViewGroup container;
	public View rootView;
	public EditText editText;
	public ImageButton clearButton;
	public ImageView searchIcon;

	/**
	 * A value of 0 or less means no limit in onTextChanged; setMaxLength updates it together with
	 * the EditText's length filter.
	 */
	public int maxLength;
	@Deprecated
	public OnMaxLengthReachListener maxLengthReachListener;
	public OnClickListener clearButtonClickListener;
	public CharSequence hint;
	/**
	 * When true, updateClearButtonVisibility keeps the clear button gone and the search icon shown
	 * even while there is text.
	 */
	public boolean clearButtonHidden = false;
    public OnFocusChangeListener focusChangeListener;

	public SearchBoxClearableEditText(Context context, AttributeSet attrs) {
		// Falls back to the theme's clearable edit text style, which initView reads for layout,
		// hint, length, input type and IME options.
		this(context, attrs, AttrIds.mainClearableEditTextStyle);
	}

	public SearchBoxClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	@Override
	public void onDrawableStateChanged(final View view, final int[] drawableState) {
		final Drawable background = getBackground();
		if (background != null) {
			background.setState(drawableState);
		}
	}

	public void addTextWatcher(TextWatcher textWatcher) {
		editText.addTextChangedListener(textWatcher);
	}

	public final void initView(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.ClearableEditText, defStyle, 0);

		// A layout swapped in through this attribute must still hold views with the ids looked up
		// below, or the casts and later calls fail.
		int layout = ta.getResourceId(StyleableIds.ClearableEditText_sqLayout, LayoutIds.layout_search_box_clearable_edit_text);
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, this, false);
		rootView = container.findViewById(ViewIds2.root);
		addView(container);

		// The state is also copied once here because the listener only hears later changes.
		if (container instanceof DrawableStateNotifier) {
			((DrawableStateNotifier) container).setOnDrawableStateChanged(this);
			final Drawable background = getBackground();
			if (background != null) {
				background.setState(container.getDrawableState());
			}
		}

		editText = (EditText) container.findViewById(ViewIds2.clearable_text1);
		editText.setTextColor(ColorUtil.getColor(editText.getContext(), ColorIds.color_cc000000_ffffff));
		ToolbarUtils.applyEditTextStyle(editText, ColorUtil.getColor(editText.getContext(), ColorIds.skin_edit_cursor_color));

		editText.setBackgroundResource(android.R.color.transparent);
		editText.setSingleLine();
		editText.setTextColor(ThemeUtils.getThemeColor(getContext(), AttrIds.MainTextColor_2));
		// From here on every text change runs onTextChanged, which needs searchIcon and
		// clearButton; initView sets no text before both are found below.
		editText.addTextChangedListener(this);

		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The guard skips the update while initView has not yet found the clear button.
				if(clearButton != null) {
					updateClearButtonVisibility();
				}
				if (focusChangeListener != null) {
					focusChangeListener.onFocusChange(v, hasFocus);
				}
			}
		});

		int minHeight = ta.getDimensionPixelSize(StyleableIds.ClearableEditText_android_minHeight, 0);
		container.setMinimumHeight(minHeight);

		// Defaults of 0 for length and the EditText's current values for input type and IME
		// options leave those settings alone when the style omits them.
		int maxLength = ta.getInt(StyleableIds.ClearableEditText_android_maxLength, 0);
		String hint = ta.getString(StyleableIds.ClearableEditText_android_hint);
		int inputType = ta.getInt(StyleableIds.ClearableEditText_android_inputType, editText.getInputType());
		int imeOptions = ta.getInt(StyleableIds.ClearableEditText_android_imeOptions, editText.getImeOptions());
		ta.recycle();

		if (maxLength > 0) {
			setMaxLength(maxLength);
		}

		editText.setInputType(inputType);
		editText.setImeOptions(imeOptions);

		// A missing hint attribute gives null, which clears any hint from the layout.
		setHint(hint);

		searchIcon = (ImageView) container.findViewById(ViewIds2.iv_search_icon);

		clearButton = (ImageButton) container.findViewById(ViewIds2.clearable_button1);
		clearButton.setOnClickListener(this);

		updateClearButtonVisibility();
	}

	public OnClickListener getClearButtonClickListener() {
		return clearButtonClickListener;
	}

	public int getCurrentTextColor() {
		return editText.getCurrentTextColor();
	}

	public EditText getEditText() {
		return editText;
	}

	public InputFilter[] getFilters() {
		return editText.getFilters();
	}

	public CharSequence getHint() {
		return editText.getHint();
	}

	public int getImeOptions() {
		return editText.getImeOptions();
	}

	public int getInputType() {
		return editText.getInputType();
	}

	public int getMaxLength() {
		return maxLength;
	}

	@Deprecated
	public OnMaxLengthReachListener getOnMaxLengthReachListener() {
		return maxLengthReachListener;
	}

	public CharSequence getText() {
		return editText.getText();
	}

	public final void updateClearButtonVisibility() {
		CharSequence text = editText.getText();
		if (text == null || text.length() == 0 || clearButtonHidden) {
			searchIcon.setVisibility(VISIBLE);
			clearButton.setVisibility(GONE);
		} else {
			searchIcon.setVisibility(GONE);
			clearButton.setVisibility(VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onClick(View v) {
		// Emptying the text fires onTextChanged, which hides the clear button before the listener
		// runs; the listener gets this widget, not the button, and focus then returns to the
		// field.
		editText.setText("");

		if (clearButtonClickListener != null) {
			clearButtonClickListener.onClick(this);
		}
		editText.requestFocus();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires only when the length lands exactly on the limit: with maxLength 5, typing the
		// fifth character fires, the length filter blocks a sixth, so it fires again only after
		// the text drops below 5 and climbs back.
		if (maxLength > 0 && s.length() == maxLength) {
			if (maxLengthReachListener != null) {
				maxLengthReachListener.onMaxLengthReach();
			}
		}
		updateClearButtonVisibility();
	}

	public void setClearButtonClickListener(OnClickListener onClickListener) {
		clearButtonClickListener = onClickListener;
	}

	public void setCursorColor(int cursorColor) {
		ToolbarUtils.applyEditTextStyle(editText, cursorColor);
	}

	public void setCursorVisible(boolean visible) {
		editText.setCursorVisible(visible);
	}

	@Override
	public void setEnabled(boolean enabled) {
		editText.setEnabled(enabled);
		clearButton.setEnabled(enabled);
		if (enabled) {
			container.requestFocus();
		} else {
			container.clearFocus();
		}
	}

	public void setFilters(InputFilter[] filters) {
		editText.setFilters(filters);
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public void setHint(int hint) {
		editText.setHint(getContext().getResources().getText(hint));
	}

	public void setHintTextColor(int hintColor) {
		editText.setHintTextColor(hintColor);
	}

	public void setImeOptions(int option) {
		editText.setImeOptions(option);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	/**
	 * Replaces all current filters with a single length filter; getMaxLength reports this field
	 * even if setFilters later drops that filter.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
	}

	@Override
	public void setMinimumHeight(int minHeight) {
		super.setMinimumHeight(minHeight);
		container.setMinimumHeight(minHeight);
	}

	public void setOnEditTextClickListener(OnClickListener listener) {
		editText.setOnClickListener(listener);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {
		editText.setOnEditorActionListener(actionListener);
	}

    /**
     * Stored instead of being set on this frame, so only the EditText's focus changes reach the
     * listener, through the callback in initView.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
		editText.setOnKeyListener(onKeyListener);
	}

	@Deprecated
	public void setOnMaxLengthReachListener(OnMaxLengthReachListener listener) {
		maxLengthReachListener = listener;
	}

	public void setSearchIcon(int resId) {

	}

	public void setSelection(int index) {
		editText.setSelection(index);
	}

	public void setText(CharSequence s) {
		editText.setText(s);
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	@Deprecated
	public interface OnMaxLengthReachListener {

		void onMaxLengthReach();
	}
}
