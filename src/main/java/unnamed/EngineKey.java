/*
 * Serves as a cache key built from a model string, a source key, a width and height, and six
 * optional components that are compared by their getId() strings. equals, hashCode and toString
 * all walk the same ten inputs, and a null component never matches a present one. updateDigest
 * feeds the digest with the source key, the model, the dimensions and the ids of every component
 * except decoderOptions. The hash, the toString text and the wrapped key are computed on first use
 * and kept in mutable fields. Later calls return the stored value instead of reading the
 * components again.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class EngineKey implements CacheKey {
   public final String model;
   public final int width;
   public final int height;
   public final ResourceDecoder transformation;
   public final ResourceDecoder secondTransformation;
   public final ResourceTransformation resourceTransform;
   public final ResultListSource encoder;
   public final StreamWritable encoderOptions;
   public final CacheKey sourceKey;
   public final ResourceTransformation2 decoderOptions;
   /**
    * Zero means the hash is not yet computed; hashCode fills it on the first call, and if the
    * computed value is itself 0, each later call computes the same value again.
    */
   public int cachedHash;
   /**
    * Built lazily by getWrappedKey from model and sourceKey only, so keys that differ just in size
    * or components are wrapped from the same two inputs.
    */
   public CacheKey wrappedKey;
   /**
    * Filled on the first toString call and returned unchanged afterwards.
    */
   public String cachedToString;

   /**
    * Stores each argument as given, without checks. model and sourceKey must be non-null because
    * equals, hashCode and updateDigest dereference them; the six components may be null. Note that
    * decoderOptions comes before encoderOptions as the last two arguments.
    */
   public EngineKey(String model, CacheKey sourceKey, int width, int height, ResourceDecoder transformation, ResourceDecoder secondTransformation, ResourceTransformation resourceTransform, ResultListSource encoder, ResourceTransformation2 decoderOptions, StreamWritable encoderOptions) {
      this.model = model;
      this.sourceKey = sourceKey;
      this.width = width;
      this.height = height;
      this.transformation = transformation;
      this.secondTransformation = secondTransformation;
      this.resourceTransform = resourceTransform;
      this.encoder = encoder;
      this.decoderOptions = decoderOptions;
      this.encoderOptions = encoderOptions;
   }

   @Override
   public void updateDigest(MessageDigest digest) throws UnsupportedEncodingException {
      // Packs width, then height, as two big-endian 4-byte ints, which is ByteBuffer's default
      // order; for 100x200 the bytes are 00 00 00 64 00 00 00 C8.
      byte[] dimensions = ByteBuffer.allocate(8).putInt(this.width).putInt(this.height).array();
      // The order of the digest updates defines the key bytes: source key first, then model,
      // dimensions and the component ids. Reordering these steps changes the digest for every key.
      this.sourceKey.updateDigest(digest);
      byte[] modelBytes = this.model.getBytes("UTF-8");
      digest.update(modelBytes);
      digest.update(dimensions);
      // Each null component is replaced by an empty id rather than skipped, and every id is
      // encoded as UTF-8 before it is digested.
      String secondId = "";
      ResourceDecoder decoder = this.transformation;
      String id;
      if (decoder != null) {
         id = decoder.getId();
      } else {
         id = "";
      }

      byte[] idBytes = id.getBytes("UTF-8");
      digest.update(idBytes);
      // The decoder local is reused for the second transformation, and secondId keeps its empty
      // default when that component is null.
      decoder = this.secondTransformation;
      if (decoder != null) {
         secondId = decoder.getId();
      }

      idBytes = secondId.getBytes("UTF-8");
      digest.update(idBytes);
      ResourceTransformation transform = this.resourceTransform;
      if (transform != null) {
         id = transform.getId();
      } else {
         id = "";
      }

      idBytes = id.getBytes("UTF-8");
      digest.update(idBytes);
      ResultListSource encoder = this.encoder;
      if (encoder != null) {
         id = encoder.getId();
      } else {
         id = "";
      }

      idBytes = id.getBytes("UTF-8");
      digest.update(idBytes);
      StreamWritable options = this.encoderOptions;
      if (options != null) {
         id = options.getId();
      } else {
         id = "";
      }

      idBytes = id.getBytes("UTF-8");
      digest.update(idBytes);
   }

   /**
    * Creates the CompositeKey on the first call from the model and the source key only, then
    * returns that same instance on later calls.
    */
   public CacheKey getWrappedKey() {
      if (this.wrappedKey == null) {
         this.wrappedKey = new CompositeKey(this.model, this.sourceKey);
      }

      return this.wrappedKey;
   }

   @Override
   public boolean equals(Object o) {
      // result matters only for the final encoderOptions comparison; every earlier mismatch
      // returns false directly.
      boolean result = true;
      if(this == o) return true;
      // Requires the exact class, so an instance of a subclass never equals an EngineKey and the
      // reverse also holds, which keeps equality symmetric.
      if(o != null && EngineKey.class == o.getClass()) {
         EngineKey other = (EngineKey)o;
         // The fixed fields are compared before the components, in the order model, source key,
         // height, width; model and sourceKey must be non-null here.
         if(!this.model.equals(other.model)) {
            return false;
         } else if(!this.sourceKey.equals(other.sourceKey)) {
            return false;
         } else if(this.height != other.height) {
            return false;
         } else if(this.width != other.width) {
            return false;
         } else {
            // For each component, the null-ness on both sides must match, since the XOR is true
            // when exactly one side is null. When both are present, their getId() strings must be
            // equal; the component objects themselves are never compared with equals.
            boolean thisNull = false;
            boolean otherNull = false;
            if(this.resourceTransform == null) {
               thisNull = true;
            }

            if(other.resourceTransform == null) {
               otherNull = true;
            }

            if(thisNull ^ otherNull) {
               return false;
            } else {
               // Because the XOR check passed, a non-null component on this side means the other
               // side is non-null too, so the other component's getId() is never called on null.
               if(this.resourceTransform != null && !this.resourceTransform.getId().equals(other.resourceTransform.getId())) {
                  return false;
               } else {
                  thisNull = false;
                  otherNull = false;
                  if(this.secondTransformation == null) {
                     thisNull = true;
                  }

                  if(other.secondTransformation == null) {
                     otherNull = true;
                  }

                  if(thisNull ^ otherNull) {
                     return false;
                  } else {
                     if(this.secondTransformation != null && !this.secondTransformation.getId().equals(other.secondTransformation.getId())) {
                        return false;
                     } else {
                        thisNull = false;
                        otherNull = false;
                        if(this.transformation == null) {
                           thisNull = true;
                        }

                        if(other.transformation == null) {
                           otherNull = true;
                        }

                        if(thisNull ^ otherNull) {
                           return false;
                        } else if(this.transformation != null && !this.transformation.getId().equals(other.transformation.getId())) {
                           return false;
                        } else {
                           thisNull = false;
                           otherNull = false;
                           if(this.encoder == null) {
                              thisNull = true;
                           }

                           if(other.encoder == null) {
                              otherNull = true;
                           }

                           if(thisNull ^ otherNull) {
                              return false;
                           } else if(this.encoder != null && !this.encoder.getId().equals(other.encoder.getId())) {
                              return false;
                           } else {
                              thisNull = false;
                              otherNull = false;
                              if(this.decoderOptions == null) {
                                 thisNull = true;
                              }

                              if(other.decoderOptions == null) {
                                 otherNull = true;
                              }

                              if(thisNull ^ otherNull) {
                                 return false;
                              } else if(this.decoderOptions != null && !this.decoderOptions.getId().equals(other.decoderOptions.getId())) {
                                 return false;
                              } else {
                                 thisNull = false;
                                 otherNull = false;
                                 if(this.encoderOptions == null) {
                                    thisNull = true;
                                 }

                                 if(other.encoderOptions == null) {
                                    otherNull = true;
                                 }

                                 if(thisNull ^ otherNull) {
                                    return false;
                                 } else {
                                    if(this.encoderOptions != null) {
                                       if(!this.encoderOptions.getId().equals(other.encoderOptions.getId())) {
                                          result = false;
                                       }
                                    }

                                    // Reached only when all ten inputs match; result is false only
                                    // when both encoderOptions ids are present and differ.
                                    return result;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Folds model, sourceKey, width, height and then the six component ids using multiplier 31,
      // and int overflow wraps silently. Example: model hash 1, sourceKey hash 2, width 3 and
      // height 4 give ((1*31+2)*31+3)*31+4 = 31810. With all components null, that value is then
      // multiplied by 31 six more times with 0 added each time.
      if(this.cachedHash == 0) {
         this.cachedHash = this.model.hashCode();
         this.cachedHash = this.cachedHash * 31 + this.sourceKey.hashCode();
         this.cachedHash = this.cachedHash * 31 + this.width;
         this.cachedHash = this.cachedHash * 31 + this.height;
         int hash = this.cachedHash;
         int idHash;
         // Hashes the ids rather than the component objects, matching equals, which also compares
         // ids; a null component adds 0.
         if(this.transformation != null) {
            idHash = this.transformation.getId().hashCode();
         } else {
            idHash = 0;
         }

         this.cachedHash = hash * 31 + idHash;
         hash = this.cachedHash;
         if(this.secondTransformation != null) {
            idHash = this.secondTransformation.getId().hashCode();
         } else {
            idHash = 0;
         }

         this.cachedHash = hash * 31 + idHash;
         hash = this.cachedHash;
         if(this.resourceTransform != null) {
            idHash = this.resourceTransform.getId().hashCode();
         } else {
            idHash = 0;
         }

         this.cachedHash = hash * 31 + idHash;
         hash = this.cachedHash;
         if(this.encoder != null) {
            idHash = this.encoder.getId().hashCode();
         } else {
            idHash = 0;
         }

         this.cachedHash = hash * 31 + idHash;
         hash = this.cachedHash;
         if(this.decoderOptions != null) {
            idHash = this.decoderOptions.getId().hashCode();
         } else {
            idHash = 0;
         }

         this.cachedHash = hash * 31 + idHash;
         hash = this.cachedHash;
         if(this.encoderOptions != null) {
            idHash = this.encoderOptions.getId().hashCode();
         } else {
            idHash = 0;
         }

         this.cachedHash = hash * 31 + idHash;
      }

      return this.cachedHash;
   }

   @Override
   public String toString() {
      // Builds text such as EngineKey{m+k+[100x200]+'a'+''+''+''+''+''}. Each quoted slot holds
      // one component id, in the order transformation, secondTransformation, resourceTransform,
      // encoder, decoderOptions, encoderOptions, and a slot is empty when its component is null.
      if(this.cachedToString == null) {
         StringBuilder builder = (new StringBuilder()).append("EngineKey{").append(this.model).append('+').append(this.sourceKey).append("+[").append(this.width).append('x').append(this.height).append("]+").append('\'');
         String id;
         if(this.transformation != null) {
            id = this.transformation.getId();
         } else {
            id = "";
         }

         builder = builder.append(id).append('\'').append('+').append('\'');
         if(this.secondTransformation != null) {
            id = this.secondTransformation.getId();
         } else {
            id = "";
         }

         builder = builder.append(id).append('\'').append('+').append('\'');
         if(this.resourceTransform != null) {
            id = this.resourceTransform.getId();
         } else {
            id = "";
         }

         builder = builder.append(id).append('\'').append('+').append('\'');
         if(this.encoder != null) {
            id = this.encoder.getId();
         } else {
            id = "";
         }

         builder = builder.append(id).append('\'').append('+').append('\'');
         if(this.decoderOptions != null) {
            id = this.decoderOptions.getId();
         } else {
            id = "";
         }

         builder = builder.append(id).append('\'').append('+').append('\'');
         if(this.encoderOptions != null) {
            id = this.encoderOptions.getId();
         } else {
            id = "";
         }

         // Stored once built, so later calls return this string without touching the components.
         this.cachedToString = builder.append(id).append('\'').append('}').toString();
      }

      return this.cachedToString;
   }
}
