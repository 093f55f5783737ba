package unnamed;

import java.util.Collections;
import java.util.List;

public class SingletonListKt {
    /**
     * Returns an immutable one-element list; a null element is kept as the single entry.
     */
    public static final <T> List<T> singletonList(T element) {
        List<T> singletonList = Collections.singletonList(element);
        return singletonList;
    }
}
