/*
 * A TextView that, when built from XML, tries to call setDeviceDefaultTheme(true) on itself
 * through reflection. The nested helper resolves that Method once, in a static initializer, and
 * leaves it null if the lookup fails. In that case applyDeviceDefaultTheme does nothing. Access,
 * argument and invocation errors during the call are swallowed, so theming is best effort.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdaptableTextView extends TextView {

    public AdaptableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        DeviceThemeHelper.applyDeviceDefaultTheme(this);
    }

    public static class DeviceThemeHelper {

        // Looked up reflectively; the method only exists on some device builds
        public static Method deviceDefaultThemeMethod;
        static {
            try {
                // getMethod finds only public methods, declared or inherited, that take one
                // primitive boolean.
                deviceDefaultThemeMethod = TextView.class.getMethod("setDeviceDefaultTheme", new Class[]{Boolean.TYPE});
            } catch (final NoSuchMethodException e) {
            }
        }

        public static void applyDeviceDefaultTheme(final TextView textView) {
            if (deviceDefaultThemeMethod != null) {
                try {
                    // The boolean is boxed into the argument array, and invoke unboxes it to match
                    // the primitive parameter.
                    deviceDefaultThemeMethod.invoke(textView, new Object[]{true});
                } catch (final IllegalAccessException e) {
                    // ignore
                } catch (final IllegalArgumentException e) {
                    // ignore
                } catch (final InvocationTargetException e) {
                    // ignore
                }
            }
        }
    }

}
