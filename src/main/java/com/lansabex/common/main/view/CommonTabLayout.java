/*
 * A Material TabLayout that themes its indicator and background, shows the selected tab's label in
 * bold, and can append an add button inside the tab strip. The button is enabled by the first
 * attribute in StyleableAttrs.CommonTabLayout, read when the view is built. The strip is the first
 * child LinearLayout, kept in tabContainer, and the button and label styling work through it.
 * onAttachedToWindow sizes and styles the labels and adds the button, and removeAllTabs removes
 * the button before the tabs are cleared.
 */
package com.lansabex.common.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.DisplayUtils;
import unnamed.Logger2;
import unnamed.StyleableAttrs;
import unnamed.ThemeUtils;

public class CommonTabLayout extends TabLayout implements View.OnClickListener, TabLayout.OnTabSelectedListener{
    public static final String TAG = com.lansabex.common.main.view.CommonTabLayout.class.getSimpleName();
    public boolean addButtonEnabled;
    public View addButton;
    public OnAddButtonClickListener clickListener;
    public LinearLayout tabContainer;

    public interface OnAddButtonClickListener{
        void onAddButtonClick();
    }

    public CommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.tabStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CommonTabLayout, 0,0);
        // Index 0 of the styleable array; when the attribute is absent the button stays off.
        addButtonEnabled = ta.getBoolean(0, false);
        ta.recycle();

        initTabContainer();
    }

    /**
     * The addButton null check makes repeat calls add at most one button.
     */
    public final void addAddButton() {
        if( ! addButtonEnabled){
            return;
        }

        if(addButton != null){
            return;
        }

        // With no parent, the button gets default params from the strip when it is added.
        addButton = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_add_button, null);
        addButton.setOnClickListener(this);

        tabContainer.addView(addButton);

        // Centers the button vertically with the tab views.
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void refreshAddButton() {
        if(!addButtonEnabled)
            return;

        if(tabContainer != null) {
            addAddButton();
        } else {
            removeAddButton();
        }
    }

    public final void removeAddButton() {
        if(!addButtonEnabled)
            return;

        if(tabContainer != null
                && addButton != null){
            tabContainer.removeView(addButton);
            // Resetting the button to null lets a later refresh or attach add a new one.
            addButton = null;
        }
    }

    public final void initTabContainer(){
        setSelectedTabIndicatorColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_2));
        setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fdfdfd_2b2b2f));

        addOnTabSelectedListener(this);

        // The tab views sit inside the TabLayout's first child, so tabContainer is only set when
        // that child is a LinearLayout.
        View child = getChildAt(0);
        if(child instanceof LinearLayout){
            tabContainer = (LinearLayout) child;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                if (tabContainer.getChildAt(i) instanceof LinearLayout) {
                    // The label is taken to be each tab view's second child, and a cast or index
                    // failure is caught and logged below.
                    TextView textView = (TextView) ((LinearLayout) tabContainer.getChildAt(i)).getChildAt(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getAppDimensionPixelSize(R.dimen.dimen_15dp));

                    if(i == getSelectedTabPosition()) {
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    }else {
                        textView.setTypeface(null);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError("onAttachedToWindow() exception : " + e, TAG);
        }

        if(addButtonEnabled && tabContainer != null) {
            addAddButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Only reached through a click on the added button, which registers this view as its
        // listener.
        if (addButtonEnabled && v.getId() == addButton.getId()){
            if(clickListener != null){
                clickListener.onAddButtonClick();
            }
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        try {
            Logger2.logWarning("onTabSelected : " + tab.getPosition() + " , selectedPostion : " + getSelectedTabPosition(), TAG);
            // The label is bold only when the tab is the current selection, and plain otherwise.
            if (tab.getPosition() != getSelectedTabPosition()) {
                TextView textView = (TextView) ((LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                textView.setTypeface(null);
            } else {
                TextView textView = (TextView) ((LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            }
        } catch (Exception e){
            Logger2.logError("onTabSelected() exception : " + e, TAG);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        try {
            Logger2.logWarning("onTabUnselected : " + tab.getPosition() + " , selectedPostion : " + getSelectedTabPosition(), TAG);
            TextView textView = (TextView) ((LinearLayout) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
            textView.setTypeface(null);
        }catch (Exception e){
            Logger2.logError("onTabUnselected() exception : " + e, TAG);
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    @Override
    public void removeAllTabs() {
        // Removes the add button first, which also resets the reference for a later re-add.
        removeAddButton();
        super.removeAllTabs();
    }

    public void setCommonTabLayoutClickListener(OnAddButtonClickListener clickListener){
        this.clickListener = clickListener;
    }
}
