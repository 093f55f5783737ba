/*
 * Wraps an inflated search-box layout in a FrameLayout and exposes its inner edit text, clear
 * button and search button through delegating getters and setters. initView reads the styled
 * attributes and inflates the layout, which is layout_chatroom_search_edit_text unless attribute 5
 * names another. It also wires the edit text's text watcher and focus listener back to this
 * object. The clear button is shown only while the text is non-empty and imageHidden is false, and
 * that rule is re-applied on each text change and focus change. A focus listener set on this
 * widget is stored and called from the inner edit text's listener rather than installed on the
 * FrameLayout itself.
 */
package com.lansabex.knox.main.widget;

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
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.widget.DrawableStateNotifier;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;

import unnamed.ColorUtil;
import unnamed.StyleableResources;
import unnamed.ThemeUtils;
import unnamed.ToolbarUtils;

public class ChatroomSearchEditText extends FrameLayout implements View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {
    public NonePasteEditText editText;
    public ImageButton clearButton;
    public ImageButton searchButton;
    /**
     * Called after the clear button has emptied the text, with this widget (not the button) passed
     * as the view.
     */
    public OnClickListener clearClickListener;
    public CharSequence hintText;
    public ViewGroup rootView;
    public View.OnFocusChangeListener focusChangeListener;
    /**
     * Holds the last value given to setMaxLength; setFilters does not update it, so it can differ
     * from the filters actually in force.
     */
    public int maxLength;
    /**
     * Set by setImageGone; while it is true, updateClearButtonVisibility keeps the clear button
     * gone whatever the text.
     */
    public boolean imageHidden;

    public ChatroomSearchEditText(Context context, AttributeSet attrs) {
        // Uses customClearableEditTextStyle as the default style attribute, so a theme can style
        // every instance.
        this(context, attrs, R.attr.customClearableEditTextStyle);
    }

    public ChatroomSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read by index: 0 min height, 1 hint, 2 max length, 3 input type, 4 IME
        // options, 5 layout id. The indices must match the order of StyleableResources.ClearableEditText.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.ClearableEditText, defStyle, 0);
        int layoutId = typedArray.getResourceId(5, com.lansabex.squaremessenger.R.layout.layout_chatroom_search_edit_text);
        // Inflated with attachToRoot false and then added, so the layout's root becomes a child of
        // this frame and keeps the layout params generated from its XML.
        this.rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(this.rootView);

        // When the inflated root reports drawable state changes, they are copied to this frame's
        // background. The current state is applied once right away so the background matches
        // before the first change.
        if (this.rootView instanceof DrawableStateNotifier) {
            ((DrawableStateNotifier) this.rootView).setOnDrawableStateChanged(this);
            Drawable background = getBackground();
            if (background != null) {
                background.setState(this.rootView.getDrawableState());
            }
        }
        this.editText = this.rootView.findViewById(com.lansabex.squaremessenger.R.id.clearable_text1);
        this.editText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.color_cc000000_ffffff));
        ToolbarUtils.applyEditTextStyle(this.editText, ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.color.skin_edit_cursor_color));
        this.editText.setSingleLine();
        // This theme color replaces the color set above.
        editText.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_2));
        this.editText.addTextChangedListener(this);
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is refreshed once it exists; a listener passed to
                // setOnFocusChangeListener always receives the change.
                if (ChatroomSearchEditText.getClearButton(ChatroomSearchEditText.this) != null) {
                    ChatroomSearchEditText.updateClearButton(ChatroomSearchEditText.this);
                }
                if (ChatroomSearchEditText.focusChangeListener(ChatroomSearchEditText.this) != null) {
                    ChatroomSearchEditText.focusChangeListener(ChatroomSearchEditText.this).onFocusChange(v, hasFocus);
                }
                // The edit text's tag holds the focus flag as a Boolean. setKeyEventTag writes an
                // Integer key code into the same tag, so whichever runs last wins.
                ChatroomSearchEditText.getEditTextFrom(ChatroomSearchEditText.this).setTag(hasFocus);
            }
        });

        int minHeight = typedArray.getDimensionPixelSize(0, 0);
        this.rootView.setMinimumHeight(minHeight);
        // A max length of 0 (attribute absent) leaves the existing filters untouched.
        int maxLength = typedArray.getInt(2, 0);
        String hintText = typedArray.getString(1);
        // Input type and IME options default to the edit text's current values, so absent
        // attributes keep what the layout declared.
        int inputType = typedArray.getInt(3, this.editText.getInputType());
        int imeOptions = typedArray.getInt(4, this.editText.getImeOptions());
        // Recycled only after the last read, so any new attribute read must come before this line.
        typedArray.recycle();
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
        // Called even when the hint attribute is absent; the hint is then null and the edit text
        // shows none, but the theme hint color is still applied.
        setHint((CharSequence) hintText);
        this.editText.setInputType(inputType);
        this.editText.setImeOptions(imeOptions);
        this.clearButton = this.rootView.findViewById(com.lansabex.squaremessenger.R.id.clearable_button1);
        this.clearButton.setOnClickListener(this);

        this.searchButton = this.rootView.findViewById(com.lansabex.squaremessenger.R.id.clearable_search);
        // Sets the initial clear button visibility from whatever text the layout started with.
        updateClearButtonVisibility();
    }

    public View.OnClickListener getClearButtonClickListener() {
        return this.clearClickListener;
    }

    public int getCurrentTextColor() {
        return this.editText.getCurrentTextColor();
    }

    public EditText getEditText() {
        return this.editText;
    }

    public InputFilter[] getFilters() {
        return this.editText.getFilters();
    }

    public CharSequence getHint() {
        return this.hintText;
    }

    public int getImeOptions() {
        return this.editText.getImeOptions();
    }

    public int getInputType() {
        return this.editText.getInputType();
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public CharSequence getText() {
        return this.editText.getText();
    }

    public final void updateClearButtonVisibility() {
        Editable editable = this.editText.getText();
        // Example: text "ab" with imageHidden false shows the button. Deleting both characters, or
        // calling setImageGone(true), hides it with GONE, which also frees its space.
        if (editable == null || editable.length() == 0 || this.imageHidden) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the text fires onTextChanged, which hides the clear button before the listener
     * runs. Focus then returns to the edit text so the user can type again.
     */
    public void onClick(View v) {
        this.editText.setText("");
        if (this.clearClickListener != null) {
            this.clearClickListener.onClick(this);
        }
        this.editText.requestFocus();
    }

    @Override
    public void onDrawableStateChanged(View view, int[] state) {
        Drawable background = getBackground();
        if (background != null) {
            background.setState(state);
        }
    }

    public void afterTextChanged(Editable editable) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearButtonVisibility();
    }

    public void setClearButtonClickListener(OnClickListener clearButtonClickListener) {
        this.clearClickListener = clearButtonClickListener;
    }

    public void setCursorColor(int color) {
        ToolbarUtils.applyEditTextStyle(this.editText, color);
    }

    public void setCursorVisible(boolean visible) {
        this.editText.setCursorVisible(visible);
    }

    /**
     * Only the inner edit text and clear button are enabled or disabled; this override does not
     * change the frame's own enabled state. Enabling also requests focus on the inflated root, and
     * disabling clears it.
     */
    public void setEnabled(boolean enabled) {
        this.editText.setEnabled(enabled);
        this.clearButton.setEnabled(enabled);
        if (enabled) {
            this.rootView.requestFocus();
        } else {
            this.rootView.clearFocus();
        }
    }

    public void setFilters(InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    public void setHint(CharSequence hint) {
        this.hintText = hint;
        this.editText.setHint(hint);
        // Every setHint reapplies the theme hint color, so a color from setHintTextColor lasts
        // only until the next setHint.
        editText.setHintTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
    }

    public void setHint(int resId) {
        setHint(getContext().getResources().getText(resId));
    }

    public void setHintTextColor(int color) {
        this.editText.setHintTextColor(color);
    }

    /**
     * Same as setHint, but it uses the skin search hint color resource instead of the theme
     * attribute.
     */
    public void setHintWithoutIamge(CharSequence hint) {
        this.hintText = hint;
        this.editText.setHint(hint);
        this.editText.setHintTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_search_hint_text_color));
    }

    /**
     * Visibility changes at once. With false, the button becomes visible even on empty text until
     * the next text or focus change recomputes it.
     */
    public void setImageGone(boolean isImageGone) {
        if (isImageGone) {
            this.clearButton.setVisibility(GONE);
        } else {
            this.clearButton.setVisibility(VISIBLE);
        }
        this.imageHidden = isImageGone;
    }

    public void setImeOptions(int imeOptions) {
        this.editText.setImeOptions(imeOptions);
    }

    public void setInputType(int inputType) {
        this.editText.setInputType(inputType);
    }

    public void setKeyEventTag(int keyCode) {
        this.editText.setTag(keyCode);
    }

    /**
     * Replaces all current filters with a single LengthFilter. Filters set earlier through
     * setFilters are dropped, and a later setFilters drops this one.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        this.rootView.setMinimumHeight(minHeight);
    }

    public void setOnEditTextClickListener(OnClickListener clickListener) {
        this.editText.setOnClickListener(clickListener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Stored instead of set on the frame; the inner edit text's focus listener forwards each
     * change to it, with the edit text as the view.
     */
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnKeyListener(OnKeyListener l) {
        this.editText.setOnKeyListener(l);
    }

    public void setSearchIcon(int resId) {
        setHint(this.hintText);
    }

    public void setSearchImageGone(boolean isImageGone) {
        if (isImageGone) {
            this.searchButton.setVisibility(GONE);
        } else {
            this.searchButton.setVisibility(VISIBLE);
        }
    }

    public void setSelection(int position) {
        this.editText.setSelection(position);
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    public void setText(CharSequence text) {
        this.editText.setText(text);
    }

    public void setTextColor(int color) {
        this.editText.setTextColor(color);
    }

    public void setTextsize(int size) {
        this.editText.setTextSize(size);
    }

    /**
     * These static accessors are used by the anonymous focus listener in initView to reach this
     * instance's fields.
     */
    public static View.OnFocusChangeListener focusChangeListener(ChatroomSearchEditText chatroomSearchEditText) {
        return chatroomSearchEditText.focusChangeListener;
    }

    public static NonePasteEditText getEditTextFrom(ChatroomSearchEditText chatroomSearchEditText) {
        return chatroomSearchEditText.editText;
    }

    public static ImageButton getClearButton(ChatroomSearchEditText chatroomSearchEditText) {
        return chatroomSearchEditText.clearButton;
    }

    public static void updateClearButton(ChatroomSearchEditText chatroomSearchEditText) {
        chatroomSearchEditText.updateClearButtonVisibility();
    }
}
