/*
 * Static helpers that style the status bar, the action bar's up button and title, and menu item
 * icons on the given Activity. Views are looked up by system resource names at run time, and the
 * status bar height is cached in a static field after the first successful lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;

public class ToolbarUtils {
	/**
	 * Zero means not yet read; it stays zero if the system dimension is missing.
	 */
	public static int statusBarHeight = 0;
	
    public static void setStatusBarColor2(Activity activity, int color) {
        // API 21 is the first level with Window.setStatusBarColor; older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                localLayoutParams.flags |= 0x80000000;
                activity.getWindow().setAttributes(localLayoutParams);
            } catch (Exception e) {
            }
            activity.getWindow().setStatusBarColor(color);
        }
    }
    
    public static int getStatusBarHeight(Context context) {
        // When the resource id is missing the cache stays zero, so the lookup repeats on every
        // call.
        if (statusBarHeight == 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }
    
    public static void setActionBarHomeBackground(Context paramContext, View paramView) {
        View localView;
        if (paramView.getParent() != null) {
          // The grandparent of the up icon gets the selector background.
          localView = (View)paramView.getParent().getParent();
          if (localView != null) {
        	  localView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.skin_actionbar_home_as_up_selector);
          }
        } 
      }
    
    public static void applyEditTextStyle(EditText et, int mode) {
        // Intentionally does nothing.
    }
    
    public static void setUpButtonIcon(Context context, int resId) {
        try {
            // The context must be an Activity because of the cast; any exception, including a
            // failed cast, is swallowed and leaves the icon unchanged.
            int homeId = Resources.getSystem().getIdentifier("up", "id", "android");
            if (homeId > 0) {
                ImageView homeView = (ImageView) ((Activity)context).findViewById(homeId);
                if (homeView != null) {
                    Resources res = context.getResources();
                    homeView.setImageDrawable(ColorUtil.getDrawable(context, com.lansabex.squaremessenger.R.drawable.topbar_ic_back_nor));
                    int density = res.getDisplayMetrics().densityDpi;
                    // densityDpi / 160 is integer division, so 480 dpi gives 3 and paddings of 45,
                    // 75 and 45 pixels, while 320 dpi gives 2 and 30, 50, 30.
                    int paddingLeft = 15 * (density / 160);
                    int paddingRight = 25 * (density / 160);
                    int paddingVer = 15 * (density / 160);
                    homeView.setPadding(paddingLeft, paddingVer, paddingRight, paddingVer);
                    setActionBarHomeBackground(context, homeView);
                }
            }
        } catch (Exception ignore) {}
    }
    
    public static void setActionBarTitleColor(Context context, int color) {
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            // The cast is not guarded here, so a context that is not an Activity throws.
            TextView homeTitle = (TextView) ((Activity)context).findViewById(titleId);
            if (homeTitle != null) {
                homeTitle.setTextColor(color);
                // The title is made non-focusable so it does not take focus.
                homeTitle.setFocusable(false);
            }
        }
    }
    
    public static void tintMenuItemIcon(MenuItem item) {
        if (item != null) {
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate gives this icon its own drawable state, so the alpha change does not
                // reach other users of the same drawable.
                icon = icon.mutate();
                if (item.isEnabled()) {
                    // Enabled and disabled items get the alpha from two integer resources, chosen
                    // by the item's current enabled state.
                    icon.setAlpha(CommonApplication.getAppContext().getResources().getInteger(IntegerRes.optionsmenuitem_icon_enabled_alpha));
                } else {
                    icon.setAlpha(CommonApplication.getAppContext().getResources().getInteger(IntegerRes.optionsmenuitem_icon_disabled_alpha));
                }
                item.setIcon(icon);
            }
        }
    }

}
