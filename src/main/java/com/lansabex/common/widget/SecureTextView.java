package com.lansabex.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView of memo and channel info texts. It is inflated from layouts, so it has the
 * constructors that inflation uses.
 */
public class SecureTextView extends AppCompatTextView {

    public SecureTextView(@NonNull Context context) {
        super(context);
    }

    public SecureTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SecureTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
