/*
 * Foreground colour span painted transparent, so it marks mention text without recolouring it.
 */
package com.lansabex.teams.main.ui;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

public class MentionDataSpan extends ForegroundColorSpan {
    protected MentionDataSpan() {
        super(Color.TRANSPARENT);
    }
}
