package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.util.AccessPattern;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Deserializer for arrays of objects: element values are read with the content
 * deserializer and collected into an array of the content type.
 */
@JacksonStdImpl
public class ObjectArrayDeserializer
    extends ContainerDeserializer<Object[]>
    implements RequestCreator
{
  private static final long serialVersionUID = 1L;

  /**
   * Shared because a zero-length array has nothing to change. It is returned for empty values
   * and for a skipped single null of Object elements.
   */
  public static final Object[] EMPTY_ARRAY = new Object[0];

  /**
   * Raw class of the array elements.
   */
  public final Class<?> rawType;

  /**
   * In case we statically know contents are {@link Object}s (not more specific
   * types)
   */
  public final boolean isObjectType;

  /**
   * May be null until create resolves it. The deserialize paths call it without a null check.
   */
  public ValueDeserializer<Object> valueDeserializer;

  public final TypeDeserializer valueTypeDeserializer;

  /*
  /**********************************************************
  /* Construction
  /**********************************************************
   */

  public ObjectArrayDeserializer(TypeDescriptor gf, ValueDeserializer<Object> valueDeser,
                                 TypeDeserializer elemTypeDeser)
  {
    // No null handler or unwrap setting yet. create supplies them through withResolved.
    super(gf, null, null);
    rawType = gf.getContentType().getRawClass();
    // Object elements take the plain Object[] completion path. Any other type needs a reflectively
    // typed array.
    isObjectType = (rawType == Object.class);
    valueDeserializer = valueDeser;
    valueTypeDeserializer = elemTypeDeser;
  }

  public ObjectArrayDeserializer(ObjectArrayDeserializer src,
      ValueDeserializer<Object> valueDeser,
      TypeDeserializer elemTypeDeser, ValueConverter nuller, Boolean unwrapSingle)
  {
    super(src, nuller, unwrapSingle);
    rawType = src.rawType;
    isObjectType = src.isObjectType;
    valueDeserializer = valueDeser;
    valueTypeDeserializer = elemTypeDeser;
  }

  @Override
  public ValueDeserializer<?> create(DeserializationContext ctxt,
      PropertyInfo property) {
    ValueDeserializer<?> deser = this.valueDeserializer;
    // Per-property override of single-value wrapping. Null means the global feature decides later.
    Boolean unwrapSingle = findFormatFeature(ctxt, property, containerType.getRawClass(),
        ConversationType.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

    // First: may have custom (content) deserializer
    deser = findConvertingContentDeserializer(ctxt, property, deser);
    final TypeDescriptor vt = containerType.getContentType();
    if (deser == null) { // Only find if one not yet known
      deser = ctxt.findContextualValueDeserializer(vt, property);
    } else { // if have one, may need to contextualize
      deser = ctxt.handleSecondaryContextualization(deser, property, vt);
    }
    TypeDeserializer elemTypeDeser = this.valueTypeDeserializer;
    if (elemTypeDeser != null) {
      // Rebinds the element type deserializer to this property.
      elemTypeDeser = elemTypeDeser.forProperty(property);
    }
    ValueConverter nuller = findContentNullProvider(ctxt, property, deser);
    return withResolved(elemTypeDeser, deser, nuller, unwrapSingle);
  }

  /**
   * Fluent factory method used to create contextual instances.
   *
   * @param elemTypeDeser
   * @param valueDeser
   * @param nuller
   * @param unwrapSingle
   */
  public ObjectArrayDeserializer withResolved(
      TypeDeserializer elemTypeDeser, ValueDeserializer<?> valueDeser,
      ValueConverter nuller, Boolean unwrapSingle)
  {
    // Reuses this instance when every resolved part is identical. Any difference creates a copy
    // that carries the new parts.
    if ((unwrapSingle == this.unwrapSingle)
        && (nuller == this.nullProvider)
        && (valueDeser == valueDeserializer)
        && (valueTypeDeserializer == elemTypeDeser)) {
      return this;
    }
    return new ObjectArrayDeserializer(this,
        (ValueDeserializer<Object>) valueDeser, elemTypeDeser, nuller, unwrapSingle);
  }

  /*
  /**********************************************************
  /* Accessors
  /**********************************************************
   */

  @Override
  public boolean isCachable() {
    // Cacheable only while no content or type deserializer is bound, because bound ones may be
    // specific to a property.
    return (valueDeserializer == null) && (valueTypeDeserializer == null);
  }

  @Override
  public AccessPattern getEmptyAccessPattern() {
    // CONSTANT because the empty value is always the same shared array.
    return AccessPattern.CONSTANT;
  }

  @Override
  public Object getEmptyValue(DeserializationContext ctxt) {
    return EMPTY_ARRAY;
  }

  /*
  /**********************************************************
  /* Deserialization, typical
  /**********************************************************
   */

  /**
   * Reads the array elements into chunks of the context's object buffer.
   */
  @Override
  public Object[] deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
  {
    // Ok: must point to START_ARRAY (or equivalent)
    if (!p.D0()) {
      // A non-array token goes to scalar coercion, which may return null.
      return deserializeFromSingle(p, ctxt);
    }
    ObjectChunkBuffer builder = ctxt.leaseObjectBuffer();
    Object[] chunk = builder.resetAndStart();
    int ix = 0;
    JsonToken t;

    final TypeDeserializer typeDeser = valueTypeDeserializer;
    final ValueDeserializer<Object> valueDes = valueDeserializer;

    try {
      // One element per iteration. The loop ends at END_ARRAY.
      while ((t = p.I0()) != JsonToken.END_ARRAY) {
        Object value;

        if (t == JsonToken.VALUE_NULL) {
          // With skipNullValues set, nulls are dropped, so [1,null,2] yields two elements.
          if (skipNullValues) continue;
          value = this.nullProvider.convert(ctxt);
        } else if (typeDeser == null) {
          value = valueDes.deserialize(p, ctxt);
        } else {
          value = valueDes.deserializeWithType(p, ctxt, typeDeser);
        }
        // When the chunk is full it is handed to the builder and a fresh one starts. ix counts
        // only within the current chunk.
        if (ix >= chunk.length) {
          chunk = builder.appendCompletedChunk(chunk);
          ix = 0;
        }
        chunk[ix++] = value;
      }
    } catch (Exception e) {
      // note: pass in Object[] since builder has Chunks, not real result array
      throw JsonMappingException.wrapWithPath(e, chunk, builder.bufferedSize() + ix);
    }
    // Typed completion builds an array of rawType, so the result can be cast to, for example,
    // String[].
    Object[] result = isObjectType ? builder.completeAndClearBuffer(chunk, ix)
        : builder.completeAndClearTypedBuffer(chunk, ix, rawType);

    ctxt.returnObjectBuffer(builder); // recycle only after copying
    return result;
  }

  @Override
  public Object[] deserializeInto(JsonParser p, DeserializationContext ctxt,
      Object[] intoValue) throws IOException
  {
    // Ok: must point to START_ARRAY (or equivalent)
    if (!p.D0()) {
      // A coerced scalar is appended after the existing values as one more element.
      Object[] arr = deserializeFromSingle(p, ctxt);
      if (arr == null) {
        // An empty string read as null leaves intoValue unchanged.
        return intoValue;
      }
      // Example: three existing values plus one scalar gives four elements, with the new value at
      // index 3.
      final int offset = intoValue.length;
      Object[] result = new Object[offset + arr.length];
      System.arraycopy(intoValue, 0, result, 0, offset);
      System.arraycopy(arr, 0, result, offset, arr.length);
      return result;
    }
    ObjectChunkBuffer builder = ctxt.leaseObjectBuffer();
    // Existing values are copied in first and ix starts after them. Two existing values plus three
    // read gives five.
    int ix = intoValue.length;
    Object[] chunk = builder.resetAndStartWith(intoValue, ix);
    JsonToken t;

    final TypeDeserializer typeDeser = valueTypeDeserializer;
    final ValueDeserializer<Object> valueDes = valueDeserializer;

    try {
      while ((t = p.I0()) != JsonToken.END_ARRAY) {
        Object value;

        if (t == JsonToken.VALUE_NULL) {
          if (skipNullValues) continue;
          value = this.nullProvider.convert(ctxt);
        } else if (typeDeser == null) {
          value = valueDes.deserialize(p, ctxt);
        } else {
          value = valueDes.deserializeWithType(p, ctxt, typeDeser);
        }
        if (ix >= chunk.length) {
          chunk = builder.appendCompletedChunk(chunk);
          ix = 0;
        }
        chunk[ix++] = value;
      }
    } catch (Exception e) {
      // note: pass in Object[] since builder has Chunks, not real result array
      throw JsonMappingException.wrapWithPath(e, chunk, builder.bufferedSize() + ix);
    }
    Object[] result = isObjectType ? builder.completeAndClearBuffer(chunk, ix)
        : builder.completeAndClearTypedBuffer(chunk, ix, rawType);

    ctxt.returnObjectBuffer(builder); // recycle only after copying
    return result;
  }

  @Override
  public Object[] deserializeWithType(JsonParser p, DeserializationContext ctxt,
      TypeDeserializer typeDeserializer) throws IOException
  {
    // Polymorphic handling is delegated entirely to the type deserializer, reading from array
    // form.
    return (Object[]) typeDeserializer.deserializeTypedFromArray(p, ctxt);
  }

  /**
   * Helper method called to handle cases where "scalar coercion" is allowed
   */
  public Object[] deserializeFromSingle(JsonParser p, DeserializationContext ctxt) throws IOException
  {
    final Object value;

    // An empty string becomes null only when ACCEPT_EMPTY_STRING_AS_NULL_OBJECT is enabled.
    if (p.hasToken(JsonToken.VALUE_STRING)
        && ctxt.isEnabled(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
        && (p.m0().length() == 0)) {
      return null;
    }
    Boolean unwrap = this.unwrapSingle;
    // The property setting wins. An explicit FALSE disables wrapping even when the global feature
    // is on. Only null defers to the feature.
    boolean canWrap = (unwrap == Boolean.TRUE) ||
        ((unwrap == null) && ctxt.isEnabled(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY));
    if (!canWrap) {
      if (p.Z() == JsonToken.VALUE_STRING
          && rawType == Byte.class) {  // byte[] which came as base64-String:
        return deserializeBytes(p, ctxt);
      }
      // Any other scalar is reported as an unexpected token. The cast expects an array or an
      // exception back.
      return (Object[]) ctxt.handleUnexpectedToken(containerType.getRawClass(), p);
    }
    if (p.Z() == JsonToken.VALUE_NULL) {
      if (skipNullValues) {
        // A skipped null becomes an empty array, not a one-element array.
        return isObjectType ? EMPTY_ARRAY : (Object[]) Array.newInstance(rawType, 0);
      }
      value = this.nullProvider.convert(ctxt);
    } else {
      final TypeDeserializer typeDeser = valueTypeDeserializer;
      final ValueDeserializer<Object> valueDes = valueDeserializer;
      if (typeDeser == null) {
        value = valueDes.deserialize(p, ctxt);
      } else {
        value = valueDes.deserializeWithType(p, ctxt, typeDeser);
      }
    }
    Object[] result;
    if (isObjectType) {
      result = new Object[1];
    } else {
      // The one-element array is typed so it matches the element type of the array path.
      result = (Object[]) Array.newInstance(rawType, 1);
    }
    result[0] = value;
    return result;
  }

  /**
   * @param p
   * @param ctxt
   *
   * @return the binary value as boxed bytes
   * @throws IOException
   */
  public Byte[] deserializeBytes(JsonParser p, DeserializationContext ctxt)
      throws IOException
  {
    // Decoded with the context's base64 variant.
    byte[] b = p.F(ctxt.getBase64Variant());
    Byte[] result = new Byte[b.length];
    for (int i = 0, len = b.length; i < len; ++i) {
      // Each byte is boxed because the element type is Byte, not byte.
      result[i] = Byte.valueOf(b[i]);
    }
    return result;
  }

  @Override
  public ValueDeserializer<Object> getContentDeserializer() {
    return valueDeserializer;
  }
}
