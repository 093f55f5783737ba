/*
 * Applies several resource transformations in sequence as one, and derives a combined id from
 * theirs.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;

public class MultiTransformation<T> implements ResourceTransformation<T> {
    public final Collection<? extends ResourceTransformation<T>> transformations;
    public String id;

    @SafeVarargs
    public MultiTransformation(ResourceTransformation<T>... transformations) {
        // At least one transformation is required, so transform always returns the output of a
        // step.
        if (transformations.length < 1) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public ResultHolder<T> transform(ResultHolder<T> resource, int outWidth, int outHeight) {
        ResultHolder<T> previous = resource;
        for (ResourceTransformation<T> transformation : transformations) {
            ResultHolder<T> transformed = transformation.transform(previous, outWidth, outHeight);
            // An intermediate result is cleared once the next step replaces it, but never the
            // caller's input or a result the step returned unchanged; for steps A then B, A's
            // output is cleared after B returns a new holder.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.clear();
            }
            previous = transformed;
        }

        return previous;
    }

    @Override
    public String getId() {
        // Built lazily by concatenating each step's id in order, then cached.
        if (id == null) {
            StringBuilder idBuilder = new StringBuilder();
            for (ResourceTransformation<T> transformation : transformations) {
                idBuilder.append(transformation.getId());
            }
            id = idBuilder.toString();
        }

        return id;
    }
}
