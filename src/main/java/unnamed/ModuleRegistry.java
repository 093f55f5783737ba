/*
 * Process-wide registry that creates each feature module by reflection on first request and keeps
 * it. The single instance comes from a holder class. Each getter takes its own lock, creates the
 * module if its field is null, logs any failure, and leaves the field null so the next call tries
 * again. isModuleAvailable and createOptionalModule use the same class-name lookup without
 * caching.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

public final class ModuleRegistry {
    /**
     * Each module field is guarded by the lock declared right after it, so different modules can
     * be created at the same time.
     */
    public ITeamsLifeCycleModule lifecycleModule;
    public final Object lifecycleLock = new Object();
    public MessagingRequestApi messagingModule;
    public final Object messagingLock = new Object();
    public MessageInserter mediaModule;
    public final Object mediaLock = new Object();
    public ProfileDataSource buddyModule;
    public final Object buddyLock = new Object();
    public ChatEncryptionService securityModule;
    public final Object securityLock = new Object();
    public NotificationController notificationModule;
    public final Object notificationLock = new Object();
    public WorkspaceChannelService workspaceModule;
    public final Object workspaceLock = new Object();
    public FileDownloadRepository contentModule;
    public final Object contentLock = new Object();

    public static class InstanceHolder {
        /**
         * Built by JVM class initialization on the first getInstance call; that initialization
         * runs once even with concurrent callers.
         */
        public static final ModuleRegistry instance = new ModuleRegistry();
    }

    public static ModuleRegistry getInstance() {
        return InstanceHolder.instance;
    }

    // Instantiates the module implementation whose class name the module type provides.
    public final BaseServiceApi createModule(ModuleType2 moduleType) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Lookup and instantiation exceptions propagate to the caller; the class needs an
        // accessible no-argument constructor.
        Class<?> cls = Class.forName(moduleType.getClassName());
        return (BaseServiceApi) cls.newInstance();
    }

    public ITeamsLifeCycleModule getLifecycleModule() {
        synchronized (this.lifecycleLock) {
            // The null check happens under the lock, so concurrent first calls create at most one
            // instance.
            if (this.lifecycleModule == null) {
                try {
                    this.lifecycleModule = (ITeamsLifeCycleModule) createModule(ModuleType2.LIFECYCLE);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
            return this.lifecycleModule;
        }
    }

    public MessagingRequestApi getMessagingModule() {
        // Same lazy creation and retry rule as getLifecycleModule.
        synchronized (this.messagingLock) {
            if (this.messagingModule == null) {
                try {
                    this.messagingModule = (MessagingRequestApi) createModule(ModuleType2.MESSAGING);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
            return this.messagingModule;
        }
    }

    public MessageInserter getMediaModule() {
        // Same lazy creation and retry rule as getLifecycleModule.
        synchronized (this.mediaLock) {
            if (this.mediaModule == null) {
                try {
                    this.mediaModule = (MessageInserter) createModule(ModuleType2.MEDIA);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
        }
        return this.mediaModule;
    }

    public ProfileDataSource getBuddyModule() {
        synchronized (this.buddyLock) {
            if (this.buddyModule == null) {
                try {
                    this.buddyModule = (ProfileDataSource) createModule(ModuleType2.BUDDY);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
            return this.buddyModule;
        }
    }

    public ChatEncryptionService getSecurityModule() {
        synchronized (this.securityLock) {
            if (this.securityModule == null) {
                try {
                    this.securityModule = (ChatEncryptionService) createModule(ModuleType2.SECURITY);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
        }
        return this.securityModule;
    }

    public NotificationController getNotificationModule() {
        synchronized (this.notificationLock) {
            if (this.notificationModule == null) {
                try {
                    this.notificationModule = (NotificationController) createModule(ModuleType2.NOTIFICATION);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
        }
        return this.notificationModule;
    }

    public WorkspaceChannelService getWorkspaceModule() {
        synchronized (this.workspaceLock) {
            if (this.workspaceModule == null) {
                try {
                    this.workspaceModule = (WorkspaceChannelService) createModule(ModuleType2.WORKSPACE);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
        }
        return this.workspaceModule;
    }

    public FileDownloadRepository getContentModule() {
        synchronized (this.contentLock) {
            if (this.contentModule == null) {
                try {
                    this.contentModule = (FileDownloadRepository) createModule(ModuleType2.CONTENT_MODULE);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleRegistry.class.getSimpleName());
                }
            }
        }
        return this.contentModule;
    }

    public boolean isModuleAvailable(ModuleType2 moduleType) {
        try {
            // Only checks that the class can be loaded; nothing is instantiated or cached.
            Class.forName(moduleType.getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the created object is not an DbUpgradeProvider; that
     * instance is then discarded.
     */
    public DbUpgradeProvider createOptionalModule(ModuleType2 moduleType) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Lookup and instantiation exceptions propagate; no result is cached.
        Object object = Class.forName(moduleType.getClassName()).newInstance();
        if (object instanceof DbUpgradeProvider) {
            return (DbUpgradeProvider) object;
        }
        return null;
    }

    public ModuleRegistry() {
    }
}
