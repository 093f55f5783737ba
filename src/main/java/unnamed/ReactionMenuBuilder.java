/*
 * Builds a horizontal, scrollable row of reaction icons for a chat bubble or channel item, leaving
 * out reactions the current user already gave. Clicking an icon tags the view with its
 * ReactionType and passes it to the caller's listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelChatItem;

public class ReactionMenuBuilder {
    /**
     * Array order is the left-to-right display order.
     */
    public static ReactionType[] REACTIONS = new ReactionType[]{
            ReactionType.LIKE,
            ReactionType.OK,
            ReactionType.CLAP,
            ReactionType.LOVE,
            ReactionType.ON,
            ReactionType.TEARS
    };

    public static View buildReactionMenu(Object bubbleItem, ViewGroup parent, View.OnClickListener onClickListener) {
        ScrollView scrollView = new ScrollView(parent.getContext());

        boolean channel = false;
        boolean bubble = false;
        if (bubbleItem instanceof BubbleItem) {
            bubble = true;
        } else if (bubbleItem instanceof ChannelChatItem) {
            channel = true;
        }
        // Any other item type gets an empty ScrollView, not null.
        if (!bubble && !channel) {
            return scrollView;
        }

        scrollView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout menu = new LinearLayout(parent.getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.removeAllViews();

        boolean me;
        for (ReactionType reaction : REACTIONS) {
            me = false;

            if (bubble) {
                me = ((BubbleItem)bubbleItem).hasReactionFromMe(reaction);
                if (me) {
                    continue;
                }
            } else if (channel) {
                me = ((ChannelChatItem) bubbleItem).isIncludeMeByReactionType(reaction);
                if (me) {
                    continue;
                }
            }

            // Inflated with attachToRoot false and then added explicitly, so the menu's layout
            // params apply.
            ImageView item = (ImageView) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.bubble_menu_reaction_item, menu, false);
            item.setImageResource(reaction.getIconRes());
            boolean finalMe = me;
            item.setOnClickListener(v -> {
                onReactionClick(reaction, finalMe, onClickListener, v);
            });
            menu.addView(item);
        }

        scrollView.addView(menu);
        return scrollView;
    }

    public static void onReactionClick(ReactionType type, boolean isMe, View.OnClickListener onClickListener, View v) {
        // The tag is set before the check so the listener can read the chosen type from
        // v.getTag(). When isMe is true, a deduplicated toast is shown instead and the listener is
        // not called.
        v.setTag(type);
        if (isMe) {
            ToastUtil.showResToastDedup(v.getContext(), R.string.st_layout_already_selected);
            return;
        }
        onClickListener.onClick(v);
    }
}
