package com.lansabex.docviewer.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil {

    /**
     * Sets the view's background drawable (null removes it).
     */
    public static void setBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }
        view.setBackground(background);
    }
}
