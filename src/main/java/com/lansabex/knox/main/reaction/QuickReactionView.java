/*
 * Draws one reaction chip as a text view: a count, the reaction's icon on its left, and a color
 * and background that follow the reaction's state. reactionTextSize drives the text size, the
 * paddings and the icon size. setReactionTextSize only stores the value, so a new size shows on
 * the next applyLayoutSizes or bindReaction.
 */
package com.lansabex.knox.main.reaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.UiUtils;

public class QuickReactionView extends AppCompatTextView {
    public int reactionTextSize = 15;

    public QuickReactionView(Context context) {
        super(context, null);
    }

    /**
     * Divisor applied to the paddings: 1 for the default text size of 15, 2 otherwise.
     */
    private int getReactionPadding() {
        return reactionTextSize == 15 ? 1 : 2;
    }

    /**
     * Uses integer division: at size 15, dpToPx gets 10 sideways, 6 vertically and 6 for the icon
     * gap; any other size gives 5, 3 and 3.
     */
    public final void applyLayoutSizes() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, reactionTextSize);
        setPadding(
                UiUtils.dpToPx(10 / getReactionPadding()),
                UiUtils.dpToPx(6 / getReactionPadding()),
                UiUtils.dpToPx(10 / getReactionPadding()),
                UiUtils.dpToPx(6 / getReactionPadding())
        );
        setCompoundDrawablePadding(UiUtils.dpToPx(6 / getReactionPadding()));
    }

    public void bindReaction(BubbleReaction reaction, boolean isMyReaction) {
        applyLayoutSizes();
        setTag(reaction);
        setText(reaction.getCount() + "");
        // includeMe takes priority. Failing that, isMyReaction picks the a5a5a5 color, and
        // otherwise the 111111 one is used; the background below follows the same three-way
        // choice.
        setTextColor(reaction.isIncludeMe()
                ? ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3)
                : ColorUtil.getColor(getContext(), isMyReaction
                ? com.lansabex.docviewer.R.color.color_a5a5a5_797979
                : com.lansabex.docviewer.R.color.color_111111_eaeaea));
        // The icon side is four thirds of the text size, for example 15 gives 20.0 before rounding
        // to pixels.
        int size = UiUtils.dpToPxRounded(getContext(), reactionTextSize * 4 / 3.0F);
        // A reaction id with no match falls back to UNKNOWN's icon.
        Drawable drawable = ColorUtil.getDrawable(getContext(), ReactionType.fromCode(reaction.getReactionId()).getIconRes());
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(drawable, null, null, null);
        setBackgroundResource(reaction.isIncludeMe()
                ? R.drawable.bubble_bg_quick_reaction_include_me
                : isMyReaction
                ? R.drawable.bubble_bg_quick_reaction_disable
                : R.drawable.bubble_bg_quick_reaction);
    }

    public void setReactionTextSize(int reactionTextSize) {
        this.reactionTextSize = reactionTextSize;
    }
}
