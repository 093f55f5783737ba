/*
 * Provides a listener that rejects every resource and shares one instance of it. A builder's
 * create ignores both of its flags and returns that same instance.
 */
package unnamed;

public class EmptyCondition<R> implements ResourceReadyListener<R> {

    public static final EmptyCondition<?> INSTANCE = new EmptyCondition<>();

    public static EmptyCondition getInstance() {
        return INSTANCE;
    }

    /**
     * The unchecked cast is harmless because accept ignores its arguments and the class keeps no
     * state of type R.
     */
    public static <R> ResourceReadyListener<R> getTypedInstance() {
        //noinspection CastCanBeRemovedNarrowingVariableType
        return (ResourceReadyListener<R>)INSTANCE;
    }

    public static final BuilderFactory<?> BUILDER = new EmptyConditionBuilder<>();

    public static <R> BuilderFactory<R> getBuilder() {
        //noinspection CastCanBeRemovedNarrowingVariableType
        return (BuilderFactory<R>)BUILDER;
    }

    @Override
    public boolean accept(Object resource, ImageTarget imageTarget) {
        // Always false, whatever the resource or target.
        return false;
    }

    public static class EmptyConditionBuilder<R> implements BuilderFactory<R> {
        @Override
        public ResourceReadyListener<R> create(boolean isMainThread, boolean isFromMemoryCache) {
            // Both flags are ignored, so every call returns the shared instance.
            return EmptyCondition.getInstance();
        }
    }
}
