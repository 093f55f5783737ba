package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field that refuses paste: the context-menu paste actions (and the keyboard's paste,
 * which goes through the same call) leave the text unchanged. Cut, copy and select still work.
 */
public class NonePasteEditText extends AppCompatEditText {

    public NonePasteEditText(Context context) {
        super(context);
    }

    public NonePasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonePasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
