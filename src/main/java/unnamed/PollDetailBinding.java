/*
 * Holds final references to the views of the poll detail screen, so screen code can reach them
 * directly. Its only constructor hands the binding component, root view and local field count to
 * ViewDataBinding, then stores each view argument in the field of the same name, in declaration
 * order. No view is configured here and no other state is kept.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_poll_detail_v2: the poll detail screen with its toolbar, title, status
 * chips, option list, vote section and the close, delete and add-item actions.
 */
public abstract class PollDetailBinding extends ViewDataBinding {

    /**
     * Types are written fully qualified, so each field's declaration alone shows which widget
     * class the layout provides.
     */
    public final android.widget.ImageView backButton;
    public final androidx.constraintlayout.widget.ConstraintLayout baseToolbar;
    /**
     * The close and delete actions are plain TextViews; nothing here attaches listeners to them.
     */
    public final android.widget.TextView closePollButton;
    public final android.widget.TextView deletePollButton;
    public final com.lansabex.knox.main.widget.CustomLoadingView loadingView;
    public final android.widget.TextView responseCountText;
    /**
     * resultContainer and ongoingContainer are TextViews, not container layouts.
     */
    public final android.widget.TextView resultContainer;
    public final android.widget.TextView dateRangeText;
    public final View pollDateDivider;
    public final View pollDetailDivider1;
    public final android.widget.ImageView pollDetailImg;
    public final androidx.appcompat.widget.Toolbar pollDetailToolbar;
    /**
     * The add-item action is a ConstraintLayout, with its icon and label kept as the separate
     * fields below.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout addItemButton;
    public final android.widget.ImageView pollItemAddImg;
    public final android.widget.TextView pollItemAddText;
    public final android.widget.TextView ongoingContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout pollStatus;
    public final android.widget.TextView actionLabel;
    public final android.widget.TextView titleText;
    public final View pollToolDivider;
    /**
     * Options are shown through a RecyclerView, so an adapter must be set before any option
     * appears; this binding sets none.
     */
    public final androidx.recyclerview.widget.RecyclerView optionList;
    public final android.widget.ScrollView scrollContainer;
    public final android.widget.ImageView settingButton;
    public final androidx.constraintlayout.widget.ConstraintLayout voteSection;
    public final android.widget.TextView voteButton;

    /**
     * Parameter order must match the field order. Several parameters share a type (TextView, View,
     * ConstraintLayout), so a swapped argument compiles and binds the wrong view.
     */
    public PollDetailBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView backButton,
            androidx.constraintlayout.widget.ConstraintLayout baseToolbar,
            android.widget.TextView closePollButton,
            android.widget.TextView deletePollButton,
            com.lansabex.knox.main.widget.CustomLoadingView loadingView,
            android.widget.TextView responseCountText,
            android.widget.TextView resultContainer,
            android.widget.TextView dateRangeText,
            View pollDateDivider,
            View pollDetailDivider1,
            android.widget.ImageView pollDetailImg,
            androidx.appcompat.widget.Toolbar pollDetailToolbar,
            androidx.constraintlayout.widget.ConstraintLayout addItemButton,
            android.widget.ImageView pollItemAddImg,
            android.widget.TextView pollItemAddText,
            android.widget.TextView ongoingContainer,
            androidx.constraintlayout.widget.ConstraintLayout pollStatus,
            android.widget.TextView actionLabel,
            android.widget.TextView titleText,
            View pollToolDivider,
            androidx.recyclerview.widget.RecyclerView optionList,
            android.widget.ScrollView scrollContainer,
            android.widget.ImageView settingButton,
            androidx.constraintlayout.widget.ConstraintLayout voteSection,
            android.widget.TextView voteButton) {
        // The superclass call must come first in Java; it records the root view and binding
        // component before the fields are set.
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.baseToolbar = baseToolbar;
        this.closePollButton = closePollButton;
        this.deletePollButton = deletePollButton;
        this.loadingView = loadingView;
        this.responseCountText = responseCountText;
        this.resultContainer = resultContainer;
        this.dateRangeText = dateRangeText;
        this.pollDateDivider = pollDateDivider;
        this.pollDetailDivider1 = pollDetailDivider1;
        this.pollDetailImg = pollDetailImg;
        this.pollDetailToolbar = pollDetailToolbar;
        this.addItemButton = addItemButton;
        this.pollItemAddImg = pollItemAddImg;
        this.pollItemAddText = pollItemAddText;
        this.ongoingContainer = ongoingContainer;
        this.pollStatus = pollStatus;
        this.actionLabel = actionLabel;
        this.titleText = titleText;
        this.pollToolDivider = pollToolDivider;
        this.optionList = optionList;
        this.scrollContainer = scrollContainer;
        this.settingButton = settingButton;
        this.voteSection = voteSection;
        this.voteButton = voteButton;
    }
}
