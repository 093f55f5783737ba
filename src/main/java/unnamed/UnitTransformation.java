package unnamed;

/**
 * Leaves a resource unchanged whatever output size is requested; get() hands back the shared
 * INSTANCE, unchecked-cast to the caller's type.
 */
public class UnitTransformation<T> implements ResourceTransformation<T> {
    public static final ResourceTransformation<?> INSTANCE = new UnitTransformation<>();

    public static <T> UnitTransformation<T> get() {
        return (UnitTransformation) INSTANCE;
    }

    @Override
    public ResultHolder<T> transform(ResultHolder<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
