/*
 * Builds horizontal LinearLayout rows of QuickReactionView items for a bubble's reactions. All
 * reaction views are created first and queued in list order, then taken off the queue row by row.
 * While there are fewer than six reactions, an add button is placed at the end of the last row,
 * and tapping it asks the action listener to show the reaction menu. Reaction views and the add
 * button share the same long-click listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansabex.docviewer.R;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ReactionViewFactory {

    /**
     * The parent supplies only the context, and the view is not attached to it. The reaction is
     * bound with false as the second argument.
     */
    public static View createReactionView(ViewGroup parent, BubbleReaction item, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener) {
        QuickReactionView reactionView = new QuickReactionView(parent.getContext());
        reactionView.bindReaction(item, false);
        reactionView.setOnClickListener(onClickListener);
        reactionView.setOnLongClickListener(longClickListener);
        return reactionView;
    }

    public static List<LinearLayout> createReactionRows(final BaseItemView itemView, final BubbleItem bubbleItem, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener, final BubbleActionListener actionListener) {
        // Six or more reactions hide the add button: five reactions show it, six do not.
        final boolean isAddButtonVisible = bubbleItem.getReactions().size() < 6;
        // Up to three reactions per row
        int rowCount = bubbleItem.getReactions().size() / 3 + (bubbleItem.getReactions().size() % 3 == 0 ? 0 : 1);
        // On views narrower than 340dp with a reaction count that is a multiple of 3 and a visible
        // add button, one more row is added. For example, 3 reactions give 2 rows, the second holding only the add button.
        boolean isExtraRowCondition = isAddButtonVisible && itemView.getWidth() < MigratoryUtils.dpToPx(itemView.getContext(), 340) && bubbleItem.getReactions().size() > 0 && bubbleItem.getReactions().size() % 3 == 0;
        if (isExtraRowCondition) {
            rowCount++;
        }

        // Caps each row at the reaction count. With zero reactions, both this and rowCount are 0,
        // so an empty list comes back and no add button is built.
        int maxColumnSize = Math.min(bubbleItem.getReactions().size(), 3);
        Queue<View> reactionViewList = new ArrayDeque<>();
        for (BubbleReaction reaction : bubbleItem.getReactions()) {
            reactionViewList.offer(createReactionView(itemView, reaction, onClickListener, longClickListener));
        }

        List<LinearLayout> columnLayouts = new ArrayList<>();
        // Rows are counted from 1, so n == rowCount marks the last row, where the add button goes.
        for (int n = 1; n <= rowCount; n++) {
            LinearLayout columnLayout = new LinearLayout(itemView.getContext());
            columnLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int m = 0; m < maxColumnSize; m++) {
                View reactionItemView = reactionViewList.poll();
                // The queue can run dry before the row is full. With 4 reactions, row 1 takes 3
                // and row 2 takes 1; in the extra-row case the last row takes none.
                if (reactionItemView == null) {
                    break;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 6dp start margin goes between items, so the first item in a row gets none.
                if (m != 0) {
                    params.setMarginStart(DisplayUtils.dpToPxRounded(itemView.getContext(), 6.0F));
                }
                columnLayout.addView(reactionItemView, params);
            }
            // Examples: 5 reactions give rows [3] and [2 + add]. 3 reactions on a wide view give a
            // single row [3 + add], which holds four items. On a narrow view they give [3] and
            // [add].
            if (isAddButtonVisible && n == rowCount) {
                ImageView addButton = new ImageView(itemView.getContext());
                addButton.setBackgroundResource(R.drawable.circle_ripple_bg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The add button always gets a start margin, even when it is alone in the extra
                // row.
                params.setMarginStart(DisplayUtils.dpToPxRounded(itemView.getContext(), 6.0F));
                addButton.setImageResource(com.lansabex.squaremessenger.R.drawable.icn_talk_add_reaction_32);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When actionListener is null, tapping the add button does nothing.
                        if (actionListener != null) {
                            actionListener.onShowReactionMenu(itemView, bubbleItem);
                        }
                    }
                });
                addButton.setOnLongClickListener(longClickListener);
                columnLayout.addView(addButton, params);
            }
            columnLayouts.add(columnLayout);
        }
        return columnLayouts;
    }
}
