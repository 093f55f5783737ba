/*
 * Chooses the coroutine main dispatcher once, during class initialization, by loading every
 * MainDispatcherFactory either through FastFactoryLoader or through ServiceLoader, depending on a
 * remote-config flag that defaults to true. findMainDispatcher selects one factory by load
 * priority and asks MainDispatcherSupport to build a dispatcher from it. If there is no factory,
 * or any Throwable is thrown along the way, the result of createMissingDispatcher is used instead.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.internal.MainDispatcherFactory;

@SuppressWarnings("unchecked")
public final class MainDispatcherLoader {

    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();

    public static final boolean FAST_SERVICE_LOADER_ENABLED =
            RemoteConfigValues.getBoolean("kotlinx.coroutines.fast.service.loader", true);

    /**
     * Must stay below FAST_SERVICE_LOADER_ENABLED: static fields initialize in textual order, so
     * moving this line above the flag would make findMainDispatcher read the flag as its default
     * false.
     */
    public static final MainDispatcherBase MAIN_DISPATCHER = MainDispatcherLoader.INSTANCE.findMainDispatcher();

    public final MainDispatcherBase findMainDispatcher() {
        MainDispatcherBase mainDispatcher;
        try {
            List factories;
            if (FAST_SERVICE_LOADER_ENABLED) {
                factories = FastFactoryLoader.INSTANCE.loadMainDispatcherFactories();
            } else {
                factories = SequenceCollections.toList(IteratorSequences.asSequence(
                        ServiceLoader.load(MainDispatcherFactory.class,
                                MainDispatcherFactory.class.getClassLoader()).iterator()));
            }

            // pick the factory with the highest load priority, the first one wins on ties
            Iterator iterator = factories.iterator();
            MainDispatcherFactory factory = null;
            // With priorities 2, 7, 7 the loop keeps the second factory, because only a strictly
            // greater priority replaces the current choice; a lone factory is taken without
            // calling getLoadPriority.
            if (iterator.hasNext()) {
                Object first = iterator.next();
                if (iterator.hasNext()) {
                    int maxPriority = ((MainDispatcherFactory) first).getLoadPriority();
                    do {
                        Object candidate = iterator.next();
                        int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                        if (maxPriority < priority) {
                            first = candidate;
                            maxPriority = priority;
                        }
                    } while (iterator.hasNext());
                }
                factory = (MainDispatcherFactory) first;
            }

            // tryCreateDispatcher receives the whole factory list along with the chosen factory.
            mainDispatcher = factory == null
                    ? MainDispatcherSupport.createMissingDispatcher(null, null, 3, null)
                    : MainDispatcherSupport.tryCreateDispatcher(factory, factories);
        } catch (Throwable e) {
            mainDispatcher = MainDispatcherSupport.createMissingDispatcher(e, null, 2, null);
        }

        return mainDispatcher;
    }
}
