/*
 * A Toolbar that styles itself when built from a layout, with a fixed background color, no start
 * inset next to the navigation icon, and a title text appearance and themed title color. The
 * stored context resolves title strings and the text appearance.
 */
package com.lansabex.common.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.docviewer.R;

import unnamed.ColorUtil;
import unnamed.ThemeUtils;

public class CommonToolbar extends Toolbar {

    public Context context;

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        applyStyle();
    }

    public final void applyStyle(){
        setBackgroundColor(ColorUtil.getColor(getContext(),R.color.color_fdfdfd_2b2b2f));
        setContentInsetStartWithNavigation(0);
        setTitleTextAppearance(context, com.lansabex.squaremessenger.R.style.CommonToolbar_TitleText);

        setTitleTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.MainTextColor_1));
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string with the stored context and passes it to the CharSequence overload.
        super.setTitle(context.getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
}
