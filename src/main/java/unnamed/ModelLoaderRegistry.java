/*
 * Resolves a loader for a pair of model class and resource class. getModelLoader first checks a
 * per-pair cache. On a miss it finds a factory (exact model class first, then any registered
 * supertype), builds the loader and caches it, or caches NULL_LOADER so the failed search is not
 * repeated. putFactory changes the factories and clears the whole cache. Both public entry points
 * are synchronized on the registry and share the two maps, while the final helpers rely on those
 * callers for locking.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModelLoaderRegistry {

    /**
     * Sentinel marking a pair with no factory. getModelLoader turns it into null, so load is not
     * reached through the registry.
     */
    public static final ModelResourceLoader NULL_LOADER = new ModelResourceLoader() {
        @Override
        public Fetcher load(Object model, int width, int height) {
            throw new NoSuchMethodError("This should never be called!");
        }

        @Override
        public String toString() {
            return "NULL_MODEL_LOADER";
        }
    };
    public final Map<Class, Map<Class, ItemPresenterFactory>> factories = new HashMap<>();
    public final Map<Class, Map<Class, ModelResourceLoader>> cache = new HashMap<>();
    public final Context context;

    public ModelLoaderRegistry(Context context) {
        // Holds the application context, not the one passed in, and hands it to every factory.
        this.context = context.getApplicationContext();
    }

    public synchronized <T, Y> ModelResourceLoader<T, Y> getModelLoader(Class<T> modelClass, Class<Y> resourceClass) {
        ModelResourceLoader<T, Y> loader = getCachedLoader(modelClass, resourceClass);

        if (loader != null) {
            // NULL_LOADER means an earlier lookup found no factory, so null is returned without
            // searching again.
            if (NULL_LOADER.equals(loader)) {
                return null;
            } else {
                return loader;
            }
        }


        ItemPresenterFactory<T, Y> factory = getFactory(modelClass, resourceClass);
        if (factory != null) {
            // The factory receives the registry and may call getModelLoader during creation.
            // Synchronized locks are reentrant, so that nested call on the same thread does not
            // block.
            loader = factory.createItemView(context, this);
            cacheLoader(modelClass, resourceClass, loader);
        } else {
            // loader stays null here, so a miss returns null and caches the sentinel for the next
            // call.
            cacheNullLoader(modelClass, resourceClass);
        }

        return loader;
    }

    public final <T, Y> void cacheLoader(Class<T> modelClass, Class<Y> resourceClass, ModelResourceLoader<T, Y> loader) {
        Map<Class, ModelResourceLoader> loaders = cache.get(modelClass);
        if (loaders == null) {
            loaders = new HashMap<>();
            cache.put(modelClass, loaders);
        }

        loaders.put(resourceClass, loader);
    }

    public final <T, Y> void cacheNullLoader(Class<T> modelClazz, Class<Y> resourceClass) {
        cacheLoader(modelClazz, resourceClass, NULL_LOADER);
    }

    public final <T, Y> ModelResourceLoader<T, Y> getCachedLoader(Class<T> modelClass, Class<Y> resourceClass) {
        Map<Class, ModelResourceLoader> loaders = cache.get(modelClass);
        ModelResourceLoader<T, Y> loader = null;
        if (loaders != null) {
            loader = loaders.get(resourceClass);
        }

        return loader;
    }

    public final <T, Y> ItemPresenterFactory<T, Y> getFactory(Class<T> modelClass, Class<Y> resourceClass) {
        Map<Class, ItemPresenterFactory> resourceToFactories = factories.get(modelClass);
        ItemPresenterFactory<T, Y> result = null;

        if (resourceToFactories != null) {
            result = resourceToFactories.get(resourceClass);
        }

        if (result == null) {
            // Fallback for subclasses. Iteration follows HashMap order, so when several registered
            // supertypes have a factory for this resource, which one wins is not defined by
            // registration order.
            for (Class<? super T> registeredModelClass : factories.keySet()) {
                // This accounts for model subclasses
                if (registeredModelClass.isAssignableFrom(modelClass)) {
                    Map<Class, ItemPresenterFactory> currentResourceToFactories = factories.get(registeredModelClass);
                    if (currentResourceToFactories != null) {
                        result = currentResourceToFactories.get(resourceClass);
                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public synchronized <T, Y> ItemPresenterFactory<T, Y> putFactory(Class<T> modelClass, Class<Y> resourceClass,
                                                                     ItemPresenterFactory<T, Y> factory) {
        cache.clear(); // registering a factory invalidates every cached loader
        Map<Class, ItemPresenterFactory> resourceToFactories = factories.get(modelClass);

        if (resourceToFactories == null) {
            resourceToFactories = new HashMap<>();
            factories.put(modelClass, resourceToFactories);
        }
        // put returns the factory this pair held before, or null if it was new.
        ItemPresenterFactory<T, Y> result = resourceToFactories.put(resourceClass, factory);
        // The old factory is returned only if no pair still maps to it. For example, if F serves
        // (A,X) and (B,X) and (A,X) is replaced, F still serves (B,X), so the result is null.
        if (result != null) {
            for (Map<Class, ItemPresenterFactory> currentResourceToFactories : factories.values()) {
                if (currentResourceToFactories.containsValue(result)) {
                    result = null;
                    break;
                }
            }
        }
        return result;
    }
}
