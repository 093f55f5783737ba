/*
 * Keeps one checked flag for a list row, copies it to each Checkable view found among the row's
 * descendants, and adds state_checked to the drawable state so backgrounds can show it. The flag
 * is forced to false while choiceMode is CHOICE_MODE_NONE.
 */
package com.lansabex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A list row that a ListView in a choice mode can check: the checked state is shown through
 * state_checked and handed to the Checkable views inside (a CheckBox or RadioButton).
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public boolean checked;
    /**
     * The default NONE makes setChecked ignore true until setChoiceMode sets another mode.
     */
    public int choiceMode = AbsListView.CHOICE_MODE_NONE;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With CHOICE_MODE_NONE the row never shows as checked.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        if (choiceMode == AbsListView.CHOICE_MODE_NONE) {
            setChecked(false);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean value = checked && choiceMode != AbsListView.CHOICE_MODE_NONE;
        // Only a change walks the children and refreshes the state, so repeated calls with the
        // same value do nothing.
        if (this.checked != value) {
            this.checked = value;
            checkChildren(this, value);
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private static void checkChildren(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A Checkable child takes the state and its own children are not searched; other view
            // groups are searched further down.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                checkChildren((ViewGroup) child, checked);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
