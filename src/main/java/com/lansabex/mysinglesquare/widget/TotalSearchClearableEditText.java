package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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

import unnamed.CenteredImageSpan;
import unnamed.LayoutIds;
import unnamed.DrawableIds;
import unnamed.ColorUtil;
import com.google.android.material.color.MaterialColors;
import unnamed.EditTextCursor;
import unnamed.ViewIds2;
import unnamed.StyleableIds;
import unnamed.AttrIds;
import unnamed.ColorIds;

/**
 * Search EditText
 * <p>
 * EditText Click이벤트를 받고 싶다면, {@link
 * TotalSearchClearableEditText#setOnEditTextClickListener}로 설정하기
 */
public class TotalSearchClearableEditText extends FrameLayout implements
        View.OnClickListener,
        TextWatcher,
        DrawableStateNotifier.DrawableStateListener {

    /**
     * clear버튼 클릭 이벤트 리스너
     */
    public View.OnClickListener clearButtonClickListener;
    /**
     * root layout
     */
    public ViewGroup container;
    public View rootView;
    /**
     * edittext
     */
    public EditText editText;

    public OnFocusChangeListener focusChangeListener;

    /**
     * clear button
     */
    public ImageButton clearButton;

    /**
     * EditText에 이미지도 같이 있을 경우의 ...hint값을 저장한다.
     */
    public CharSequence hint;

    /**
     * clear 버튼을 숨길지 여부
     */
    public boolean imageGone;

    /**
     * EditText가 받아들이는 글자의 최대 길이
     */
    public int maxLength;

    /**
     * 최대 글자수에 도달했을 때 발생하는 이벤트에 대한 리스너
     */
    @Deprecated
    public OnMaxLengthReachListener maxLengthListener;

    /**
     * 힌트 뒤에 붙일 아이콘 효과를 사용하고 있는지 여부. 0이면 사용하지 않음
     */
    public int searchIconRes;

    public TotalSearchClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.mainClearableEditTextStyle);
    }

    public TotalSearchClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * container의 drawable state가 바뀌면 background에도 이를 반영한다.
     */
    @Override
    public void onDrawableStateChanged(View v, int[] state) {
        Drawable background = getBackground();
        if (background != null) {
            background.setState(state);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * {@link EditText#setHint(int)} 이러한 기본적인 기능에도 아이콘 효과를 적용하려면 이 메서드를 사용한다.
     *
     * @param text 힌트 문자열
     * @return 검색 아이콘이 붙은 힌트
     */
    public final CharSequence withSearchIcon(CharSequence text) {
        // Only 0 turns the icon off. Any other value adds the drawable that searchIconRes names.
        if (searchIconRes == 0) {
            // 검색 아이콘 효과를 적용하지 않으므로 그대로 리턴
            return text;
        }

        // A null hint comes back as null, so setHint(null) still clears the hint.
        if (text == null) {
            return text;
        }

        SpannableStringBuilder span = new SpannableStringBuilder();

        // The trailing space is the placeholder character that the image span covers. For "검색" the
        // builder becomes "검색 " (length 3), and the span covers [2, 3), which is only the space.
        span.append(text);
        span.append(" ");

        Drawable icon = ColorUtil.getDrawable(CommonApplication.getAppContext(), searchIconRes);
        if (icon != null) {
            // A drawable loaded from resources starts with empty bounds. Using its intrinsic size
            // here gives the span something to measure and draw.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            int aligment;
            // SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout. Large and xlarge
            // screens both pass this check.
            if (((getContext().getResources().getConfiguration().screenLayout)
                    & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // 큰 화면에서는 다른 정렬 값을 사용
                aligment = 1;
            } else {
                aligment = 0;
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the placeholder does
            // not grow the span.
            span.setSpan(new CenteredImageSpan(getContext(), icon, aligment)
                    , span.length() - 1
                    , span.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    /**
     * clear button click listener 반환
     *
     * @return {@link View.OnClickListener}
     */
    public View.OnClickListener getClearButtonClickListener() {
        return clearButtonClickListener;
    }

    public int getCurrentTextColor() {
        return editText.getCurrentTextColor();
    }

    /**
     * edittext 반환
     *
     * @return {@link TotalSearchClearableEditText#editText}
     */
    public EditText getEditText() {
        return editText;
    }

    public InputFilter[] getFilters() {
        return editText.getFilters();
    }

    /**
     * edittext hint 반환
     *
     * @return 저장된 hint
     */
    public CharSequence getHint() {
        return this.hint;
    }

    public int getImeOptions() {
        return editText.getImeOptions();
    }

    public int getInputType() {
        return editText.getInputType();
    }

    /**
     * 현재 설졍되어 있는 최대 글자수에 대한 값 반환
     *
     * @return 최대 글자수
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 최대 글자수 반환 리스너 반환
     *
     * @return {@link TotalSearchClearableEditText.OnMaxLengthReachListener}
     */
    @Deprecated
    public OnMaxLengthReachListener getOnMaxLengthReachListener() {
        return maxLengthListener;
    }

    /**
     * edittext text 반환
     *
     * @return {@link CharSequence}
     */
    public CharSequence getText() {
        return editText.getText();
    }

    public final void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, StyleableIds.ClearableEditText, defStyleAttr, 0);

        // root view
        int resId = typedArray
                .getResourceId(StyleableIds.ClearableEditText_sqLayout, LayoutIds.layout_total_search_edit_text);
        // The layout is inflated without attaching so the attribute-selected layout can be added
        // once at 249 with its own layout params.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(resId, this, false);
        container.setBackgroundColor(ColorUtil.getColor(getContext(), ColorIds.color_fdfdfd_2b2b2f));

        // root view
        rootView = container.findViewById(ViewIds2.root);
        rootView.setBackgroundColor(ColorUtil.getColor(getContext(), ColorIds.color_fdfdfd_2b2b2f));

        addView(container);

        // This runs only when the inflated root implements DrawableStateNotifier. The initial
        // setState copies the container's current state before any change arrives.
        if (container instanceof DrawableStateNotifier) {
            // container의 drawable state가 바뀌면 background에도 이를 반영
            ((DrawableStateNotifier) container).setOnDrawableStateChanged(this);
            Drawable background = getBackground();
            if (background != null) {
                background.setState(container.getDrawableState());
            }
        }

        // EditText
        editText = container.findViewById(ViewIds2.clearable_text1);
        // The theme color set at 270 replaces this color.
        editText.setTextColor(ColorUtil.getColor(getContext(), ColorIds.color_cc000000_ffffff));

        EditTextCursor
                .setColor(editText, ColorUtil.getColor(getContext(), ColorIds.skin_edit_cursor_color));

        // The EditText is made transparent so the container's background shows through.
        editText.setBackgroundResource(android.R.color.transparent);
        editText.setSingleLine();
        rootView.setBackgroundColor(ColorUtil.getColor(getContext(), ColorIds.color_fdfdfd_2b2b2f));
        editText.setTextColor(MaterialColors.getColor(this, AttrIds.MainTextColor_2));
        // This view watches its own EditText, so every edit runs onTextChanged and refreshes the
        // clear button.
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The visibility is refreshed once the clear button exists, and the change is
                // always forwarded to focusChangeListener.
                if (clearButton != null) {
                    updateClearButtonVisibility();
                }
                if (focusChangeListener != null) {
                    // focus changelistener에도 focus listener를 연결해준다.
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        int minHeight = typedArray
                .getDimensionPixelSize(StyleableIds.ClearableEditText_android_minHeight, 0);
        container.setMinimumHeight(minHeight);

        // A maxLength of 0 (the default) leaves the input filters untouched.
        int maxLength = typedArray.getInt(StyleableIds.ClearableEditText_android_maxLength, 0);
        String hintText = typedArray.getString(StyleableIds.ClearableEditText_android_hint);
        int inputType = typedArray
                .getInt(StyleableIds.ClearableEditText_android_inputType, editText.getInputType());
        int imeOptions = typedArray
                .getInt(StyleableIds.ClearableEditText_android_imeOptions, editText.getImeOptions());

        // search icon
        searchIconRes = DrawableIds.tw_ic_search_api_mtrl_light;

        // Every attribute must be read before this recycle, because the TypedArray can't be used
        // afterwards.
        typedArray.recycle();

        if (maxLength > 0) {
            setMaxLength(maxLength);
        }

        // This must come after searchIconRes is assigned at 298, so that the XML hint gets the
        // icon.
        setHint(hintText);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);

        // clearButton is assigned last. updateClearButtonVisibility dereferences it, so that call
        // must stay after this lookup.
        clearButton = container.findViewById(ViewIds2.clearable_button1);
        clearButton.setOnClickListener(this);

        updateClearButtonVisibility();
    }

    public final void updateClearButtonVisibility() {
        CharSequence text = editText.getText();

        // The button shows only when there is text and imageGone is false. An empty or null text
        // hides it.
        if (!TextUtils.isEmpty(text) && !imageGone) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        // Setting empty text fires onTextChanged, which hides the clear button before the listener
        // runs.
        editText.setText("");

        if (clearButtonClickListener != null) {
            // The listener receives this wrapper view, not the ImageButton.
            clearButtonClickListener.onClick(this);
        }
        editText.requestFocus();
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // This fires on any change that leaves the length exactly at maxLength, such as replacing
        // a character at the limit, not only on the first time the limit is reached.
        if (maxLength > 0 && charSequence.length() == maxLength && maxLengthListener != null) {
            maxLengthListener.onMaxLengthReached();
        }

        updateClearButtonVisibility();
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Clear button click listener 등록
     *
     * @param listener Clear button click listener
     */
    public void setClearButtonClickListener(View.OnClickListener listener) {
        clearButtonClickListener = listener;
    }

    /**
     * cursor color 설정
     *
     * @param color cursor 색상
     */
    public void setCursorColor(int color) {
        EditTextCursor.setColor(editText, color);
    }

    /**
     * cursor visible 설정
     *
     * @param visibility cursor 표시 여부
     */
    public void setCursorVisible(boolean visibility) {
        editText.setCursorVisible(visibility);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        editText.setEllipsize(where);
    }

    public void setEnabled(boolean enabled) {
        // Only the inner EditText and button change their enabled state. Focus moves to or away
        // from the container.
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

    /**
     * edittext hint 설정
     *
     * @param hint edittext hint
     */
    public void setHint(CharSequence hint) {
        // The raw hint, without the icon, is stored so that setSearchIcon can rebuild it and
        // getHint returns the text without the placeholder space.
        this.hint = hint;

        editText.setHint(withSearchIcon(hint));
        editText.setHintTextColor(MaterialColors.getColor(this, AttrIds.HintTextColor));
    }

    /**
     * edittext hint 설정
     * <p></p>
     * 돋보기 icon을 붙이지 않음
     *
     * @param hint edittext hint
     */
    public void setHintWithoutIamge(CharSequence hint) {
        this.hint = hint;

        editText.setHint(hint);
        editText.setHintTextColor(ColorUtil.getColor(editText.getContext(), ColorIds.skin_search_hint_text_color));
    }

    /**
     * 이미지 visivility 설정
     *
     * @param gone image 보이지 않게 설정
     */
    public void setImageGone(boolean gone) {
        imageGone = gone;
        updateClearButtonVisibility();
    }

    /**
     * 이미지 visivility 설정
     *
     * @param visible 이미지 visible 설정
     */
    public void setImageVisible(boolean visible) {
        clearButton.setVisibility(View.VISIBLE);
        imageGone = !visible;
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * input type 설정
     *
     * @param inputType input type
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * MaxLength 변경하기
     *
     * @param maxLength 최대 글자수
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // This replaces every existing filter with one LengthFilter. A later setFilters call drops
        // the length limit while maxLength keeps its value.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // The container is the only child, so it gets the same minimum height.
        container.setMinimumHeight(minHeight);
    }

    public void setOnEditTextClickListener(View.OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The listener is only stored. The EditText's own focus listener from initViews forwards
        // to it.
        focusChangeListener = l;
    }

    public void setOnKeyListener(OnKeyListener l) {
        editText.setOnKeyListener(l);
    }

    /**
     * 최대 글자수에 도달했을 때 발생한다.
     *
     * @param listener OnMaxLengthReachListener
     */
    @Deprecated
    public void setOnMaxLengthReachListener(OnMaxLengthReachListener listener) {
        this.maxLengthListener = listener;
    }

    /**
     * 검색 아이콘 값을 설정하고 현재 hint에 다시 적용한다.
     *
     * @param resId 검색 아이콘 설정 값. 0이면 아이콘을 붙이지 않음
     */
    public void setSearchIcon(int resId) {
        searchIconRes = resId;
        // The stored raw hint is reapplied, so switching the icon on or off does not stack
        // placeholders.
        setHint(hint);
    }

    public void setSelection(int start) {
        editText.setSelection(start);
    }

    /**
     * edittext text 설정
     *
     * @param text {@link CharSequence}
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * edittext text color 설정
     *
     * @param color 글자 색상
     */
    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * edittext hint 설정
     *
     * @param resid edittext hint resource id
     */
    public void setHint(int resid) {
        setHint(getContext().getResources().getText(resid));
    }

    @Deprecated
    public interface OnMaxLengthReachListener {

        public void onMaxLengthReached();

    }
}
