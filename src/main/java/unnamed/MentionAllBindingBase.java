/*
 * Holds the views of the screen that lists every mention of the user: the toolbar with its back
 * button, title and clear action, a divider, and the RecyclerView of mentions. Every field is
 * final and set once in the constructor, so a binding's view references never change after it is
 * built. MentionedMeFragment reaches these views through the MentionAllBinding it inflates.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_view_all_mention_me_v2: a toolbar with back button and title, a clear
 * action and the list of mentions.
 */
public abstract class MentionAllBindingBase extends ViewDataBinding {

    public final android.widget.TextView clearMentionAll;
    public final androidx.recyclerview.widget.RecyclerView layoutViewAllMentionMeRcv;
    public final android.view.View mentionAllDivider;
    public final android.widget.TextView mentionAllTitle;
    public final androidx.appcompat.widget.Toolbar mentionAllToolbar;
    public final android.widget.ImageButton toolbarBack;
    public final androidx.constraintlayout.widget.ConstraintLayout toolbarContainer;

    public MentionAllBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView clearMentionAll,
            androidx.recyclerview.widget.RecyclerView layoutViewAllMentionMeRcv,
            android.view.View mentionAllDivider,
            android.widget.TextView mentionAllTitle,
            androidx.appcompat.widget.Toolbar mentionAllToolbar,
            android.widget.ImageButton toolbarBack,
            androidx.constraintlayout.widget.ConstraintLayout toolbarContainer) {
        // The root view and localFieldCount go unchanged to ViewDataBinding. The seven views that
        // follow are stored in the same order as the parameters, so a caller must pass them in
        // exactly that order.
        super(bindingComponent, root, localFieldCount);
        this.clearMentionAll = clearMentionAll;
        this.layoutViewAllMentionMeRcv = layoutViewAllMentionMeRcv;
        this.mentionAllDivider = mentionAllDivider;
        this.mentionAllTitle = mentionAllTitle;
        this.mentionAllToolbar = mentionAllToolbar;
        this.toolbarBack = toolbarBack;
        this.toolbarContainer = toolbarContainer;
    }
}
