/*
 * Maps a pair of resource and target classes to the transformation that converts one to the other.
 * When both classes are the same, it returns a shared identity transformation.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TranscoderRegistry {
    /**
     * One key object is reused for every lookup to avoid allocating a new one. Because it is
     * static, lookups in every registry take the same lock while they mutate it.
     */
    public static final LookupKey lookupKey = new LookupKey();
    public final Map<LookupKey, ResourceTransformation2<?, ?>> transcoders =
            new HashMap<LookupKey, ResourceTransformation2<?, ?>>();


    public <Z, R> ResourceTransformation2<Z, R> get(Class<Z> resourceClass, Class<R> transcodeClass) {
        if (resourceClass.equals(transcodeClass)) {
            return (ResourceTransformation2<Z, R>) IdentityTransformation.getInstance();
        }
        ResourceTransformation2<Z, R> result;
        synchronized (lookupKey) {
            lookupKey.set(resourceClass, transcodeClass);
            result = (ResourceTransformation2<Z, R>) transcoders.get(lookupKey);
        }
        if (result == null) {
            // A pair with nothing registered is an error rather than a null return.
            throw new IllegalArgumentException("No transcoder registered for " + resourceClass
                    + " and " + transcodeClass);
        }
        return result;
    }
    public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass,
                                ResourceTransformation2<Z, R> transcoder) {
        // A fresh key is stored because get overwrites the shared lookup key on each call.
        // Registering the same pair again replaces the earlier transformation.
        transcoders.put(new LookupKey(decodedClass, transcodedClass), transcoder);
    }
}
