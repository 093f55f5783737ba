package unnamed;

/**
 * Key of a (first class, second class) pair. The no-argument instance is reused for lookups
 * through set(); the two-argument one is stored in the map.
 */
public class LookupKey {
    public Class<?> first;
    public Class<?> second;

    public LookupKey() {
    }

    public LookupKey(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LookupKey other = (LookupKey) o;
        return first.equals(other.first) && second.equals(other.second);
    }

    @Override
    public int hashCode() {
        return 31 * first.hashCode() + second.hashCode();
    }

    @Override
    public String toString() {
        return "LookupKey{first=" + first + ", second=" + second + '}';
    }
}
