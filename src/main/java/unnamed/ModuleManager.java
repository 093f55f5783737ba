/*
 * Lazily creates and caches one instance per module type, loading each implementation class by the
 * name ModuleType gives and instantiating it by reflection. Each getter locks its own monitor, so
 * creating one module never waits on another. A module is built once if creation succeeds. After a
 * failure the field stays null, the exception is logged, and the next call tries again. Callers
 * reach all of this through the shared getInstance() object.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

public final class ModuleManager {

    public ILifeCycleModule lifeCycleModule;
    public ChatroomService4 messagingModule;
    public ChatMediaManager mediaModule;
    public ContactService buddyModule;
    public ChatRoomCryptoApi securityModule;
    public NotificationSettingsApi notificationModule;

    /**
     * There is one lock per module field, so a slow creation of one module does not block the
     * getters of the others.
     */
    public final Object lifeCycleLock     = new Object();
    public final Object messagingLock     = new Object();
    public final Object mediaLock         = new Object();
    public final Object buddyLock         = new Object();
    public final Object securityLock      = new Object();
    public final Object notificationLock  = new Object();

    /**
     * The holder class defers building the manager until getInstance is first called, and the JVM
     * runs its initialiser once.
     */
    public static class SingletonHolder {
        public static final ModuleManager INSTANCE = new ModuleManager();
    }

    public ModuleManager() {

    }

    public static ModuleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Requires the class to have an accessible no-argument constructor. A class that is not a
     * ChatServiceBase fails with ClassCastException, which the getters catch and log like the
     * declared exceptions.
     */
    public final ChatServiceBase createModule(final ModuleType type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        final Class<?> cls = Class.forName(type.getClassName());
        return (ChatServiceBase) cls.newInstance();
    }

    /**
     * The null check and the creation both happen under buddyLock, so concurrent first callers
     * share one instance. Returns null if creation failed.
     */
    public ContactService getBuddyModule() {
        synchronized (buddyLock) {
            if (null == buddyModule) {
                try {
                    this.buddyModule = (ContactService) createModule(ModuleType.BUDDY);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleManager.class.getSimpleName());
                }
            }
            return buddyModule;
        }
    }

    /**
     * Unlike createModule, a class of the wrong type gives null instead of an exception, though
     * the instance is still created first.
     */
    public MessagingModuleListener createModuleOrNull(final ModuleType type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        final Class<?> cls = Class.forName(type.getClassName());
        Object object = cls.newInstance();
        if (object instanceof MessagingModuleListener) {
            return (MessagingModuleListener) object;
        }
        return null;
    }

    public ILifeCycleModule getLifeCycleModule() {
        synchronized (lifeCycleLock) {
            if (null == lifeCycleModule) {
                try {
                    this.lifeCycleModule = (ILifeCycleModule) createModule(ModuleType.LIFECYCLE);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleManager.class.getSimpleName());
                }
            }
            return lifeCycleModule;
        }
    }

    /**
     * Here, as in getNotificationModule and getSecurityModule, the field is read after leaving the
     * lock rather than inside it.
     */
    public ChatMediaManager getMediaModule() {
        synchronized (mediaLock) {
            if (null == mediaModule) {
                try {
                    this.mediaModule = (ChatMediaManager) createModule(ModuleType.MEDIA);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleManager.class.getSimpleName());
                }
            }
        }
        return mediaModule;
    }

    public ChatroomService4 getMessagingModule() {
        synchronized (messagingLock) {
            if (null == messagingModule) {
                try {
                    this.messagingModule = (ChatroomService4) createModule(ModuleType.MESSAGING);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleManager.class.getSimpleName());
                }
            }
            return messagingModule;
        }
    }

    public NotificationSettingsApi getNotificationModule() {
        synchronized (notificationLock) {
            if (null == notificationModule) {
                try {
                    this.notificationModule = (NotificationSettingsApi) createModule(ModuleType.NOTIFICATION);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleManager.class.getSimpleName());
                }
            }
        }
        return notificationModule;
    }

    public ChatRoomCryptoApi getSecurityModule() {
        synchronized (securityLock) {
            if (null == securityModule) {
                try {
                    this.securityModule = (ChatRoomCryptoApi) createModule(ModuleType.SECURITY);
                } catch (Exception e) {
                    Logger2.logException(e, ModuleManager.class.getSimpleName());
                }
            }
        }
        return securityModule;
    }

    /**
     * Only loads the class named by the type, which also runs its static initialisers, and creates
     * no instance. Any failure other than ClassNotFoundException propagates.
     */
    public boolean isModuleAvailable(ModuleType type) {
        boolean result;
        try {
            Class.forName(type.getClassName());
            result = true;
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }
}
