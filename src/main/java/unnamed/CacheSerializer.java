/*
 * Declares name and key lookups for a cache entry, plus reading and setting its TypeDescriptor.
 */
package unnamed;

public interface CacheSerializer {
    TypeDescriptor findEntry(CacheSource source, String str);

    String getKey();

    String getKeyForValue(Object value);

    String getKeyForValueAndType(Object value, Class<?> type);

    String getName();

    void setEntry(TypeDescriptor t);
}
