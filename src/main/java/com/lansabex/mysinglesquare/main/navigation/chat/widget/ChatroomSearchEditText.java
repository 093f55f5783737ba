/*
 * A search field widget that inflates a layout of its own, holding an edit text, a clear button
 * and a search button, and adds it as its only child. initView reads the styled attributes, wires
 * the edit text, then looks up both buttons. After that, every text change and every focus change
 * with a right compound drawable recomputes whether the clear button shows. The outer view's
 * background follows the inflated layout's drawable state when that layout is a
 * DrawableStateNotifier. Most setters forward straight to the inner edit text. The hint, max
 * length, image-gone flag and the external listeners are also kept on this wrapper.
 */
package com.lansabex.mysinglesquare.main.navigation.chat.widget;

import android.content.Context;
import android.content.res.Resources;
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

import unnamed.EditTextCursor;
import unnamed.ColorUtil;
import com.google.android.material.color.MaterialColors;
import unnamed.WidgetStyleable;

public class ChatroomSearchEditText extends FrameLayout implements View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {

    public ViewGroup inputLayout;
    public NonePasteEditText editText;
    public ImageButton clearButton;
    public ImageButton searchButton;

    public CharSequence hint;
    public int maxLength;

    /**
     * When true, updateClearButtonVisibility hides the clear button whatever the text is.
     */
    public boolean imageGone;

    // 외부 설정
    public View.OnFocusChangeListener focusChangeListener;
    /**
     * Called after the clear button empties the text, with this wrapper (not the button) as the
     * view argument.
     */
    public View.OnClickListener clearButtonClickListener;

    public ChatroomSearchEditText(Context context, AttributeSet attrs) {
        // Falls back to the theme's customClearableEditTextStyle when the layout gives no style.
        this(context, attrs, R.attr.customClearableEditTextStyle);
    }

    public ChatroomSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // The attribute indices used below refer to this ClearableEditText array. All reads must
        // happen before recycle() further down.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, WidgetStyleable.ClearableEditText, defStyleAttr, 0);

        // Index 5 may name a different layout. It is inflated with attachToRoot false and then
        // added explicitly, so its own layout params are kept.
        int resId = typedArray.getResourceId(5, com.lansabex.squaremessenger.R.layout.layout_chatroom_search_edit_text);
        inputLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(resId, this, false);

        addView(inputLayout);
        // The background is set once from the child's current state here. After that,
        // onDrawableStateChanged keeps it in step.
        if (inputLayout instanceof DrawableStateNotifier) {
            ((DrawableStateNotifier) inputLayout).setOnDrawableStateChanged(this);
            Drawable background = getBackground();
            if (null != background) {
                background.setState(inputLayout.getDrawableState());
            }
        }

        // The inflated layout must contain these ids. A missing edit text or clear button would
        // throw on first use.
        editText = inputLayout.findViewById(com.lansabex.squaremessenger.R.id.clearable_text1);
        // The themed color set a few lines below replaces this one, so the final text color comes
        // from MainTextColor_2.
        editText.setTextColor(ColorUtil
                .getColor(CommonApplication.getAppContext(), R.color.color_cc000000_ffffff));
        EditTextCursor.setColor(editText, ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.color.skin_edit_cursor_color));

        editText.setSingleLine();
        editText.setTextColor(MaterialColors.getColor(this, com.lansabex.squaremessenger.R.attr.MainTextColor_2));
        editText.addTextChangedListener(this);
        // This listener is installed before clearButton is looked up, which is why it checks
        // clearButton for null.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is updated only when the edit text has a right compound
                // drawable; focusChangeListener is always notified.
                if (clearButton != null && editText.getCompoundDrawables()[2] != null) {
                    updateClearButtonVisibility();
                }
                if(focusChangeListener != null) focusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        // Index 0 is read as a pixel size and becomes the inner layout's minimum height. It
        // defaults to 0.
        int minHeight = typedArray.getDimensionPixelSize(0, 0);
        inputLayout.setMinimumHeight(minHeight);

        int maxLengthAttr = typedArray.getInt(2, 0);
        String hintAttr = typedArray.getString(1);
        // The defaults are the edit text's current values, so when an attribute is absent, calling
        // the setters below leaves the field unchanged.
        int inputtype = typedArray.getInt(3, editText.getInputType());
        int imeOptions = typedArray.getInt(4, editText.getImeOptions());

        typedArray.recycle();

        // A value of 0 or less leaves the edit text's filters untouched. A positive value installs
        // one LengthFilter.
        if (maxLengthAttr > 0) {
            setMaxLength(maxLengthAttr);
        }

        // Runs even when the hint attribute is absent, so the themed hint color is always applied.
        setHint(hintAttr);
        editText.setInputType(inputtype);
        editText.setImeOptions(imeOptions);

        clearButton = inputLayout.findViewById(com.lansabex.squaremessenger.R.id.clearable_button1);
        clearButton.setOnClickListener(this);

        searchButton = inputLayout.findViewById(com.lansabex.squaremessenger.R.id.clearable_search);

        // Sets the starting visibility. The text is normally empty at this point, so the button
        // starts hidden.
        updateClearButtonVisibility();
    }

    @Override
    public void onDrawableStateChanged(View v, int[] drawableState) {
        Drawable background = getBackground();
        if (null != background) {
            background.setState(drawableState);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public View.OnClickListener getClearButtonClickListener() {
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
        return hint;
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

    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * The button is hidden for null or empty text, or when imageGone is set. For example, text "a"
     * with imageGone false makes it visible.
     */
    public final void updateClearButtonVisibility() {
        CharSequence text = editText.getText();
        if (text == null || text.length() == 0 || imageGone) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
        if (null != clearButtonClickListener) {
            clearButtonClickListener.onClick(this);
        }
        editText.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearButtonVisibility();
    }

    public void setClearButtonClickListener(View.OnClickListener clearButtonClickListener) {
        this.clearButtonClickListener = clearButtonClickListener;
    }

    public void setCursorColor(int color) {
        EditTextCursor.setColor(editText, color);
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        if (enabled) {
            inputLayout.requestFocus();
        } else {
            inputLayout.clearFocus();
        }
    }

    public void setFilters(InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        editText.setHint(hint);
        editText.setHintTextColor(MaterialColors.getColor(this, com.lansabex.squaremessenger.R.attr.HintTextColor));
    }

    public void setHint(int resid) {
        Resources resources = getContext().getResources();
        setHint(resources.getText(resid));
    }

    public void setHintTextColor(int hintTextColor) {
        editText.setHintTextColor(hintTextColor);
    }

    /**
     * Works like setHint, but takes the hint color from a fixed color resource instead of the
     * theme attribute.
     */
    public void setHintWithoutIamge(CharSequence hint) {
        this.hint = hint;
        editText.setHint(hint);
        editText.setHintTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_search_hint_text_color));
    }

    /**
     * Visibility changes at once. After false, the button stays visible even over empty text until
     * the next text or focus update recomputes it.
     */
    public void setImageGone(boolean isGone) {
        if(isGone) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        imageGone = isGone;
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * The integer becomes the edit text's view tag, so key listeners can tell this field apart by
     * reading getTag().
     */
    public void setKeyEventTag(int tag) {
        editText.setTag(tag);
    }

    /**
     * Replaces the whole filter array, so filters added earlier through setFilters are dropped.
     * For example, setMaxLength(20) leaves exactly one filter, LengthFilter(20).
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(this.maxLength);
        editText.setFilters(filters);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        inputLayout.setMinimumHeight(minHeight);
    }

    public void setOnEditTextClickListener(OnClickListener l) {
        editText.setOnClickListener(l);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusChangeListener = l;
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        editText.setOnKeyListener(onKeyListener);
    }

    /**
     * Reapplies the stored hint, which also restores the themed hint color, for example after
     * setHintWithoutIamge.
     */
    public void setSearchIcon(int hintWidth) {
        setHint(hint);
    }

    public void setSearchImageGone(boolean isGone) {
        if(isGone) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    /**
     * Replaces the field's text, which triggers onTextChanged and so updates the clear button.
     */
    public void setText(CharSequence hint) {
        editText.setText(hint);
    }

    public void setText(String hint) {
        editText.setText(hint);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels (sp).
     */
    public void setTextsize(int textsize) {
        editText.setTextSize(textsize);
    }
}
