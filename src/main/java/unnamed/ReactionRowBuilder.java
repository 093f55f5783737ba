/*
 * Lays out a message's reactions, sorted by emoji id, as unattached horizontal rows of at most
 * three QuickReactionViews. When there are fewer than six, a round add-reaction button is appended
 * to the last row. The parent supplies only the Context and is handed to the add button's
 * callback, so the caller must attach the returned rows itself. Tapping a reaction goes to the
 * shared click listener, while the add button calls onMessageBubbleBound on the chat listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansabex.docviewer.R;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ReactionRowBuilder {

    /**
     * Each chip gets the same click listener and the editable flag computed once per message.
     */
    public static View createReactionView(ViewGroup parent, BubbleReaction reaction, int reactionTextSize,
                                   View.OnClickListener listener, boolean isReactionEditable) {
        QuickReactionView view = new QuickReactionView(parent.getContext());
        view.setReactionTextSize(reactionTextSize);
        view.bindReaction(reaction, isReactionEditable);
        view.setOnClickListener(listener);
        return view;
    }

    public static List<LinearLayout> buildReactionRows(
            ViewGroup parent,
            int reactionTextSize,
            ChannelChatItem data,
            View.OnClickListener onReactionClick,
            ChatMessageListener2 listener) {

        // Editability is decided once from the message time and applies to every chip and to the
        // add button; listener must be non-null at this point.
        boolean isReactionEditable = listener.isMessageEditable(data.getUserMessageTime());

        List<BubbleReaction> reactions = data.getBubbleReactionListSortedByEmojiId();

        boolean showAddButton = reactions.size() < 6;
        int itemsPerRow = Math.min(reactions.size(), 3);

        // Worked case: 4 reactions give itemsPerRow 3 and lastRowIndex 4/3 + 1 = 2, so row 1 holds
        // three chips and row 2 holds one chip plus the add button; 6 reactions fill two rows with
        // no button. With no reactions lastRowIndex is 0, so no rows and no add button are
        // returned.
        int lastRowIndex = reactions.size() / 3 +
                (reactions.size() % 3 == 0 ? 0 : 1);

        // Chips are created up front in sorted order and polled first in, first out, so order
        // carries across rows and the null check stops the short last row.
        Queue<View> reactionQueue = new ArrayDeque<>();

        for (BubbleReaction r : reactions) {
            reactionQueue.offer(createReactionView(parent, r, reactionTextSize, onReactionClick, isReactionEditable));
        }

        List<LinearLayout> rows = new ArrayList<>();

        for (int row = 1; row <= lastRowIndex; row++) {
            LinearLayout rowLayout = new LinearLayout(parent.getContext());
            rowLayout.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Add reactions
            for (int i = 0; i < itemsPerRow; i++) {
                View reactionView = reactionQueue.poll();
                if (reactionView == null) break;

                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                // Only chips after the first in a row get the 6 dp start gap.
                if (i != 0) {
                    lp.setMarginStart(
                            DisplayUtils.dpToPxRounded(parent.getContext(), 6f)
                    );
                }

                rowLayout.addView(reactionView, lp);
            }

            // Add "+" button in last row
            if (showAddButton && row == lastRowIndex) {

                ImageView addBtn = new ImageView(parent.getContext());
                addBtn.setBackgroundResource(R.drawable.circle_ripple_bg);

                LinearLayout.LayoutParams addParams =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                // The button is fixed at 28 dp square only for text size 12; other sizes wrap its
                // content.
                if (reactionTextSize == 12) {
                    addParams.height = DisplayUtils.dpToPxRounded(parent.getContext(), 28f);
                    addParams.width = DisplayUtils.dpToPxRounded(parent.getContext(), 28f);
                }

                addParams.setMarginStart(
                        DisplayUtils.dpToPxRounded(parent.getContext(), 6f)
                );

                addBtn.setImageResource(com.lansabex.squaremessenger.R.drawable.icn_talk_add_reaction_32);
                addBtn.setOnClickListener(v ->
                        onAddReactionClicked(listener, parent, data, v)
                );

                rowLayout.addView(addBtn, addParams);

                // The button is hidden for editable messages and shown otherwise; GONE means it
                // takes no space in the row.
                if (isReactionEditable) {
                    addBtn.setVisibility(View.GONE);
                } else {
                    addBtn.setVisibility(View.VISIBLE);
                }
            }

            rows.add(rowLayout);
        }

        return rows;
    }

    /**
     * Forwards the parent and message to onMessageBubbleBound; the tapped view is not used.
     */
    private static void onAddReactionClicked(ChatMessageListener2 listener,
                                             ViewGroup parent,
                                             ChannelChatItem data,
                                             View v) {
        if (listener != null) {
            listener.onMessageBubbleBound(parent, data);
        }
    }
}
