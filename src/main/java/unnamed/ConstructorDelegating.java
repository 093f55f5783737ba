/*
 * Property wrapper used in JSON deserialization. When the input is not null and l is null, it
 * builds the property value by calling a constructor with the enclosing instance as its only
 * argument. The raw Constructor is transient, so Java serialization goes through writeReplace and
 * readResolve, which rebuild it from an AnnotatedConstructor handle.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.lang.reflect.Constructor;

public final class ConstructorDelegating extends SettableBeanProperty.Delegating {
    private static final long serialVersionUID = 1;
    public AnnotatedConstructor creatorHandle;
    public final transient Constructor<?> constructor;

    public ConstructorDelegating(SettableBeanProperty delegate, Constructor<?> constructor) {
        super(delegate);
        this.constructor = constructor;
    }

    public ConstructorDelegating(SettableBeanProperty delegate, AnnotatedConstructor creatorHandle) {
        super(delegate);
        this.creatorHandle = creatorHandle;
        // Fails on a null handle, or on a handle that gives no constructor. A deserialized copy
        // whose constructor cannot be rebuilt is rejected at this point.
        this.constructor = creatorHandle == null ? null : creatorHandle.b();
        if (this.constructor == null) {
            throw new IllegalArgumentException("Missing constructor (broken JDK (de)serialization?)");
        }
    }

    @Override
    public SettableBeanProperty withDelegate(SettableBeanProperty delegate) {
        if (delegate == this.A) {
            return this;
        }
        return new ConstructorDelegating(delegate, this.constructor);
    }

    @Override
    public final void k(JsonParser p, DeserializationContext ctxt, Object instance) {
        Object bean;
        // A JSON null takes this branch and never calls the constructor.
        if (p.Z() == JsonToken.VALUE_NULL) {
            bean = this.h.b(ctxt);
        } else if (this.l != null) {
            bean = this.h.f(p, ctxt, this.l);
        } else {
            try {
                // The enclosing instance is the constructor's single argument, as for a non-static
                // inner class.
                bean = this.constructor.newInstance(instance);
            } catch (Exception e) {
                ClassUtil.g0(e, String.format("Failed to instantiate class %s, problem: %s", this.constructor.getDeclaringClass().getName(), e.getMessage()));
                bean = null;
            }
            this.h.e(p, ctxt, bean);
        }
        y(instance, bean);
    }

    @Override
    public Object l(JsonParser p, DeserializationContext ctxt, Object instance) {
        return z(instance, j(p, ctxt));
    }

    /**
     * Runs after Java deserialization and rebuilds the transient constructor from the handle
     * through the second constructor.
     */
    public Object readResolve() {
        return new ConstructorDelegating(this, this.creatorHandle);
    }

    public Object writeReplace() {
        if (this.creatorHandle != null) {
            return this;
        }
        // With no handle, the raw constructor is wrapped in a new AnnotatedConstructor so that
        // readResolve can restore it later.
        return new ConstructorDelegating(this, new AnnotatedConstructor(null, this.constructor, null, null));
    }
}
