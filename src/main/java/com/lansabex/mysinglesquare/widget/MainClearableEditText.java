/*
 * Wraps an inflated edit-text layout in a FrameLayout so it acts as one search-style text field
 * with a clear button. initView inflates the layout, styles the inner EditText and applies the
 * styled attributes; most public setters then forward straight to that EditText. Text and focus
 * changes come back through this object's TextWatcher and focus callbacks, which show the clear
 * button only while there is text, report reaching the maximum length and pass focus events on.
 * The hint, max length and icon resource are kept as fields so the hint can be rebuilt with or
 * without the search icon.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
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

public class MainClearableEditText extends FrameLayout implements View.OnClickListener, TextWatcher, DrawableStateNotifier.DrawableStateListener {

    public ViewGroup container;

    public EditText editText;

    public View rootView;

    public int maxLength;

    @Deprecated
    public OnMaxLengthReachListener maxLengthReachListener;

    public ImageButton clearButton;

    // 포커스 이벤트 전달을 위해 필요
    public View.OnFocusChangeListener focusChangeListener;

    public MainClearableEditText(Context context, AttributeSet attrs) {
        // Uses the theme attribute as the default style, so the theme can style every instance
        // without per-view attributes.
        this(context, attrs, AttrResources.mainClearableEditTextStyle);
    }

    public MainClearableEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Returns the hint unchanged when no icon resource is set, the hint is null or the icon is not
     * wanted. Otherwise it builds five spaces plus the hint and puts the icon over index 1. For
     * example, "Search" becomes "     Search" with the second space drawn as the icon. If the
     * drawable cannot be loaded, the padded text is returned without an icon.
     */
    public final CharSequence buildHintWithIcon(CharSequence hint,
                                                boolean visible) {
        if (searchIconRes == 0) {
            // ----- 아이콘 설정하지  않음
            return hint;
        }

        if (hint == null) {
            return hint;
        }

        if (visible == false) {
            // ----- 힌트 아이콘을 표시할 필요 없음
            return hint;
        }

        // ----- 아이콘 표시
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String leftMargin = "     ";
        builder.append(leftMargin);
        builder.append(hint);

        final Drawable d = ColorUtil.getDrawable(CommonApplication.getAppContext(), searchIconRes);

        if (d != null) {
            // An ImageSpan needs bounds to size itself; this uses the drawable's intrinsic size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            final ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // 서치아이콘은 앞쪽 공백의 두번째 문자에 셋팅
            builder.setSpan(span, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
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
     * Returns the plain stored hint, not the spanned text with the icon that is set on the
     * EditText.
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
    public OnMaxLengthReachListener getOnMaxLengthReachListener() {
        return maxLengthReachListener;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableResources.ClearableEditText, defStyle, 0);
        // A style or attribute can swap in another layout, but it must still contain the root,
        // text and clear-button ids looked up below, or those lookups fail.
        int layoutId = a.getResourceId(StyleableResources.ClearableEditText_sqLayout, LayoutResources.layout_main_clearable_edit_text);
        // The layout is inflated with attachToRoot false and added explicitly below, so the
        // container is the single child of this frame.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                layoutId, this, false);

        // container 가 포커스를 받으면 editText 로 넘김
        container.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    requestEditTextFocus();
                }
            }
        });

        rootView = container.findViewById(ViewIds2.root);

        addView(container);
        // This frame's background follows the container's drawable state: it is synced once now
        // and then on each change through onDrawableStateChanged.
        if (container instanceof DrawableStateNotifier) {
            ((DrawableStateNotifier) container)
                    .setOnDrawableStateChanged(this);
            Drawable background = getBackground();
            if (background != null) {
                background.setState(container.getDrawableState());
            }
        }
        editText = (EditText) container.findViewById(ViewIds2.clearable_text1);
        editText.setTextColor(ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_cc000000_ffffff));
        ToolbarUtils.applyEditTextStyle(editText, ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.skin_edit_cursor_color));
        editText.setBackgroundColor(ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_fafafa_282a2e));
        editText.setSingleLine();
        editText.addTextChangedListener(this);

        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);

        // This listener is registered before clearButton is assigned at the end of initView. The
        // null check makes focus events that arrive earlier skip both the refresh and the
        // forwarding.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (clearButton == null) {
                    return;
                }
                // 포커스 변경 시 삭제 버튼 표시여부 변경 처리
                refreshClearButton();

                if (focusChangeListener != null) {
                    // 넘어온 포커스이벤트를 타고 넘겨준다
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }

        });

        int minHeight = a.getDimensionPixelSize(
                StyleableResources.ClearableEditText_android_minHeight, 0);
        container.setMinimumHeight(minHeight);
        // This local shadows the field; the field and the length filter are set only when the
        // value is positive, so 0 means no limit.
        int maxLength = a.getInt(
                StyleableResources.ClearableEditText_android_maxLength,
                0);
        String hint = a
                .getString(StyleableResources.ClearableEditText_android_hint);
        // Both default to the EditText's current values, so the layout's own settings stay when
        // the attributes are absent.
        int inputType = a.getInt(
                StyleableResources.ClearableEditText_android_inputType,
                editText.getInputType());
        int imeOptions = a.getInt(
                StyleableResources.ClearableEditText_android_imeOptions,
                editText.getImeOptions());
        // This must be set before setHint below, or the first hint would be built without the
        // icon.
        searchIconRes = DrawableResources.tw_ic_search_api_mtrl_light;
        a.recycle();

        // Values are read before recycle and applied after it, since the TypedArray must not be
        // used once recycled.
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
        setHint(hint);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);

        clearButton = (ImageButton) container
                .findViewById(ViewIds2.clearable_button1);
        clearButton.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), DrawableResources.tw_ic_delete_api_mtrl_alpha));
        clearButton.setOnClickListener(this);
        refreshClearButton();
    }

    /**
     * This is called by the container as a DrawableStateNotifier, so pressed or focused states of
     * the inner layout show on this frame's background.
     */
    @Override
    public void onDrawableStateChanged(View v, int[] drawableState) {
        Drawable d = getBackground();
        if (d != null) {
            d.setState(drawableState);
        }
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void requestEditTextFocus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /**
     * The raw hint is stored first so setSearchIcon can rebuild it later. The hint text color is
     * reapplied on each call.
     */
    public void setHintAndIcon(CharSequence hint, boolean visible) {
        this.hint = hint;

        editText.setHint(buildHintWithIcon(hint, visible));
        editText.setHintTextColor(ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_959595_7c838a));
    }

    /**
     * The clear button shows only when the text is non-empty and setImageGone has not hidden it.
     * It is refreshed on text changes, focus changes and setImageGone calls.
     */
    public final void refreshClearButton() {
        CharSequence text = editText.getText();
        if (text != null && text.length() != 0 && imageGone == false) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Deprecated
    public interface OnMaxLengthReachListener {
        public void onMaxLengthReach();
    }

    /**
     * Clearing the text also fires onTextChanged, which hides the button. The external listener
     * receives this wrapper, not the button, and focus then returns to the EditText.
     */
    @Override
    public void onClick(View v) {
        editText.setText("");
        if (clearButtonClickListener != null) {
            clearButtonClickListener.onClick(this);
        }
        editText.requestFocus();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires on every change that leaves the length exactly at maxLength. With maxLength
        // 10, typing the 10th character fires it, and so does replacing text while staying at 10.
        // With the length filter in place, the text cannot go past the limit by input.
        if (maxLength > 0 && s.length() == maxLength) {
            if (maxLengthReachListener != null) {
                maxLengthReachListener.onMaxLengthReach();
            }
        }
        refreshClearButton();
    }

    public void setClearButtonClickListener(
            View.OnClickListener clearButtonClickListener) {
        this.clearButtonClickListener = clearButtonClickListener;
    }

    public void setCursorColor(int color) {
        ToolbarUtils.applyEditTextStyle(editText, color);
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The inner views are toggled directly. Enabling asks the container for focus, which its
        // focus listener passes on to the EditText.
        editText.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        // 비활성화인 경우 포커스와 클릭이벤트 차단
        if (enabled) {
            container.requestFocus();
        } else {
            container.clearFocus();
        }
    }

    public void setFilters(InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    /**
     * Always tries to add the icon; setHintWithoutIamge sets the same text without one.
     */
    public void setHint(CharSequence hint) {
        setHintAndIcon(hint, true);
    }

    public void setHintWithoutIamge(CharSequence hint) {
        this.hint = hint;

        editText.setHint(hint);
        editText.setHintTextColor(ColorUtil.getColor(editText.getContext(), com.lansabex.squaremessenger.R.color.color_959595_7c838a));
    }

    public void setImageGone(boolean gone) {
        imageGone = gone;
        refreshClearButton();
    }

    /**
     * Resolves the resource with getText, so styled resource text keeps its spans before the icon
     * is added.
     */
    public void setHint(int resid) {
        setHint(getContext().getResources().getText(resid));
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Replaces the whole filter array, so filters set earlier through setFilters are dropped. The
     * field also drives the reach callback in onTextChanged.
     */
    public void setMaxLength(int length) {
        maxLength = length;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    /**
     * The height is applied to both this frame and the inflated container, because the container
     * is the child that holds the visible content.
     */
    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        container.setMinimumHeight(minHeight);
    }

    public void setOnEditTextClickListener(View.OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }

    /**
     * The listener is stored, not registered on this frame. It is called from the EditText's focus
     * listener, so the view it receives is the EditText.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        editText.setOnKeyListener(l);
    }

    @Deprecated
    public void setOnMaxLengthReachListener(OnMaxLengthReachListener listener) {
        maxLengthReachListener = listener;
    }

    /**
     * Rebuilds the stored hint so the new icon shows at once; 0 removes the icon.
     */
    public void setSearchIcon(int iconResId) {
        this.searchIconRes = iconResId;
        setHint(this.hint);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setTextColor(int textColor) {
        editText.setTextColor(textColor);
    }

    /**
     * The stored hint is the plain text without the icon padding. A searchIconRes of 0 means no
     * hint icon, and imageGone forces the clear button hidden.
     */
    public OnClickListener clearButtonClickListener;
    public CharSequence hint;
    public boolean imageGone;
    public int searchIconRes;
}
