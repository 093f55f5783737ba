/*
 * Memory cache keyed by a model together with a width and a height, backed by MemoryLruCache. Keys
 * come from one static pool shared by every instance. get borrows a key for the lookup and returns
 * it at once. put hands a key to the cache, which returns it to the pool when the entry is
 * removed.
 */
package unnamed;

import java.util.Queue;

public class ModelCache<A, B> {
   public final MemoryLruCache<ModelCache.CacheKey<A>, B> cache;

   /**
    * When an entry leaves the cache, through eviction or replacement, its key goes back to the
    * pool so it can be reused.
    */
   public ModelCache(int maxSize) {
      this.cache = new MemoryLruCache<ModelCache.CacheKey<A>, B>(maxSize) {
         @Override
         public void entryRemoved(ModelCache.CacheKey<A> key, B value) {
            key.recycle();
         }
      };
   }

   /**
    * The lookup key is only needed to compute the hash and test equality, so it is recycled before
    * the value is returned.
    */
   public B get(A model, int width, int height) {
      ModelCache.CacheKey<A> key = ModelCache.CacheKey.obtain(model, width, height);
      B value = this.cache.get(key);
      key.recycle();
      return value;
   }

   public void put(A model, int width, int height, B value) {
      this.cache.put(ModelCache.CacheKey.obtain(model, width, height), value);
   }

   // Keys are pooled and reused to avoid allocating one per lookup.
   public static final class CacheKey<A> {
      /**
       * Shared by all caches and type arguments, so every access locks on the queue itself.
       */
      public static final Queue<ModelCache.CacheKey<?>> POOL = MiscUtils.createQueue(0);
      public int height;
      public A model;
      public int width;

      /**
       * Reuses a pooled key when one is available, otherwise allocates one, then overwrites all
       * three fields.
       */
      public static <A> ModelCache.CacheKey<A> obtain(A model, int width, int height) {
         ModelCache.CacheKey key;
         synchronized(POOL) {
            key = (ModelCache.CacheKey)POOL.poll();
         }
         if(key == null) {
            key = new ModelCache.CacheKey();
         }

         key.setValues(model, width, height);
         return key;
      }

      public final void setValues(A model, int width, int height) {
         this.model = model;
         this.width = width;
         this.height = height;
      }

      @Override
      public boolean equals(Object object) {
         boolean isKey = object instanceof ModelCache.CacheKey;
         boolean result = false;
         if(isKey) {
            ModelCache.CacheKey other = (ModelCache.CacheKey)object;
            result = false;
            if(this.width == other.width) {
               int ownHeight = this.height;
               int otherHeight = other.height;
               result = false;
               if(ownHeight == otherHeight) {
                  result = this.model.equals(other.model);
               }
            }
         }

         return result;
      }

      @Override
      public int hashCode() {
         // Example: height 2 and width 3 give (2·31+3)·31 = 2015, to which the model's hash is
         // added.
         return (this.height * 31 + this.width) * 31 + this.model.hashCode();
      }

      /**
       * The fields are not cleared, so a pooled key keeps its model reference until it is obtained
       * again.
       */
      public void recycle() {
         synchronized(POOL) {
            POOL.offer(this);
         }
      }
   }
}
