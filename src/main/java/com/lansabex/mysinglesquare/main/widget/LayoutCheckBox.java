/*
 * A row wrapping a checkbox, built from a layout chosen by the first styleable attribute, with
 * layout_selection_item_checkbox as the default. Clicking anywhere on the inner container flips
 * the checkbox, but only while it is visible and enabled. The checkbox's button graphic is
 * replaced with the skin switch selector.
 */
package com.lansabex.mysinglesquare.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.StyleableAttrs;

public class LayoutCheckBox extends LinearLayout implements View.OnClickListener {

    public CheckBox checkBox;

    public LayoutCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled as soon as the layout id has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.LayoutCheckBox, defStyleAttr, 0);

        int backgroundResId = typedArray.getResourceId(0, R.layout.layout_selection_item_checkbox);
        typedArray.recycle();

        // Inflating with attachToRoot false and then calling addView lets the root take layout
        // params from this view while being added only once.
        View rootView = LayoutInflater.from(getContext())
                .inflate(backgroundResId, this, false);
        addView(rootView);

        // The chosen layout must contain both the checkbox and layout ids; otherwise the next
        // listener call throws a NullPointerException.
        checkBox = (CheckBox) rootView.findViewById(io.adaptivecards.R.id.checkbox);
        LinearLayout layout = (LinearLayout) rootView.findViewById(com.lansabex.docviewer.R.id.layout);
        layout.setOnClickListener(this);

        // A checkbox toggles itself when tapped, so its own listener adds nothing; the container's
        // listener covers taps elsewhere in the row.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra handling for direct checkbox clicks.
            }
        });

        checkBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.skin_switch_button_selector));
    }

    @Override
    public void onClick(View v) {
        if (checkBox != null && checkBox.getVisibility() == VISIBLE && checkBox.isEnabled()) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}
