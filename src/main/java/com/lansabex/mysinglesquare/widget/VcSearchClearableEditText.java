/*
 * Wraps an inflated layout holding an EditText and a clear ImageButton into one search field, and
 * passes most text, input and listener calls straight to the inner EditText. initView reads the
 * styled attributes, inflates and adds the layout, styles the edit text, applies length limit,
 * hint, input type and IME options, then wires the clear button. Every other method depends on it
 * having run, since they dereference editText, clearButton or container. The widget registers
 * itself as the edit text's TextWatcher, so each text change updates the clear button and may fire
 * the max-length callback. When the inflated layout is a DrawableStateNotifier, its drawable state
 * is mirrored onto this view's background.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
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

import unnamed.AttrResources;
import unnamed.ColorUtil;
import unnamed.DrawableResources;
import unnamed.LayoutResources;
import unnamed.StyleableResources;
import unnamed.ToolbarUtils;
import unnamed.ViewIds2;

public class VcSearchClearableEditText extends FrameLayout implements View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {
    /**
     * Called after the clear button empties the text, with this widget rather than the button as
     * the view argument.
     */
    public View.OnClickListener clearButtonClickListener;
    public EditText editText;
    public ImageButton clearButton;
    /**
     * Zero means no limit; onTextChanged only checks the limit when this is positive.
     */
    public int maxLength;
    /**
     * Drawable resource id; any nonzero value makes setHint prefix the hint with spacing.
     */
    public int searchIcon;
    /**
     * Raw hint without the spacing prefix, kept so setSearchIcon can rebuild the displayed hint.
     */
    public CharSequence hint;
    @Deprecated
    public MaxLengthReachListener maxLengthListener;
    public ViewGroup container;
    public View rootView;
    /**
     * Held here instead of being registered on this frame; it is invoked from the edit text's
     * focus changes.
     */
    public OnFocusChangeListener focusChangeListener;
    /**
     * When true, the clear button stays hidden even while there is text.
     */
    public boolean imageGone;

    public VcSearchClearableEditText(Context context, AttributeSet attrs) {
        // Uses the theme's clearable-edit-text style attribute as the default style.
        this(context, attrs, AttrResources.mainClearableEditTextStyle);
    }

    public VcSearchClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    @Override
    public void onDrawableStateChanged(View child, int[] newState) {
        Drawable background = getBackground();
        if (null != background) {
            background.setState(newState);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public final CharSequence withSearchIconSpacing(CharSequence hint, boolean isSetSpacing) {
        // The hint comes back unchanged when no search icon id is set, the hint is null, or
        // spacing is not requested; only when all three checks pass does it get five leading
        // spaces.
        if (searchIcon == 0) {
            return hint;
        } else if (hint == null) {
            return hint;
        } else if (isSetSpacing == false) {
            return hint;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String leftSpacing = "     ";
        ssb.append(leftSpacing);
        ssb.append(hint);
        return ssb;
    }

    public View.OnClickListener getClearButtonClickListener() {
        return clearButtonClickListener;
    }

    public int getCurrentTextColor() {
        return editText.getCurrentTextColor();
    }

    public InputFilter[] getFilters() {
        return editText.getFilters();
    }

    /**
     * Returns the stored raw hint, not the spaced text the edit text shows.
     */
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

    @Deprecated
    public MaxLengthReachListener getOnMaxLengthReachListener() {
        return maxLengthListener;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        // Read with the given default style; every attribute read happens before the recycle call
        // further down.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.ClearableEditText, defStyle, 0);
        // The sqLayout attribute can swap the layout; whatever it names is cast below, so it must
        // hold a ViewGroup root plus an EditText and an ImageButton with the expected ids.
        int layoutId = typedArray.getResourceId(
                StyleableResources.ClearableEditText_sqLayout,
                LayoutResources.layout_main_clearable_edit_text
        );

        // Inflated without attaching so it can be configured, then added as this frame's child.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Focus that lands on the container is handed to the edit text; setEnabled depends on this
        // when it requests focus on the container.
        container.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editText != null) {
                    editText.requestFocus();
                }
            }
        });

        rootView = container.findViewById(ViewIds2.root);
        addView(container);
        // Syncs the background to the container's current state right away; later changes arrive
        // through onDrawableStateChanged.
        if (container instanceof DrawableStateNotifier) {
            DrawableStateNotifier notifier = (DrawableStateNotifier) container;
            notifier.setOnDrawableStateChanged(this);

            Drawable background = getBackground();
            if (background != null) {
                background.setState(container.getDrawableState());
            }
        }

        editText = (EditText) container.findViewById(ViewIds2.clearable_text1);
        int textColor = ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_cc000000_ffffff);
        editText.setTextColor(textColor);
        ToolbarUtils.applyEditTextStyle(editText, ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.skin_edit_cursor_color));
        editText.setBackgroundColor(ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_fdfdfd_2b2b2f));
        editText.setSingleLine();
        editText.addTextChangedListener(this);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Before initView has found the clear button, focus changes do nothing, and the
                // outside focus listener is not called either.
                if (clearButton != null) {
                    updateClearButtonVisibility();
                    if (focusChangeListener != null) {
                        focusChangeListener.onFocusChange(v, hasFocus);
                    }
                }
            }
        });

        int minHeight = typedArray.getDimensionPixelSize(StyleableResources.ClearableEditText_android_minHeight, 0);
        container.setMinimumHeight(minHeight);
        // The default 0 means no length filter is installed.
        int maxLength = typedArray.getInt(StyleableResources.ClearableEditText_android_maxLength, 0);
        String hint = typedArray.getString(StyleableResources.ClearableEditText_android_hint);
        // When the attribute is absent, input type and IME options keep the edit text's own
        // values.
        int inputType = typedArray.getInt(StyleableResources.ClearableEditText_android_inputType, editText.getInputType());
        int imeOptions = typedArray.getInt(StyleableResources.ClearableEditText_android_imeOptions, editText.getImeOptions());
        // Set unconditionally and before setHint, so the attribute hint already gets the spacing
        // prefix.
        searchIcon = DrawableResources.ic_top_search_new;
        typedArray.recycle();

        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
        // A null hint stays null, because withSearchIconSpacing returns it unchanged.
        setHint(hint);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);

        clearButton = (ImageButton) container.findViewById(ViewIds2.clearable_button1);
        clearButton.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), DrawableResources.ic_search_delete_nor));
        clearButton.setOnClickListener(this);
        // The initial visibility can only be applied here, because updateClearButtonVisibility
        // dereferences clearButton.
        updateClearButtonVisibility();
    }

    public void setHintText(CharSequence hint, boolean isSetSpacing) {
        // Stores the raw hint but shows the spaced version, and resets the hint colour on every
        // call.
        this.hint = hint;
        CharSequence newHint = withSearchIconSpacing(hint, isSetSpacing);
        editText.setHint(newHint);
        int defaultTextColor = ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_cccccc_8e8e9d);
        editText.setHintTextColor(defaultTextColor);
    }

    public final void updateClearButtonVisibility() {
        // For example, text "a" with imageGone false shows the button; empty text or imageGone
        // true hides it.
        if ((getText() == null) || (getText().length() == 0) || (imageGone == true)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the text runs onTextChanged, so the button is already hidden when the listener
        // is called.
        editText.setText("");

        if (clearButtonClickListener != null) {
            clearButtonClickListener.onClick(this);
        }
        editText.requestFocus();
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Fires only when the length equals the limit exactly. With maxLength 10, typing the tenth
        // character fires it; deleting one and retyping it fires it again.
        if (maxLength > 0) {
            if (s.length() == maxLength) {
                if (maxLengthListener != null) {
                    maxLengthListener.onMaxLengthReached();
                }
            }
        }

        updateClearButtonVisibility();
    }

    public void setClearButtonClickListener(View.OnClickListener l) {
        this.clearButtonClickListener = l;
    }

    public void setCursorColor(int cursorColor) {
        ToolbarUtils.applyEditTextStyle(editText, cursorColor);
    }

    public void setCursorVisible(boolean flag) {
        editText.setCursorVisible(flag);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so this frame's own enabled flag is left as it was. Enabling moves
        // focus to the edit text through the container's focus listener; disabling clears the
        // container's focus.
        editText.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        if (enabled == true) {
            container.requestFocus();
        } else {
            container.clearFocus();
        }
    }

    public void setFilters(InputFilter[] filters) {
        // Replaces every filter, including the length filter installed by setMaxLength.
        editText.setFilters(filters);
    }

    public void setHint(CharSequence hint) {
        setHintText(hint, true);
    }

    public void setHint(int resid) {
        setHint(getContext().getResources().getText(resid));
    }

    public void setHintWithoutIamge(CharSequence hint) {
        // Skips withSearchIconSpacing and uses a different hint colour resource from setHintText.
        this.hint = hint;
        editText.setHint(hint);
        editText.setHintTextColor(ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.skin_search_hint_text_color));
    }

    public void setImageGone(boolean imageGone) {
        this.imageGone = imageGone;
        // Applies the new flag to the button right away instead of waiting for the next text
        // change.
        updateClearButtonVisibility();
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setMaxLength(int maxLength) {
        // Replaces all existing filters with this single one. Called with 0, it still installs a
        // filter, and a zero-length LengthFilter rejects every typed character.
        this.maxLength = maxLength;
        InputFilter[] lengthFilters = {new InputFilter.LengthFilter(this.maxLength)};
        editText.setFilters(lengthFilters);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // Also applied to the inflated container so the inner layout gets the same minimum.
        container.setMinimumHeight(minHeight);
    }

    public void setOnEditTextClickListener(View.OnClickListener l) {
        editText.setOnClickListener(l);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // The listener is called with the edit text as its view, and only once the clear button
        // exists.
        this.focusChangeListener = l;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        editText.setOnKeyListener(l);
    }

    @Deprecated
    public void setOnMaxLengthReachListener(MaxLengthReachListener maxLengthListener) {
        this.maxLengthListener = maxLengthListener;
    }

    public void setSearchIcon(int searchIcon) {
        this.searchIcon = searchIcon;
        // Rebuilds the displayed hint from the stored raw hint; for example, setSearchIcon(0)
        // shows the hint without spacing.
        setHint(hint);
    }

    public void setSelection(int selection) {
        editText.setSelection(selection);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Deprecated
    public interface MaxLengthReachListener {
        void onMaxLengthReached();
    }
}
