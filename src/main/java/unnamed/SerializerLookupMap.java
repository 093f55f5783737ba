/*
 * A small lookup from a raw Class to a serializer, stored in classes sized by entry count: empty,
 * one, two, then an array of three to eight. withEntry never changes the receiver. It returns a
 * map of the next size, and the old map stays usable. The find methods always ask the
 * SerializerProvider and return the serializer together with the grown map, so the caller must
 * keep the returned map for later lookups. Matching compares Class objects by reference, and the
 * mutable flag is passed from each map to the next.
 */
package unnamed;

import java.util.Arrays;

public abstract class SerializerLookupMap {
   /**
    * Copied unchanged into every map derived from this one, and read only when an eight-entry map
    * is asked to grow.
    */
   public final boolean mutable;

   public SerializerLookupMap(boolean mutable) {
      this.mutable = mutable;
   }

   /**
    * The shared EMPTY instance has mutable set to false, so maps grown from it stop accepting
    * entries once they hold eight.
    */
   public static SerializerLookupMap emptyMap() {
      return SerializerLookupMap.EmptyMap.EMPTY;
   }

   /**
    * This does not check lookup first, so asking for a type already present adds a duplicate
    * entry. Lookup then returns the earlier one.
    */
   public final SerializerLookupMap.SerializerAndMap findSerializerForClass(Class<?> type, SerializerProvider provider, PropertyInfo property) {
      ValueSerializer<Object> serializer = provider.findValueSerializer(type, property);
      return new SerializerLookupMap.SerializerAndMap(serializer, this.withEntry(type, serializer));
   }

   /**
    * Only the raw class is used as the key, so two descriptors with the same raw class share one
    * slot, and lookup returns the one added first.
    */
   public final SerializerLookupMap.SerializerAndMap findSerializerForType(TypeDescriptor type, SerializerProvider provider, PropertyInfo property) {
      ValueSerializer<Object> serializer = provider.findValueSerializerForType(type, property);
      return new SerializerLookupMap.SerializerAndMap(serializer, this.withEntry(type.getRawClass(), serializer));
   }

   /**
    * Key serializers are stored the same way, keyed only by class, so one map cannot tell key
    * serializers from value serializers.
    */
   public final SerializerLookupMap.SerializerAndMap findKeySerializerForClass(Class<?> type, SerializerProvider provider, PropertyInfo property) {
      ValueSerializer<Object> serializer = provider.findKeySerializer(type, property);
      return new SerializerLookupMap.SerializerAndMap(serializer, this.withEntry(type, serializer));
   }

   public final SerializerLookupMap.SerializerAndMap findKeySerializerForType(TypeDescriptor type, SerializerProvider provider, PropertyInfo property) {
      ValueSerializer<Object> serializer = provider.findKeySerializerForType(type, property);
      return new SerializerLookupMap.SerializerAndMap(serializer, this.withEntry(type.getRawClass(), serializer));
   }

   public final SerializerLookupMap.SerializerAndMap findRootValueSerializer(Class<?> type, SerializerProvider provider, PropertyInfo property) {
      ValueSerializer<Object> serializer = provider.findRootValueSerializer(type, property);
      return new SerializerLookupMap.SerializerAndMap(serializer, this.withEntry(type, serializer));
   }

   /**
    * Every subclass uses this constructor, which is how the mutable flag is inherited.
    */
   public SerializerLookupMap(SerializerLookupMap base) {
      this.mutable = base.mutable;
   }

   /**
    * Returns the map to use in place of this one. It normally holds the old entries plus the new
    * one; the eight-entry case is the exception.
    */
   public abstract SerializerLookupMap withEntry(Class<?> type, ValueSerializer<Object> serializer);

   /**
    * Returns null when no entry's class is the very same Class object as type.
    */
   public abstract ValueSerializer<Object> lookup(Class<?> type);

   public static final class MultiEntryMap extends SerializerLookupMap {
      /**
       * When built through withEntry, this holds 3 to 8 entries. The array is not modified after
       * construction.
       */
      public final SerializerLookupMap.TypedSerializerEntry[] entries;

      public MultiEntryMap(SerializerLookupMap base, SerializerLookupMap.TypedSerializerEntry[] entries) {
         super(base);
         this.entries = entries;
      }

      @Override
      public SerializerLookupMap withEntry(Class<?> type, ValueSerializer<Object> serializer) {
         SerializerLookupMap.TypedSerializerEntry[] current = this.entries;
         int length = current.length;
         // At eight entries, a mutable map drops all eight old entries, and a non-mutable one
         // drops the new entry. A later lookup of whatever was dropped returns null.
         if (length == 8) {
            // Full: either start over with a single entry or stop adding
            return (SerializerLookupMap)(this.mutable ? new SerializerLookupMap.SingleEntryMap(this, type, serializer) : this);
         } else {
            // Example: adding to a 3-entry map makes a new 4-entry copy, and the old map still
            // holds 3.
            SerializerLookupMap.TypedSerializerEntry[] extended = Arrays.copyOf(current, length + 1);
            extended[length] = new SerializerLookupMap.TypedSerializerEntry(type, serializer);
            return new SerializerLookupMap.MultiEntryMap(this, extended);
         }
      }

      @Override
      public ValueSerializer<Object> lookup(Class<?> type) {
         int length = this.entries.length;

         // Scans in insertion order and returns the first match, which decides between duplicates.
         for(int i = 0; i < length; ++i) {
            SerializerLookupMap.TypedSerializerEntry entry = this.entries[i];
            if (entry.rawClass == type) {
               return entry.serializer;
            }
         }

         return null;
      }
   }

   public static final class DualEntryMap extends SerializerLookupMap {
      public final Class<?> firstKey;
      public final ValueSerializer<Object> firstSerializer;
      public final Class<?> secondKey;
      public final ValueSerializer<Object> secondSerializer;

      public DualEntryMap(SerializerLookupMap base, Class<?> firstKey, ValueSerializer<Object> firstSerializer, Class<?> secondKey, ValueSerializer<Object> secondSerializer) {
         super(base);
         this.firstKey = firstKey;
         this.firstSerializer = firstSerializer;
         this.secondKey = secondKey;
         this.secondSerializer = secondSerializer;
      }

      @Override
      public SerializerLookupMap withEntry(Class<?> type, ValueSerializer<Object> serializer) {
         // Entries keep their order (first, second, then the new one), so lookup in the resulting
         // map still prefers the earlier keys.
         SerializerLookupMap.TypedSerializerEntry[] entries = new SerializerLookupMap.TypedSerializerEntry[]{new SerializerLookupMap.TypedSerializerEntry(this.firstKey, this.firstSerializer), new SerializerLookupMap.TypedSerializerEntry(this.secondKey, this.secondSerializer), new SerializerLookupMap.TypedSerializerEntry(type, serializer)};
         return new SerializerLookupMap.MultiEntryMap(this, entries);
      }

      @Override
      public ValueSerializer<Object> lookup(Class<?> type) {
         // The first key is checked before the second, so if both keys are the same class, the
         // first serializer wins.
         if (type == this.firstKey) {
            return this.firstSerializer;
         } else {
            return type == this.secondKey ? this.secondSerializer : null;
         }
      }
   }

   public static final class SingleEntryMap extends SerializerLookupMap {
      public final Class<?> key;
      public final ValueSerializer<Object> serializer;

      public SingleEntryMap(SerializerLookupMap base, Class<?> key, ValueSerializer<Object> serializer) {
         super(base);
         this.key = key;
         this.serializer = serializer;
      }

      @Override
      public SerializerLookupMap withEntry(Class<?> type, ValueSerializer<Object> serializer) {
         return new SerializerLookupMap.DualEntryMap(this, this.key, this.serializer, type, serializer);
      }

      @Override
      public ValueSerializer<Object> lookup(Class<?> type) {
         return type == this.key ? this.serializer : null;
      }
   }

   public static final class EmptyMap extends SerializerLookupMap {
      /**
       * A single shared, non-mutable empty map from which emptyMap starts every chain.
       */
      public static final SerializerLookupMap.EmptyMap EMPTY = new SerializerLookupMap.EmptyMap(false);

      static {
         new SerializerLookupMap.EmptyMap(true);
      }

      public EmptyMap(boolean mutable) {
         super(mutable);
      }

      @Override
      public SerializerLookupMap withEntry(Class<?> type, ValueSerializer<Object> serializer) {
         return new SerializerLookupMap.SingleEntryMap(this, type, serializer);
      }

      @Override
      public ValueSerializer<Object> lookup(Class<?> type) {
         return null;
      }
   }

   public static final class TypedSerializerEntry {
      public final Class<?> rawClass;
      public final ValueSerializer<Object> serializer;

      public TypedSerializerEntry(Class<?> rawClass, ValueSerializer<Object> serializer) {
         this.rawClass = rawClass;
         this.serializer = serializer;
      }
   }

   /**
    * Pairs a newly found serializer with the map that now includes it; the caller holds on to map
    * for later lookups.
    */
   public static final class SerializerAndMap {
      public final ValueSerializer<Object> serializer;
      public final SerializerLookupMap map;

      public SerializerAndMap(ValueSerializer<Object> serializer, SerializerLookupMap map) {
         this.serializer = serializer;
         this.map = map;
      }
   }
}
