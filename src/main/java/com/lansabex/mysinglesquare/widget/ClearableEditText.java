/*
 * A FrameLayout that inflates a single-line edit field and a clear button from a styleable layout,
 * then forwards most text, hint, filter, IME and listener calls to the inner EditText. The widget
 * registers itself as the field's TextWatcher, so each text change refreshes the clear button's
 * visibility and may fire the max-length callback; clicking the button empties the field. Focus
 * events on the inner field pass through static accessors, which refresh the button and then hand
 * the event to the listener stored by setOnFocusChangeListener. initViews runs from the
 * constructor and must finish before other members are used, since most of them dereference
 * editText, clearButton or container.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import unnamed.CenteredImageSpan;
import unnamed.DrawableResources;
import unnamed.ColorUtil;
import unnamed.LayoutResources;
import unnamed.StyleableResources;
import unnamed.ToolbarUtils;
import unnamed.ViewIds2;

public class ClearableEditText extends FrameLayout implements android.view.View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {

    /**
     * Fired from onTextChanged when the text length equals maxLength exactly; null means no
     * callback.
     */
    @Deprecated
    public OnMaxLengthReachListener onMaxLengthReachListener;
    /**
     * Inflated layout that becomes this widget's child; if it implements DrawableStateNotifier,
     * its drawable state is mirrored onto this view's background.
     */
    public ViewGroup container;
    public ImageButton clearButton;
    public EditText editText;
    public View rootView;
    /**
     * The plain hint without the icon span, kept so that setSearchIcon can rebuild the displayed
     * hint.
     */
    public CharSequence hint;
    /**
     * Zero means no limit has been applied; onTextChanged only checks positive values.
     */
    public int maxLength;
    /**
     * Drawable resource appended to the hint; 0 makes withSearchIcon return the hint unchanged.
     */
    public int searchIconRes;
    public OnClickListener clearButtonClickListener;
    /**
     * Receives the inner field's focus events, because setOnFocusChangeListener stores the
     * listener here instead of on this layout.
     */
    public OnFocusChangeListener focusChangeListener;
    /**
     * While true, updateClearButton keeps the button hidden whatever the text is.
     */
    public boolean imageGone;

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        // Uses the theme attribute as the default style, so themed values apply when the XML sets
        // none.
        this(context, attrs, AttrResources.mainClearableEditTextStyle);
    }

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Builds the hint as the text, then a space, with an image span over that trailing space. For
     * example, "Search" becomes "Search " with the span covering index 6 to 7. The hint is
     * returned unchanged when no icon resource is set or the hint is null. If the drawable lookup
     * yields null, the result keeps the trailing space but has no span.
     */
    public final CharSequence withSearchIcon(CharSequence hint) {
        if (this.searchIconRes == 0) {
            return hint;
        }
        if (hint == null) {
            return hint;
        }
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(hint);
        sb.append(" ");
        Drawable drawable = ColorUtil.getDrawable(CommonApplication.getAppContext(), this.searchIconRes);
        if (drawable != null) {
            // Gives the drawable its intrinsic size as bounds before it is wrapped in the span.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            CenteredImageSpan span;
            // Large and xlarge size buckets pass 1 as the span's third argument; smaller screens
            // pass 0.
            if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                span = new CenteredImageSpan(getContext(), drawable, 1);
            } else {
                span = new CenteredImageSpan(getContext(), drawable, 0);
            }
            // The span covers only the last character, which is the space appended above.
            sb.setSpan(span, sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Reads the styled attributes, inflates the layout named by sqLayout (or the default layout
     * when none is given), then wires up the field and the button. Every step that touches
     * editText runs after the findViewById call that sets it, and updateClearButton runs last
     * because it needs clearButton.
     */
    public final void initViews(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.ClearableEditText, defStyle, 0);
        final int layout = a.getResourceId(StyleableResources.ClearableEditText_sqLayout, LayoutResources.layout_main_clearable_edit_text);
        // Passing this as the parent with attachToRoot false gives the inflated root FrameLayout
        // params; addView then attaches it.
        this.container = (ViewGroup)LayoutInflater.from(getContext()).inflate(layout, this, false);
        this.rootView = this.container.findViewById(ViewIds2.root);
        addView(this.container);

        if (this.container instanceof DrawableStateNotifier) {
            ((DrawableStateNotifier)this.container).setOnDrawableStateChanged(this);
            /* 초기 상태 셋팅 */
            final Drawable background = this.getBackground();
            // The container's current state is copied once, so the first draw matches before any
            // change callback arrives.
            if (background != null) {
                background.setState(this.container.getDrawableState());
            }
        }

        this.editText = (EditText)this.container.findViewById(ViewIds2.clearable_text1);

        this.editText.setTextColor(ColorUtil.getColor(this.editText.getContext(), com.lansabex.squaremessenger.R.color.color_cc000000_ffffff));
        ToolbarUtils.applyEditTextStyle(this.editText, ColorUtil.getColor(this.editText.getContext(), com.lansabex.squaremessenger.R.color.skin_edit_cursor_color));

        this.editText.setSingleLine();
        // With this widget as the watcher, onTextChanged keeps the clear button in step with the
        // text.
        this.editText.addTextChangedListener(this);
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The clear button is refreshed once it exists; the outer focus listener always
                // receives the event.
                if (getClearButtonOf(ClearableEditText.this) != null) {
                    refreshClearButtonOf(ClearableEditText.this);
                }

                if (getFocusListenerOf(ClearableEditText.this) != null) {
                    getFocusListenerOf(ClearableEditText.this).onFocusChange(v, hasFocus);
                }
            }
        });

        final int minHeight = a.getDimensionPixelSize(StyleableResources.ClearableEditText_android_minHeight, 0);
        this.container.setMinimumHeight(minHeight);

        // Defaults to 0 when the attribute is absent, which skips setMaxLength and leaves the
        // field's own filters in place.
        final int maxLength = a.getInt(StyleableResources.ClearableEditText_android_maxLength, 0);
        final String hint = a.getString(StyleableResources.ClearableEditText_android_hint);
        // The inner field's current values serve as defaults, so attributes that are absent change
        // nothing.
        final int inputType = a.getInt(StyleableResources.ClearableEditText_android_inputType, this.editText.getInputType());
        final int imeOptions = a.getInt(StyleableResources.ClearableEditText_android_imeOptions, this.editText.getImeOptions());

        // Set before setHint below, which reads it to add the icon.
        this.searchIconRes = DrawableResources.tw_ic_search_api_mtrl_light;
        // All attributes are read before this point, because a recycled TypedArray must not be
        // used again.
        a.recycle();

        if (maxLength > 0) {
            setMaxLength(maxLength);
        }

        // With no hint attribute this is null, so withSearchIcon returns null and the field shows
        // no hint.
        setHint(hint);
        this.editText.setInputType(inputType);
        this.editText.setImeOptions(imeOptions);

        this.clearButton = (ImageButton)this.container.findViewById(ViewIds2.clearable_button1);
        this.clearButton.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), DrawableResources.ic_search_delete_nor));
        this.clearButton.setOnClickListener(this);

        // Sets the initial visibility, which is hidden for an empty field.
        updateClearButton();
    }

    public OnClickListener getClearButtonClickListener() {
        return this.clearButtonClickListener;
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
        return this.hint;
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

    @Deprecated
    public OnMaxLengthReachListener getOnMaxLengthReachListener() {
        return this.onMaxLengthReachListener;
    }

    public CharSequence getText() {
        return this.editText.getText();
    }

    /**
     * Shows the button only for non-empty text while imageGone is false: for example, "a" with
     * imageGone false shows it, and "" hides it.
     */
    public final void updateClearButton() {
        final CharSequence text = this.editText.getText();
        if (text == null || text.length() == 0 || imageGone == true) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Click listener for clear button
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Emptying the text fires onTextChanged, which hides the button before the external
        // listener runs.
        this.editText.setText("");

        if (this.clearButtonClickListener != null) {
            // The listener receives this widget rather than the button view.
            this.clearButtonClickListener.onClick(this);
        }
        this.editText.requestFocus();
    }

    /*
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(final Editable s) {
    }

    /*
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /*
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Fires only on an exact match. With maxLength 10, typing the 10th character fires, and so
        // does replacing a character while at 10, but deleting down to 9 does not.
        if (this.maxLength > 0) {
            if (s.length() == this.maxLength) {
                if (this.onMaxLengthReachListener != null) {
                    this.onMaxLengthReachListener.onMaxLengthReached();
                }
            }
        }

        updateClearButton();
    }

    public void setClearButtonClickListener(final OnClickListener l) {
        this.clearButtonClickListener = l;
    }

    /**
     * Each of these four setters replaces all four compound drawables, so setting one side clears
     * the others. The drawable keeps whatever bounds it already has.
     */
    public void setCompoundDrawableBottom(final Drawable drawable) {
        this.editText.setCompoundDrawables(null, null, null, drawable);
    }

    public void setCompoundDrawableLeft(final Drawable drawable) {
        this.editText.setCompoundDrawables(drawable, null, null, null);
    }

    public void setCompoundDrawableRight(final Drawable drawable) {
        this.editText.setCompoundDrawables(null, null, drawable, null);
    }

    public void setCompoundDrawableTop(final Drawable drawable) {
        this.editText.setCompoundDrawables(null, drawable, null, null);
    }

    public void setCursorColor(final int color) {
        ToolbarUtils.applyEditTextStyle(this.editText, color);
    }

    public void setCursorVisible(final boolean visible) {
        this.editText.setCursorVisible(visible);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // super.setEnabled is not called, so this layout's own enabled flag is unchanged. Enabling
        // also moves focus to the container, and disabling clears it.
        this.editText.setEnabled(enabled);
        this.clearButton.setEnabled(enabled);
        if (enabled) {
            this.container.requestFocus();
        } else {
            this.container.clearFocus();
        }
    }

    public void setFilters(final InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    public void setHint(final int resId) {
        setHint(getContext().getResources().getText(resId));
    }

    /**
     * Stores the raw hint and shows the version with the icon. It also resets the hint colour, so
     * a colour set earlier with setHintTextColor is lost.
     */
    public void setHint(final CharSequence hint) {
        this.hint = hint;
        this.editText.setHint(withSearchIcon(hint));
        this.editText.setHintTextColor(ColorUtil.getColor(this.editText.getContext(), com.lansabex.squaremessenger.R.color.skin_search_hint_text_color));
    }

    /**
     * Every caller hands in a resolved colour (ColorUtil.getColor, ThemeUtils.getThemeColor), as
     * to setTextColor.
     */
    public void setHintTextColor(final int colorIndex) {
        this.editText.setHintTextColor(colorIndex);
    }

    /**
     * Shows the hint without the icon, but a later setSearchIcon calls setHint with the stored
     * hint and adds the icon back.
     */
    public void setHintWithoutIamge(final CharSequence hint) {
        this.hint = hint;
        this.editText.setHint(this.hint);
        this.editText.setHintTextColor(ColorUtil.getColor(this.editText.getContext(), com.lansabex.squaremessenger.R.color.skin_search_hint_text_color));
    }

    public void setImageGone(boolean set) {
        // Visibility changes at once. Passing false shows the button even over empty text until
        // the next updateClearButton.
        if (set) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
        this.imageGone = set;
    }

    public void setImeOptions(final int imeOptions) {
        this.editText.setImeOptions(imeOptions);
    }

    public void setInputType(final int type) {
        this.editText.setInputType(type);
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        // Replaces every existing filter, so filters given earlier through setFilters are dropped.
        this.editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(this.maxLength)
        });
    }

    @Override
    public void setMinimumHeight(final int minHeight) {
        super.setMinimumHeight(minHeight);
        // Also applied to the inflated container, which holds the visible content.
        this.container.setMinimumHeight(minHeight);
    }

    public void setOnEditTextClickListener(final OnClickListener l) {
        this.editText.setOnClickListener(l);
    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener l) {
        this.editText.setOnEditorActionListener(l);
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener l) {
        // Not passed to super, so the listener sees focus changes of the inner field, not of this
        // layout.
        this.focusChangeListener = l;
    }

    @Override
    public void setOnKeyListener(final OnKeyListener l) {
        this.editText.setOnKeyListener(l);
    }

    @Deprecated
    public void setOnMaxLengthReachListener(final OnMaxLengthReachListener onMaxLengthReachListener) {
        this.onMaxLengthReachListener = onMaxLengthReachListener;
    }

    public void setSearchIcon(final int resIcon) {
        this.searchIconRes = resIcon;
        // Reapplies the stored hint so that the new icon, or its removal when the resource is 0,
        // shows at once.
        setHint(this.hint);
    }

    public void setSelection(final int start) {
        this.editText.setSelection(start);

    }

    public void setText(final CharSequence text) {
        this.editText.setText(text);
    }

    public void setTextColor(final int color) {
        this.editText.setTextColor(color);
    }

    @Deprecated
    public static interface OnMaxLengthReachListener {

        public void onMaxLengthReached();
    }

    @Override
    public void onDrawableStateChanged(final View container, final int[] state) {
        // Called by the container whenever its drawable state changes; a missing background is
        // skipped.
        final Drawable background = this.getBackground();
        if (background != null) {
            background.setState(state);
        }
    }

    /**
     * These static accessors let the anonymous focus listener in initViews reach the instance
     * fields.
     */
    public static ImageButton getClearButtonOf(ClearableEditText clearableEditText) {
        return clearableEditText.clearButton;
    }

    public static EditText getEditTextOf(ClearableEditText clearableEditText) {
        return clearableEditText.editText;
    }

    public static void refreshClearButtonOf(ClearableEditText clearableEditText) {
        clearableEditText.updateClearButton();
    }

    public static OnFocusChangeListener getFocusListenerOf(ClearableEditText clearableEditText) {
        return clearableEditText.focusChangeListener;
    }
}
