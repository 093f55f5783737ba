package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The decoder providers of the image loader, one per data class and resource class. A pair with
 * no provider gets the empty provider, which decodes nothing.
 */
@SuppressWarnings("unchecked")
public class DecoderRegistry {
    public static final LookupKey GET_KEY = new LookupKey();

    public final Map<LookupKey, DecoderProvider<?, ?>> providers = new HashMap<>();

    public <T, Z> void register(Class<T> dataClass, Class<Z> resourceClass, DecoderProvider<T, Z> provider) {
        providers.put(new LookupKey(dataClass, resourceClass), provider);
    }

    public <T, Z> DecoderProvider<T, Z> get(Class<T> dataClass, Class<Z> resourceClass) {
        DecoderProvider<?, ?> result;
        synchronized (GET_KEY) {
            GET_KEY.set(dataClass, resourceClass);
            result = providers.get(GET_KEY);
        }
        if (result == null) {
            result = NullModelLoader.empty();
        }
        return (DecoderProvider<T, Z>) result;
    }
}
