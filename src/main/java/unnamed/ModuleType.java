/*
 * Each constant carries the fully qualified name of an implementation class as a plain string,
 * which getClassName returns. Nothing here checks the name against a real class, so it must match
 * that class exactly, including its package.
 */
package unnamed;

public enum ModuleType {
    BUDDY("com.lansabex.mysinglesquare.buddy.module.BuddyModuleImpl"),
    LIFECYCLE("com.lansabex.mysinglesquare.lifecycle.module.LifecycleModuleImpl"),
    MESSAGING("com.lansabex.mysinglesquare.messaging.module.MessagingModuleImpl"),
    NOTIFICATION("com.lansabex.mysinglesquare.notification.module.NotificationModuleImpl"),
    SETTING("com.lansabex.mysinglesquare.setting.module.SettingModuleImpl"),
    SECURITY("com.lansabex.mysinglesquare.security.module.SecurityModuleImpl"),
    MEDIA("com.lansabex.mysinglesquare.media.module.MediaModuleImpl"),
    MEMO("com.lansabex.mysinglesquare.memo.module.MemoModuleImpl"),
    TASK("com.lansabex.mysinglesquare.task.module.TaskModuleImpl");

    public String className;

    ModuleType(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
