/*
 * Turns a fixed set of app activity components on or off, based on whether an access token can be
 * read. A static list pairs each component class name with a condition, and in both entries that
 * condition is a non-empty token. refreshComponents fetches the token once and disables every
 * listed component when it is empty. When it is present, it enables each component whose condition
 * passes. fetchAccessToken reads the token from one of two module registries, depending on a
 * workspace flag, and turns any failure into null, which every caller treats as logged out.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lansabex.teams.core.global.TeamsApplication;

import java.util.ArrayList;
import java.util.List;

public class ComponentManager {

    /**
     * The list is public and mutable, and both the disable and refresh loops walk whatever it
     * holds when they run. Both entries are added in the static block, so they are present before
     * any method of this class runs.
     */
    public static final List<ComponentItem> components = new ArrayList<>();

    static {
        // The condition calls the token lookup again when checked, so a refresh reads the token
        // once up front and then once more for each entry.
        components.add(new ComponentItem("com.lansabex.mysinglesquare.main.activity.OuterIntentActivity", new ComponentItem.ComponentCondition() {
            @Override
            public boolean check() {
                return !TextUtils.isEmpty(getAccessToken3());
            }
        }));
        components.add(new ComponentItem("com.lansabex.mysinglesquare.main.activity.OuterIntentForMeActivity", new ComponentItem.ComponentCondition() {
            @Override
            public boolean check() {
                return !TextUtils.isEmpty(getAccessToken3());
            }
        }));
    }

    /**
     * Pairs a fully qualified activity class name with the condition that decides whether the
     * refresh may enable it.
     */
    public static class ComponentItem {

        public interface ComponentCondition {
            boolean check();
        }


        public final String className;
        public final ComponentCondition condition;
        
        public ComponentItem(String className, ComponentCondition condition) {
            this.className = className;
            this.condition = condition;
        }


        public String getClassName() {
            return className;
        }

        /**
         * A null condition counts as not met, so such an item is never enabled by refresh, though
         * it is still disabled when the token is empty.
         */
        public boolean isEnabled() {
            return condition != null && condition.check();
        }
    }

    /**
     * Returns exactly what fetchAccessToken returns, null included.
     */
    public static String getAccessToken3() {
        return fetchAccessToken();
    }

    /**
     * Disables every listed component without checking any condition or token. Any exception from
     * the package manager stops the loop and is logged, so items after the failing one keep their
     * current state.
     */
    public static void disableAllComponents() {

        Logger2.logWarning("forceDisableAllComponent", "ComponentManager");

        try {
            PackageManager packageManager = TeamsApplication.getAppContext().getPackageManager();
            for (ComponentItem componentItem : components) {
                ComponentName componentName = new ComponentName(TeamsApplication.getAppContext().getPackageName(), componentItem.getClassName());
                int state = packageManager.getComponentEnabledSetting(componentName);
                // The default enabled state is not DISABLED, so a component never changed before
                // is also set to disabled explicitly.
                if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    // DONT_KILL_APP changes the component state without stopping the running app
                    // process.
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, "ComponentManager");
        }

    }

    /**
     * The workspace flag decides which registry supplies the lifecycle module. In either branch an
     * exception, such as a missing module, is logged at info level and returns null, so callers
     * see the same result as having no token.
     */
    public static String fetchAccessToken() {
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            try {
                return ModuleRegistry.getInstance().getLifecycleModule().getAccessToken();
            } catch (Exception exception) {
                Logger2.logInfo(exception.getMessage(), "ComponentManager");
                return null;
            }
        } else {
            try {
                return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
            } catch (Exception exception) {
                Logger2.logInfo(exception.getMessage(), "ComponentManager");
                return null;
            }
        }
    }

    /**
     * Call this when the login state may have changed, so the listed entry activities match it.
     * The first failing package manager call ends the pass, and the remaining items keep their
     * state.
     */
    public static void refreshComponents() {

        try {

            String accessToken = fetchAccessToken();

            Logger2.logWarning("refreshComponentIfLoggedIn  AT : isEmpty:" + TextUtils.isEmpty(accessToken), "ComponentManager");

            PackageManager packageManager = TeamsApplication.getAppContext().getPackageManager();

            // TextUtils.isEmpty is true for both null and "", so a failed token lookup takes this
            // disabling branch.
            if (TextUtils.isEmpty(accessToken)) {

                Logger2.logWarning("refreshComponentIfLoggedIn  disable all component", "ComponentManager");

                for (ComponentItem componentItem : components) {
                    ComponentName componentName = new ComponentName(TeamsApplication.getAppContext().getPackageName(), componentItem.getClassName());
                    int state = packageManager.getComponentEnabledSetting(componentName);
                    if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                }

            } else {

                Logger2.logWarning("refreshComponentIfLoggedIn  enable all component", "ComponentManager");

                for (ComponentItem componentItem : components) {
                    // Items whose condition fails here are left in their current state, not
                    // disabled.
                    if (componentItem.isEnabled()) {
                        Logger2.logWarning("refreshComponentIfLoggedIn  enable componentItem name : " + componentItem.getClassName(), "ComponentManager");

                        ComponentName componentName = new ComponentName(TeamsApplication.getAppContext().getPackageName(), componentItem.getClassName());
                        int state = packageManager.getComponentEnabledSetting(componentName);
                        // The state is written only when it differs, so a second refresh with the
                        // same token makes no package manager changes.
                        if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger2.logException(e, "ComponentManager");
        }
    }

}
