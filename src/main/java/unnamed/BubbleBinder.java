/*
 * Single-method contract that binds a BubbleItem onto a BaseItemView, given a Context.
 */
package unnamed;

import android.content.Context;

import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

public interface BubbleBinder {
    void bindBubble(BubbleItem timeline, Context context, BaseItemView view);
}
