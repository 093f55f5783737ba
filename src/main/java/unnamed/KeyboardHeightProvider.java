/*
 * Watches global layout passes on an activity's decor view and turns changes in its visible height
 * into keyboard callbacks. Each pass computes the usable window height for the current orientation
 * from the decor height, status bar and navigation bar, and compares the visible frame against
 * both that height and the last recorded frame height. secureScreenInit fills the shared static
 * screen size and density, which getNavigationBarHeight reads to decide whether a bar takes space.
 * The constructor registers the layout listener and detach removes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class KeyboardHeightProvider {

    /**
     * Reflection handles are looked up once and cached in static fields, so they are shared by
     * every instance.
     */
    public static Field stableInsetsField;
    public static Field attachInfoField;
    /**
     * Screen size and density are static and written only by secureScreenInit, so all providers
     * share the last values it computed.
     */
    public static Point screenSize = new Point();
    public static float density = 1;
    public final Activity activity;
    public View rootView;
    /**
     * Last usable window height computed per orientation, so a rotation does not overwrite the
     * other orientation's value.
     */
    public int portraitHeight;
    public int landscapeHeight;
    /**
     * Zero means no layout pass has been seen yet; the first pass only records its height and
     * reports nothing.
     */
    public int previousHeight;
    public KeyboardListener listener;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            final int currentHeight = rect.height();
            final Rect r = new Rect();
            int usableViewHeight = activity.getWindow().getDecorView().getHeight();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // The status bar is subtracted only when the visible frame starts below the top of the
            // window.
            int height = usableViewHeight - (r.top != 0 ? getStatusBarHeight(activity) : 0) - getNavigationBarHeight(rootView, activity);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = height;
            } else {
                landscapeHeight = height;
            }

            if (previousHeight == 0) {
                previousHeight = currentHeight;
                return;
            }

            // This check uses a fixed 128 raw pixels, not dp, and compares the visible height to
            // the usable height rather than to the previous frame, so it can fire on every pass
            // while the gap stays open.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && portraitHeight != currentHeight && Math.abs(portraitHeight - currentHeight) >= 128) {
                listener.onHeightChanged(Math.abs(portraitHeight - currentHeight));
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeHeight != currentHeight && Math.abs(landscapeHeight - currentHeight) >= 128) {
                listener.onHeightChanged(Math.abs(landscapeHeight - currentHeight));
            }

            // Unchanged height since the last recorded frame ends the pass before the show/hide
            // checks.
            if (previousHeight == currentHeight) {
                return;
            }

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();

            // minimum height change (in dp) treated as the keyboard being shown or hidden
            int STANDARD_KEYBOARD_HEIGHT = 128;

            // With density 2.75 the threshold is 352 px: a drop from 2000 to 1200 (800) calls
            // onKeyboardHidden. Changes at or under the threshold leave previousHeight untouched,
            // so small steps add up against the last recorded height.
            if (previousHeight - currentHeight > dm.density * STANDARD_KEYBOARD_HEIGHT) {
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
                previousHeight = currentHeight;

            } else if (currentHeight - previousHeight > dm.density * STANDARD_KEYBOARD_HEIGHT) {
                previousHeight = currentHeight;

                // After growth, the usable height for the current orientation decides whether to
                // report: with portraitHeight 2100, current 2000 and threshold 352, the gap of 100
                // is below the threshold, so onKeyboardShown is called; a gap of 352 or more
                // returns silently.
                int height1 = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? portraitHeight : landscapeHeight;
                float standardValue = STANDARD_KEYBOARD_HEIGHT * dm.density;

                if (height1 - previousHeight >= standardValue) {
                    return;
                }

                if (listener != null) {
                    listener.onKeyboardShown();
                }
            }
        }
    };

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
        this.rootView = activity.getWindow().getDecorView();

        // The listener stays registered on the decor view's tree observer until detach is called.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The application context is passed with a null configuration, so the context's current
        // configuration is used.
        secureScreenInit(activity.getApplicationContext(), null);
    }

    /**
     * Takes the display's size, then replaces each side with the configuration's dp size times
     * density when they differ by more than 3 px. With 411 dp at density 2.625, ceil gives 1079,
     * so a reported width of 1080 is kept. Any exception leaves the fields as they were.
     */
    public static void secureScreenInit(Context context, Configuration configuration) {
        try {
            density = context.getResources().getDisplayMetrics().density;
            if (configuration == null) {
                configuration = context.getResources().getConfiguration();
            }
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getSize(screenSize);
                }
            }
            if (configuration.screenWidthDp != Configuration.SCREEN_WIDTH_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenWidthDp * density);
                if (Math.abs(screenSize.x - newSize) > 3) {
                    screenSize.x = newSize;
                }
            }
            if (configuration.screenHeightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenHeightDp * density);
                if (Math.abs(screenSize.y - newSize) > 3) {
                    screenSize.y = newSize;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the platform "status_bar_height" dimension; when the identifier is not found it is 0
     * and the method returns 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reports 0 when the root view's height equals the screen height, with or without the status
     * bar, so no bar is counted. Otherwise API 23 and later read the stable bottom inset from the
     * window insets. Older versions read it through the view's private attach info by reflection.
     * Any failure or a missing value also gives 0.
     */
    public static int getNavigationBarHeight(View root, Activity activity) {
        if (root == null || root.getHeight() == screenSize.y || root.getHeight() == screenSize.y - getStatusBarHeight(activity)) {
            return 0;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                WindowInsets insets = root.getRootWindowInsets();
                if (insets != null) {
                    return insets.getStableInsetBottom();
                }
            } else {
                Object attachInfo;
                if (attachInfoField == null) {
                    attachInfoField = View.class.getDeclaredField("mAttachInfo");
                    attachInfoField.setAccessible(true);
                }
                attachInfo = attachInfoField.get(root);
                if (attachInfo != null) {
                    if (stableInsetsField == null) {
                        stableInsetsField = attachInfo.getClass().getDeclaredField("mStableInsets");
                        stableInsetsField.setAccessible(true);
                    }
                    Rect insets = (Rect) stableInsetsField.get(attachInfo);
                    return insets.bottom;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Clearing rootView after unregistering makes a second detach call a no-op.
     */
    public void detach() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onHeightChanged(int height);

        void onKeyboardHidden();

        void onKeyboardShown();
    }
}
