/*
 * Forwards text, selection, colour and watcher calls to the inner editText of ClearableEditText,
 * and lets callers swap the image of its clear button.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * ClearableEditText used by the login, OTP and lock screens: the inner edit text takes the
 * text, selection, colour and watchers, and the clear button can be given another image.
 */
public class CustomClearableEditText extends ClearableEditText {

    public CustomClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChangeClearButton(final Drawable drawable) {
        // Only the button's image changes here.
        this.clearButton.setImageDrawable(drawable);
    }

    public void addTextWatcher(final TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(final TextWatcher watcher) {
        this.editText.removeTextChangedListener(watcher);
    }

    /**
     * This and addTextWatcher register on the same inner field, so a watcher added through either
     * method can be removed through either remove method.
     */
    public void addTextChangedListener(final TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(final TextWatcher watcher) {
        this.editText.removeTextChangedListener(watcher);
    }

    public void setText(final CharSequence text) {
        this.editText.setText(text);
    }

    /**
     * The index must lie within the inner field's current text, as EditText throws
     * IndexOutOfBoundsException for a position past its length.
     */
    public void setSelection(final int index) {
        this.editText.setSelection(index);
    }

    public void setTextColor(final int color) {
        this.editText.setTextColor(color);
    }

    @Override
    public void setLongClickable(final boolean longClickable) {
        // Both this container and the inner field get the flag; setting only the container would
        // leave the inner field's own long-click setting unchanged.
        super.setLongClickable(longClickable);
        this.editText.setLongClickable(longClickable);
    }
}
