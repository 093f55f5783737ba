/*
 * Static helpers that shorten text and check a user ID.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

public class TeamsUtils {
    public static String firstLetter(String text) {
        return StringUtils.truncate(text, 1, "", false);
    }

    public static String ellipsize(String text) {
        return StringUtils.ellipsize(text, 3, "...");
    }

    /**
     * Returns false when no lifecycle module is registered; otherwise compares the ID against that
     * module's user ID.
     */
    public static boolean isCurrentUser(long userId) {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        return lifecycleModule != null && lifecycleModule.getUserId().longValue() == userId;
    }
}
