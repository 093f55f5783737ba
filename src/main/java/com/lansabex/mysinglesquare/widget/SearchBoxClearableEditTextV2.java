/*
 * Builds a single-line search box by inflating a layout into this FrameLayout and connecting its
 * EditText, a search icon and a clear button. initView pulls layout, hint, length, input type and
 * IME options from styled attributes, then registers this object as text watcher and installs a
 * focus callback. Text and focus changes both lead to updateClearButtonVisibility, so the icon
 * shows for empty text and the clear button otherwise. Extra text watchers can be added and
 * removed, and the container's drawable state is copied to this frame's background when the
 * container supports it.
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

public class SearchBoxClearableEditTextV2 extends FrameLayout implements View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {

	/**
	 * Inflated layout added under this frame; setEnabled and setMinimumHeight act on it too.
	 */
	public ViewGroup container;
	public View rootView;
	public EditText editText;
	public ImageButton clearButton;
	public ImageView searchIcon;

	/**
	 * Zero means no limit; setMaxLength keeps this and the EditText's length filter in step.
	 */
	public int maxLength;
	@Deprecated
	public OnMaxLengthReachListener maxLengthReachListener;
	public OnClickListener clearButtonClickListener;
	public CharSequence hint;
	public boolean clearButtonHidden = false;
    /**
     * Receives focus changes from the EditText, never from this frame; see
     * setOnFocusChangeListener.
     */
    public OnFocusChangeListener focusChangeListener;

	public SearchBoxClearableEditTextV2(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.mainClearableEditTextStyle);
	}

	public SearchBoxClearableEditTextV2(Context context, AttributeSet attrs, int defStyle) {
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

	/**
	 * Removal works only for the same watcher instance that was added.
	 */
	public void removeTextWatcher(TextWatcher textWatcher) {
		editText.removeTextChangedListener(textWatcher);
	}

	public final void initView(Context context, AttributeSet attrs, int defStyle) {
		// Reads stop at recycle below, so every attribute is fetched before it.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.ClearableEditText, defStyle, 0);

        int layout = ta.getResourceId(StyleableIds.ClearableEditText_sqLayout, LayoutIds.layout_search_box_clearable_edit_text_v2);
        // Inflated with attachToRoot false so layout params are built for this frame, then added
        // by hand.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, this, false);
        rootView = container.findViewById(ViewIds2.root);
		addView(container);

		// Besides registering for later changes, the current state is copied at once.
		if (container instanceof DrawableStateNotifier) {
			((DrawableStateNotifier) container).setOnDrawableStateChanged(this);
			final Drawable background = getBackground();
			if (background != null) {
				background.setState(container.getDrawableState());
			}
		}

		editText = (EditText) container.findViewById(ViewIds2.clearable_text1);
		// The setTextColor call a few lines below replaces this color.
		editText.setTextColor(ColorUtil.getColor(editText.getContext(), ColorIds.color_cc000000_ffffff));
		ToolbarUtils.applyEditTextStyle(editText, ColorUtil.getColor(editText.getContext(), ColorIds.skin_edit_cursor_color));

		editText.setBackgroundResource(android.R.color.transparent);
		editText.setSingleLine();
		editText.setTextColor(ThemeUtils.getThemeColor(getContext(), AttrIds.MainTextColor_2));
		editText.addTextChangedListener(this);

		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Skips the visibility update while the clear button has not been found yet.
				if(clearButton != null) {
					updateClearButtonVisibility();
				}
				if (focusChangeListener != null) {
					// The view passed on is the EditText.
					focusChangeListener.onFocusChange(v, hasFocus);
				}
			}
		});

		// A missing attribute gives 0, leaving the container without a minimum height.
		int minHeight = ta.getDimensionPixelSize(StyleableIds.ClearableEditText_android_minHeight, 0);
		container.setMinimumHeight(minHeight);

		int maxLength = ta.getInt(StyleableIds.ClearableEditText_android_maxLength, 0);
		String hint = ta.getString(StyleableIds.ClearableEditText_android_hint);
		int inputType = ta.getInt(StyleableIds.ClearableEditText_android_inputType, editText.getInputType());
		int imeOptions = ta.getInt(StyleableIds.ClearableEditText_android_imeOptions, editText.getImeOptions());
		ta.recycle();

		// Only a positive length installs a filter; otherwise the layout's own filters stay.
		if (maxLength > 0) {
			setMaxLength(maxLength);
		}

		editText.setInputType(inputType);
		editText.setImeOptions(imeOptions);

		// A null hint here clears any hint the layout set.
		setHint(hint);

		searchIcon = (ImageView) container.findViewById(ViewIds2.iv_search_icon);

		clearButton = (ImageButton) container.findViewById(ViewIds2.clearable_button1);
		clearButton.setOnClickListener(this);

		// Brings icon and button in line with the layout's starting text.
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

	/**
	 * clearButtonHidden takes effect only when this runs again, on a text change, a focus change
	 * or a direct call.
	 */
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
		// Clearing triggers onTextChanged, so the button is already hidden when the listener is
		// told; focus is requested last so typing can resume.
		editText.setText("");

		if (clearButtonClickListener != null) {
			clearButtonClickListener.onClick(this);
		}
		editText.requestFocus();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With maxLength 8, setting an eight-character string or typing the eighth character calls
		// the listener; longer input is cut to 8 by the filter, and an unchanged length of 8 does
		// not call it again.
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
	 * All existing filters are replaced by the one length filter.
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
