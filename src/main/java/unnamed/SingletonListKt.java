/*
 * Returns Collections.singletonList, an immutable list holding only the given element.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class SingletonListKt {
    public static final <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }
}
