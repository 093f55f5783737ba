package unnamed;

/**
 * The modules of the teams stack that ModuleRegistry creates by reflection, each with the class
 * that implements it.
 */
public enum ModuleType2 {
    LIFECYCLE("com.lansabex.teams.lifecycle.module.LifecycleModuleImpl"),
    MESSAGING("com.lansabex.teams.messaging.module.TeamsMessagingModuleImpl"),
    MEDIA("com.lansabex.teams.media.module.MediaModuleImpl"),
    BUDDY("com.lansabex.teams.buddy.module.TeamsBuddyModuleImpl"),
    SECURITY("com.lansabex.teams.security.module.SecurityModuleImpl"),
    NOTIFICATION("com.lansabex.teams.notification.module.NotificationModuleImpl"),
    WORKSPACE("com.lansabex.teams.workspace.module.WorkspaceModuleImpl"),
    CONTENT_MODULE("com.lansabex.teams.contents.module.ContentModuleImpl");

    public final String className;

    ModuleType2(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
