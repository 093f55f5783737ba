package unnamed;

/**
 * A resource conversion which returns the given resource data without any modifications.
 *
 * @param <Z> The type of resource obtained.
 */
public class IdentityTransformation<Z> implements ResourceTransformation2<Z, Z> {
    /**
     * One shared instance serves every Z, since transform returns its argument unchanged.
     */
    public static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTransformation2<Z, Z> getInstance() {
        // The cast is sound because no Z-specific state exists.
        return (ResourceTransformation2<Z, Z>) INSTANCE;
    }

    @Override
    public ResultHolder<Z> transform(ResultHolder<Z> resource) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
