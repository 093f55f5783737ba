/*
 * Collection helpers. flatten concatenates nested iterables in order into a new ArrayList, so
 * [[1,2],[],[3]] gives [1,2,3].
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class g01 extends CollectionsUtil
{

    public static final <T> List<T> flatten(Iterable<? extends Iterable<? extends T>> $this$flatten) {
        s73.d($this$flatten, "$this$flatten");
        List<T> result = (List<T>)new ArrayList();
        for (Iterable<? extends T> element : $this$flatten) {
            MutableCollectionsUtil.addAllFrom((Collection<? super Object>)result, element);
        }
        return result;
    }
	
	public static final <T> int collectionSizeOrDefault(final Iterable<? extends T> $this$collectionSizeOrDefault, final int n) {
        s73.d($this$collectionSizeOrDefault, "$this$collectionSizeOrDefault");
        // Returns size() for a Collection and n otherwise, since a plain Iterable cannot report
        // its size without being walked.
        return ($this$collectionSizeOrDefault instanceof Collection) ? ((Collection)$this$collectionSizeOrDefault).size() : n;
    }
}
