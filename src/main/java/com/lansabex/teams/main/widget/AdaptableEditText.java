package com.lansabex.teams.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lansabex.teams.widget.AdaptableTextView;

/**
 * EditText that takes the device's default theme where the platform offers one, as
 * AdaptableTextView does for text views.
 */
public class AdaptableEditText extends EditText {

    public AdaptableEditText(Context context) {
        super(context);
        AdaptableTextView.DeviceThemeHelper.applyDeviceDefaultTheme(this);
    }

    public AdaptableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        AdaptableTextView.DeviceThemeHelper.applyDeviceDefaultTheme(this);
    }

    public AdaptableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AdaptableTextView.DeviceThemeHelper.applyDeviceDefaultTheme(this);
    }
}
