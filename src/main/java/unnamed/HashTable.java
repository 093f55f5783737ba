/*
 * Builds a fixed lookup from LookupKey entries to type handlers, then answers queries by class or
 * by type descriptor. The constructor sizes the bucket array to a power of two through
 * tableSizeFor, so a key's hash masked with size minus one picks its slot, and entries that share
 * a slot are chained through Bucket._next. Each lookup hashes its argument with a LookupKey helper
 * and walks that chain, choosing entries by whether they were marked default. No method here
 * changes the table after construction.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class HashTable
{
    public final Bucket[] _buckets;
    public final int _hashMask;

    public HashTable(Map<LookupKey, TypeHandler<Object>> origMap)
    {
        final int size = tableSizeFor(origMap.size());
        // Masking stands in for a modulus only because size is a power of two; for example, size
        // 16 gives mask 15, so hash 37 lands in slot 5.
        _hashMask = size - 1;
        final Bucket[] buckets = new Bucket[size];

        for (Map.Entry<LookupKey, TypeHandler<Object>> entry : origMap.entrySet())
        {
            LookupKey key = entry.getKey();
            int index = key.hashCode() & _hashMask;
            // Prepends to the chain already in the slot, so the entry inserted last for a slot is
            // checked first by every lookup.
            buckets[index] = new Bucket(buckets[index], key, entry.getValue());
        }
        _buckets = buckets;
    }

    public static HashTable create(HashMap<LookupKey, TypeHandler<Object>> map)
    {
        return new HashTable(map);
    }

    /**
     * Grows the size (doubled up to 64, else by a quarter) and rounds it up to a power of two, at least 8.
     */
    public final static int tableSizeFor(int thresholdSize)
    {
        if (thresholdSize <= 64) {
            thresholdSize += thresholdSize;
        } else {
            thresholdSize += (thresholdSize >> 2); // at least 1.25x capacity
        }

        int tableSize;
        // Doubles from 8 until it reaches the grown size. For example, 10 entries grow to 20 and
        // give 32, 100 entries grow to 125 and give 128, and zero entries still give 8.
        for (tableSize = 8; tableSize < thresholdSize; tableSize += tableSize) {
        }
        return tableSize;
    }

    /*
    /**********************************************************************
    /* Accessors
    /**********************************************************************
     */

    public TypeHandler<Object> getByClass(Class<?> key)
    {
        // Finds only entries marked default whose class is exactly this one, and returns null when
        // none exists. The slot is found with classHash, so for a default key it has to agree with
        // LookupKey.hashCode.
        Bucket bucket = _buckets[LookupKey.classHash(key) & _hashMask];
        if (bucket == null) {
            return null;
        }
        if (bucket.matchesClass(key)) {
            return bucket.value;
        }
        while ((bucket = bucket._next) != null) {
            if (bucket.matchesClass(key)) {
                return bucket.value;
            }
        }
        return null;
        
    }

    public TypeHandler<Object> getByKey(TypeDescriptor key)
    {
        // Matches only entries not marked default whose stored descriptor equals the argument,
        // comparing with the argument's equals, so a null key throws once a slot is occupied.
        Bucket bucket = _buckets[LookupKey.typeHash(key) & _hashMask];
        if (bucket == null) {
            return null;
        }
        if (bucket.matchesKey(key)) {
            return bucket.value;
        }
        while ((bucket = bucket._next) != null) {
            if (bucket.matchesKey(key)) {
                return bucket.value;
            }
        }
        return null;
    }

    public TypeHandler<Object> getByRawClass(Class<?> key)
    {
        // Uses the same class test as getByClass but accepts only entries not marked default, so
        // one class can resolve to two handlers depending on that flag.
        Bucket bucket = _buckets[LookupKey.rawClassHash(key) & _hashMask];
        if (bucket == null) {
            return null;
        }
        if (bucket.matchesClassNonDefault(key)) {
            return bucket.value;
        }
        while ((bucket = bucket._next) != null) {
            if (bucket.matchesClassNonDefault(key)) {
                return bucket.value;
            }
        }
        return null;        
    }

    /*
    /**********************************************************************
    /* Helper classes
    /**********************************************************************
     */
    
    public final static class Bucket
    {
        /**
         * Next entry in the same slot, or null at the end of the chain.
         */
        public final Bucket _next;

        public final TypeHandler<Object> value;

        // // // Key info
        
        public final boolean isDefault;
        public final Class<?> keyClass;
        public final TypeDescriptor keyType;

        /**
         * Copies the key's parts so that lookups compare fields directly instead of holding the
         * LookupKey.
         */
        public Bucket(Bucket next, LookupKey key, TypeHandler<Object> value) {
            _next = next;
            this.value = value;
            isDefault = key.isDefault();
            keyClass = key.getKeyClass();
            keyType = key.getKeyType();
        }

        public boolean matchesClass(Class<?> key) {
            // Compares classes by identity, so a subclass of the stored class does not match.
            return (keyClass == key) && isDefault;
        }

        public boolean matchesKey(TypeDescriptor key) {
            return !isDefault && key.equals(keyType);
        }

        public boolean matchesClassNonDefault(Class<?> key) {
            return (keyClass == key) && !isDefault;
        }
    }
}
