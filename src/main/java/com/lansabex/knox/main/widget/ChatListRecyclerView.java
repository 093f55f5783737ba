package com.lansabex.knox.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ChatListRecyclerView extends RecyclerView {

    public ChatListRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private void scrollByHeight(final int height) {
        scrollBy(0, height);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When the view shrinks, scroll by the lost height so the visible content stays in place
        final int height = oldh - h;
        // oldw != 0 skips the first sizing from zero, and only a shrink scrolls. Example: a height
        // change from 800 to 500 scrolls by 300.
        if (oldw != 0 && height > 0) {
            // Posted so the scroll runs after the current size change and layout finish.
            post(() -> scrollByHeight(height));
        }
    }
}
