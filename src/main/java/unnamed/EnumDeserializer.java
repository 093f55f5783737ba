/*
 * Turns JSON input into enum values through a factory held in valueInstantiator, by one of three
 * routes: a delegate deserializer, a no-argument factory, or a factory fed a string, another
 * scalar, or an object's properties. create runs once the context is available and returns a copy
 * with a delegate only when a non-String argument type was given and no properties were supplied.
 * deserialize passes the read value to the factory and turns factory failures into null or a
 * context error. Property failures are wrapped with the property name and rethrown unchecked.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;

import java.io.IOException;

/**
 * Value deserializer for enum types that are created through a factory
 * method.
 */
public class EnumDeserializer extends ScalarDeserializer<Object>
    implements RequestCreator {
  private static final long serialVersionUID = 1L;

  // true when the factory takes an argument; false for a no-argument factory
  public final boolean useDefaultCreator;

  /**
   * Called by deserialize on every route except property-based creation, where cachedCreator
   * builds the value instead.
   */
  public final ValueInstantiator valueInstantiator;

  /**
   * Null for a no-argument factory or a String argument; in both cases create never builds a
   * delegate.
   */
  public final TypeDescriptor valueType;

  /**
   * Set only by the copy constructor that create uses; when non-null, deserialize lets it parse
   * the input and hands its result to the factory.
   */
  public final ValueDeserializer<?> delegate;

  public final Processor typeDeserializer;

  /**
   * When non-null, create keeps this instance without a delegate, and object input is built from
   * these properties.
   */
  public final SettableBeanProperty[] properties;

  /**
   * Built on the first object input and reused afterwards; transient, so Java serialization skips
   * it.
   */
  public transient ObjectPropertyCreator cachedCreator;

  /**
   * No-argument factory: delegate, valueType and properties are all null, so deserialize always
   * takes the no-argument route.
   */
  public EnumDeserializer(Class<?> enumClass, ValueInstantiator valueInstantiator) {
    super(enumClass);
    this.valueInstantiator = valueInstantiator;
    useDefaultCreator = false;
    delegate = null;
    valueType = null;

    typeDeserializer = null;
    properties = null;
  }

  public EnumDeserializer(Class valueClass, ValueInstantiator valueInstantiator,
                          TypeDescriptor type,
                          Processor typeDeserializer,
                          SettableBeanProperty[] properties) {
    super(valueClass);
    this.valueInstantiator = valueInstantiator;
    useDefaultCreator = true;
    // a String argument needs no separate value deserializer
    if (type.hasRawClass(String.class)) {
      type = null;
    }
    valueType = type;
    delegate = null;
    this.typeDeserializer = typeDeserializer;
    this.properties = properties;
  }

  /**
   * Copies every setting from src and adds only the delegate.
   */
  public EnumDeserializer(EnumDeserializer src, ValueDeserializer<?> delegate) {
    super(src.valueClass);
    valueType = src.valueType;
    valueInstantiator = src.valueInstantiator;
    useDefaultCreator = src.useDefaultCreator;

    typeDeserializer = src.typeDeserializer;
    properties = src.properties;

    this.delegate = delegate;
  }

  @Override
  public ValueDeserializer<?> create(DeserializationContext ctxt,
                                     PropertyInfo property) {
    // May need to resolve types for delegate-based creators:
    ValueDeserializer<?> delegate = null;
    // A delegate is resolved only once: a copy that already has one, a String or no-argument
    // factory, or a property-based factory all return this unchanged.
    if (this.delegate == null && valueType != null && properties == null) {
      delegate = ctxt.w(valueType, property);
      return new EnumDeserializer(this, delegate);
    }
    return this;
  }

  @Override
  public Object deserialize(JsonParser p, DeserializationContext ctxt) {
    Object value;
    if (delegate != null) {
      value = delegate.deserialize(p, ctxt);
    } else {
      if (!useDefaultCreator) { // no-argument factory: skip the input and call it
        p.Q0();
        try {
          return valueInstantiator.q();
        } catch (Exception e) {
          Throwable cause = ClassUtil.e0(e);
          return ctxt.O(valueClass, null, cause);
        }
      }
      JsonToken token = p.Z();
      if (token == JsonToken.VALUE_STRING || token == JsonToken.FIELD_NAME) {
        value = p.m0();
      } else if (properties == null || !p.E0()) {
        value = p.w0(); // some other input type we can coerce from?
      } else {
        // property-based creation from an object value
        if (cachedCreator == null) {
          // Built once per deserializer; property matching ignores case only when that mapper
          // feature is enabled.
          cachedCreator = ObjectPropertyCreator.fromOptions(ctxt, typeDeserializer,
              properties,
              ctxt.e0(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES));
        }
        p.I0();
        // deserializeUsingCreator reads field names starting from the parser's current token.
        return deserializeUsingCreator(p, ctxt, cachedCreator);
      }
    }
    
    try {
      return valueInstantiator.z(valueClass, value);
    } catch (Exception e) {
      Throwable cause = ClassUtil.e0(e);
      // With READ_UNKNOWN_ENUM_VALUES_AS_NULL enabled, only an IllegalArgumentException from the
      // factory yields null; any other failure, or the feature off, is reported through the
      // context along with the value.
      if (ctxt.d0(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
          && (cause instanceof IllegalArgumentException)) {
        return null;
      }
      return ctxt.O(valueClass, value, cause);
    }
  }

  @Override
  public Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
      TypeDeserializer typeDeserializer)
  {
    // Without a delegate the type information is ignored and plain deserialize runs; with one, the
    // given type deserializer handles the input.
    if (delegate == null) {
      return deserialize(p, ctxt);
    }
    return typeDeserializer.c(p, ctxt);
  }

  @Override
  public Boolean isCacheable(JsonReaderConfig config) {
    // Returns FALSE for every config, so callers are told not to cache this deserializer.
    return Boolean.FALSE;
  }

  /*
  /**********************************************************
  /* Internal methods for property-based creation
  /**********************************************************
   */

  public final Object deserializeProperty(JsonParser p, DeserializationContext ctxt,
      SettableBeanProperty prop) {
    // A failure is wrapped with valueClass and the property name by wrapAndThrow, which always
    // throws, so the return null below is never reached.
    try {
      return prop.j(p, ctxt);
    } catch (Exception e) {
      wrapAndThrow(e, valueClass, prop.getName(), ctxt);
      return null;
    }
  }

  public Object deserializeUsingCreator(JsonParser p, DeserializationContext ctxt,
      ObjectPropertyCreator creator) {
    PropertyValueBuffer buffer = creator.startBuilding(p, ctxt, null);

    JsonToken t = p.Z();
    // Assumption here is it's a FIELD_NAME of some kind:
    for (; t == JsonToken.FIELD_NAME; t = p.I0()) {
      String name = p.Y();
      p.I0();
      final SettableBeanProperty prop = creator.findProperty(name);
      if (prop != null) { // normal case
        buffer.b(prop, deserializeProperty(p, ctxt, prop));
        continue;
      }
      // no fallback this time: just skip it
      buffer.i(name);
    }
    // and then we can let go of it
    return creator.buildFromParameters(ctxt, buffer);
  }

  /*
  /**********************************************************
  /* Internal methods
  /**********************************************************
   */

  /**
   * Wraps the given exception with the path of the failing property
   * and throws it.
   */
  public void wrapAndThrow(Throwable t, Object bean, String fieldName,
                                    DeserializationContext ctxt)
  {
    // The wrapped exception is thrown and caught at once so rethrow can pass it on without a
    // checked-exception declaration; errors from unwrapException take the same path.
    try {
      t = unwrapException(t, ctxt);
      throw JsonMappingException.wrapWithPath(t, bean, fieldName);
    } catch (Throwable e) {
      rethrow(e);
    }
  }

  public final Throwable unwrapException(Throwable t,
                                      DeserializationContext ctxt)
  {
    try {
      // get the root cause
      t = ClassUtil.F(t);
      ClassUtil.b0(t);
      // A null context counts as wrapping enabled.
      boolean wrap = (ctxt == null) || ctxt.d0(DeserializationFeature.WRAP_EXCEPTIONS);
      if (t instanceof IOException) {
        // I/O problems pass through unless wrapping is on and it is a processing exception
        if (!wrap || !(t instanceof JsonProcessingException)) {
          throw (IOException) t;
        }
      } else if (!wrap) {
        ClassUtil.d0(t);
      }
      return t;
    } catch (Throwable e) {
      // Whatever was thrown above, including the IOException, leaves unchanged through rethrow.
      throw rethrow(e);
    }
  }

  /**
   * The cast to T is erased at runtime, so a checked exception passes through untouched; the
   * RuntimeException return type lets callers write throw rethrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    throw (T)e;
  }
}
