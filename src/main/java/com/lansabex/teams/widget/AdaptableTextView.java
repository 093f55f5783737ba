/*
 * Extends TextView so that every instance inflated from XML asks the platform, through reflection,
 * to use the device default theme. The method is looked up once in a static block. On platforms
 * without it the field stays null and the view behaves as a plain TextView, and any failure during
 * the invocation is swallowed.
 */
package com.lansabex.teams.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 현재 디바이스와 동일한 테마를 적용하는 TextView
 */
public class AdaptableTextView extends TextView {

    public AdaptableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DeviceThemeHelper.applyDeviceDefaultTheme(this);
    }

    public static class DeviceThemeHelper {
        /**
         * Null when the platform lacks the method; it is public and non-final, so other code can
         * read or replace it.
         */
        public static Method setDeviceDefaultThemeMethod;

        static {
            /* Look up the platform's setDeviceDefaultTheme method, if it has one. */
            try {
                setDeviceDefaultThemeMethod = TextView.class.getMethod("setDeviceDefaultTheme", boolean.class);
            } catch (NoSuchMethodException e) {
                // Do nothing.
            }
        }

        public static void applyDeviceDefaultTheme(TextView view) {
            if (setDeviceDefaultThemeMethod != null) {
                try {
                    setDeviceDefaultThemeMethod.invoke(view, true);
                } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                    // Do nothing.
                }
            }
        }
    }

}
