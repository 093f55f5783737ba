/*
 * Inflates the same styleable layout as LayoutCheckBox and adds it as the only child. It wires no
 * click handling and changes no button drawable, so the checkbox responds only to its own taps.
 */
package com.lansabex.mysinglesquare.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

import unnamed.StyleableAttrs;

public class LayoutCheckBoxV2 extends LinearLayout {

    public LayoutCheckBoxV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.LayoutCheckBox, defStyleAttr, 0);

        // Index 0 of the styleable array gives the layout to inflate, and
        // layout_selection_item_checkbox is the default.
        int backgroundResId = typedArray.getResourceId(0, R.layout.layout_selection_item_checkbox);
        typedArray.recycle();

        // attachToRoot is false, so addView below adds the inflated root exactly once.
        View rootView = LayoutInflater.from(getContext())
                .inflate(backgroundResId, this, false);
        addView(rootView);

        CheckBox checkBox = (CheckBox) rootView.findViewById(io.adaptivecards.R.id.checkbox);
        LinearLayout layout = (LinearLayout) rootView.findViewById(com.lansabex.docviewer.R.id.layout);
    }
}
