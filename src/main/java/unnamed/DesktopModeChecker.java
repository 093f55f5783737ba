/*
 * Reports whether the app's current Configuration has desktop mode on. It reads vendor-specific
 * fields by reflection and shares one instance through a holder class.
 */
package unnamed;

import android.content.res.Configuration;

import com.lansabex.common.CommonApplication;

public class DesktopModeChecker  {

    public static final String TAG = "eo1";

    public DesktopModeChecker() {

    }

    public static DesktopModeChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isDesktopModeEnabled() {

        boolean enabled = false;

        Configuration config = CommonApplication.getAppContext().getResources().getConfiguration();

        try {
            Class clz = config.getClass();
            // getInt on a static field ignores its argument. A missing field or an access error is
            // logged and leaves the result false.
            int constDesktopMode = clz.getField("SEM_DESKTOP_MODE_ENABLED").getInt(clz);
            int currentDesktopMode = clz.getField("semDesktopModeEnabled").getInt(config);
            enabled = constDesktopMode == currentDesktopMode;

        } catch (Exception e) {

            Logger2.logError(e.getMessage(), TAG);
        }

        return enabled;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so creation is lazy and
     * happens once.
     */
    public static class InstanceHolder {
        public static final DesktopModeChecker INSTANCE = new DesktopModeChecker();
    }
}
