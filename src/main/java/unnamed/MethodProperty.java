/*
 * Sets one bean property during JSON reading by invoking a cached reflective setter on the target
 * instance. Each deserialize path looks at the current token. A JSON null either skips the call
 * when _isNullConstant is set or is mapped through the null provider. Any other value goes through
 * the value deserializer, with type information when a type deserializer is present. The with*
 * methods return copies that share the accessor and method but swap the name, deserializer or null
 * provider. The Method is transient and is rebuilt from the accessor in readResolve.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.MapperFeature;

import java.lang.reflect.Method;

/**
 * setter 메소드 호출을 통해 값을 설정하는 프로퍼티
 */
public final class MethodProperty extends SettableBeanProperty
{

    private static final long serialVersionUID = 1L;

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    /**
     * 프로퍼티의 setter-메소드에 대한 참조
     */
    public final ValueInstantiator _accessor;

    /**
     * setter-메소드의 캐시된 버전.
     */
    public final transient Method _method;

    /**
     * null 값 제공자가 상수여서 null 입력 시 설정을 건너뛸지 여부
     */
    public final boolean _isNullConstant;


    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public MethodProperty(com.fasterxml.jackson.databind.introspect.a_2 member,
            TypeDescriptor type, TypeDeserializer typeDeser,
            AnnotationSource contextAnnotations, ValueInstantiator accessor)
    {
        super(member, type, typeDeser, contextAnnotations);
        _accessor = accessor;
        // Caches the setter from the accessor at construction; the copy constructors reuse it
        // instead of looking it up again.
        _method = accessor.getMethod();
        // Computed after super so it reads the null provider the parent stored.
        _isNullConstant = NullableValue.isConstant(_nullValueProvider);
    }

    public MethodProperty(MethodProperty src, NamespacedString newName) {
        super(src, newName);
        _accessor = src._accessor;
        _method = src._method;
        _isNullConstant = src._isNullConstant;
    }

    /**
     * Keeps everything from src but substitutes m; readResolve uses this to restore the transient
     * method.
     */
    public MethodProperty(MethodProperty src, Method m) {
        super(src);
        _accessor = src._accessor;
        _method = m;
        _isNullConstant = src._isNullConstant;
    }

    public MethodProperty(MethodProperty src, ValueDeserializer<?> deser, ValueConverter nvp) {
        super(src, deser, nvp);
        _accessor = src._accessor;
        _method = src._method;
        // Recomputed because the new null provider may differ from the one src used.
        _isNullConstant = NullableValue.isConstant(nvp);
    }

    @Override
    public SettableBeanProperty withName(NamespacedString newName) {
        return new MethodProperty(this, newName);
    }

    @Override
    public SettableBeanProperty withValueDeserializer(ValueDeserializer<?> deser) {
        // no copy if same value
        if (_valueDeserializer == deser) {
            return this;
        }
        return new MethodProperty(this, deser, _nullValueProvider);
    }

    @Override
    public SettableBeanProperty withNullProvider(ValueConverter nva) {
        // Always makes a copy, even when nva is the current provider.
        return new MethodProperty(this, _valueDeserializer, nva);
    }


    /*
    /**********************************************************
    /* BeanProperty implementation
    /**********************************************************
     */

    @Override
    public AnnotatedMember getMember() {
        return _accessor;
    }

    /*
    /**********************************************************
    /* Overridden methods
    /**********************************************************
     */

    @Override
    public void deserializeAndSet(JsonParser p, DeserializationContext ctxt,
            Object instance)
    {
        Object value;

        if (p.hasToken(JsonToken.VALUE_NULL)) {
            // With a constant null provider, a JSON null leaves the property untouched and the
            // setter is never called.
            if (_isNullConstant) { return; }
            value = _nullValueProvider.convert(ctxt);//map null value
        } else {
            // Type information is applied only when a type deserializer was configured.
            if (_typeDeserializer == null) {
                value = _valueDeserializer.deserialize(p, ctxt);
            } else {
                value = _valueDeserializer.deserializeWithType(p, ctxt, _typeDeserializer);
            }
        }
        try {
            _method.invoke(instance, value);
        } catch (Exception e) {
            // Any exception from the invocation, including one thrown by the setter itself, goes
            // to the handler together with the value being set.
            handleDeserializeException(p, e, value);
        }
    }

    @Override
    public Object deserializeSetAndReturn(JsonParser p,
            DeserializationContext ctxt, Object instance)
    {
        Object value;

        if (p.hasToken(JsonToken.VALUE_NULL)) {
            if (_isNullConstant) { return instance; }
            value = _nullValueProvider.convert(ctxt);//map null value
        } else {
            if (_typeDeserializer == null) {
                value = _valueDeserializer.deserialize(p, ctxt);
            } else {
                value = _valueDeserializer.deserializeWithType(p, ctxt, _typeDeserializer);
            }
        }

        try {
            Object result = _method.invoke(instance, value);
            // A setter that returns an object, as in the builder style, yields that object; a void
            // or null-returning setter yields the original instance.
            return (result == null) ? instance : result;
        } catch (Exception e) {
            handleDeserializeException(p, e, value);
        }
        // Reached only if the handler returns instead of throwing.
        return null;
    }

    @Override
    public final void set(Object instance, Object value) {
        try {
            _method.invoke(instance, value);
        } catch (Exception e) {
            handleSetException(e, value);
        }
    }

    @Override
    public Object setAndReturn(Object instance, Object value) {
        try {
            Object result = _method.invoke(instance, value);
            return (result == null) ? instance : result;
        } catch (Exception e) {
            handleSetException(e, value);
            return null;
        }
    }

    @Override
    public void fixAccess(SerializerProvider2 config) {
        // Whether non-public access is forced depends on the mapper's
        // OVERRIDE_PUBLIC_ACCESS_MODIFIERS setting.
        _accessor.fixAccess(config.isEnabled(
                MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
    }

    // 역직렬화 후 transient 메소드 참조를 다시 얻음
    public Object readResolve() {
        // The method field is transient, so it is null after Java deserialization and is rebuilt
        // here from the accessor.
        return new MethodProperty(this, _accessor.getMethod());
    }

}
