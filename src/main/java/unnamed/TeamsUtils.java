package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

public class TeamsUtils {
    public static String firstLetter(String str) {
        return StringUtils.truncate(str, 1, "", false);
    }

    public static String ellipsize(String str) {
        return StringUtils.ellipsize(str, 3, "...");
    }

    /**
     * False when no lifecycle module is registered.
     */
    public static boolean isCurrentUser(long userId) {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        return lifecycleModule != null && lifecycleModule.getUserId().longValue() == userId;
    }
}
