/*
 * Keeps the bottom of a chat list in view when the list gets shorter, by scrolling its content up
 * by the amount of height it lost.
 */
package com.lansabex.mysinglesquare.main.navigation.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ChatListRecyclerView extends RecyclerView {

    public ChatListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void scrollVerticallyBy(int dy) {
        scrollBy(0, dy);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int dy = oldh - h;
        // oldw is 0 only on the first layout, so the initial sizing is skipped, and growth gives
        // dy <= 0, which is ignored. For example, a height change from 1200 to 800 gives dy 400,
        // which scrolls the content up by 400 once layout finishes.
        if (oldw != 0 && dy > 0) {
            post(() -> scrollVerticallyBy(dy));
        }
    }
}
