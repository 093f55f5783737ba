package unnamed;

public class NullSafeCompare {

    /**
     * Comparable 객체의 null 체크를 통한 비교.
     */
    public static final <T extends Comparable<?>> int compareNullable(T a, T b) {
        // Nulls sort first, and two nulls or the same reference compare as equal.
        return (a == b) ? 0 : (a == null) ? -1 : (b == null) ? 1 : ((Comparable) a).compareTo(b);
    }
}
