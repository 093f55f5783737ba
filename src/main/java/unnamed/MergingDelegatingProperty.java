/*
 * Wraps a Jackson bean property so that incoming JSON is merged into the value the bean already
 * holds instead of replacing it. managedHandler reads the current value, and the delegate
 * deserializes and writes. The null-skipping overrides below keep null results from being written
 * back.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class MergingDelegatingProperty extends SettableBeanProperty.Delegating
{
    private static final long serialVersionUID = 1L;

    public final AnnotatedMember managedHandler;

    public MergingDelegatingProperty(SettableBeanProperty delegate, AnnotatedMember handler) {
        super(delegate);
        managedHandler = handler;
    }

    public static MergingDelegatingProperty create(SettableBeanProperty delegate,
                                                   AnnotatedMember handler) {
        return new MergingDelegatingProperty(delegate, handler);
    }

    @Override
    public SettableBeanProperty withDelegate(SettableBeanProperty d) {
        // Keeps the same accessor when Jackson swaps in a new wrapped property.
        return new MergingDelegatingProperty(d, managedHandler);
    }

    /*
    /**********************************************************
    /* Overridden methods
    /**********************************************************
     */

    @Override
    public void deserializeAndSet(JsonParser p, DeserializationContext ctxt,
                                  Object instance) throws IOException
    {
        // With no current value, a fresh one is deserialized; otherwise deserializeWith updates
        // the existing object. The setter is skipped when the result is that very same object,
        // because an in-place merge has already changed the bean.
        Object old = managedHandler.getValue(instance);
        Object toSet;
        if (old == null) {
            toSet = delegate.deserialize(p, ctxt);
        } else {
            toSet = delegate.deserializeWith(p, ctxt, old);
        }

        if (toSet != old) {
            delegate.set(instance, toSet);
        }
    }

    @Override
    public Object deserializeSetAndReturn(JsonParser p, DeserializationContext ctxt,
                                          Object instance) throws IOException
    {
        Object old = managedHandler.getValue(instance);
        Object toSet;
        if (old == null) {
            toSet = delegate.deserialize(p, ctxt);
        } else {
            toSet = delegate.deserializeWith(p, ctxt, old);
        }

        // A null result is not written here either, and the bean is returned unchanged.
        if (toSet != old && toSet != null) {
            return delegate.setAndReturn(instance, toSet);
        }
        return instance;
    }

    @Override
    public void set(Object instance, Object value) throws IOException
    {
        // Null values are dropped, so a null can never clear an existing value through this
        // property.
        if (value != null) {
            delegate.set(instance, value);
        }
    }

    @Override
    public Object setAndReturn(Object instance, Object value) throws IOException
    {
        if (value != null) {
            return delegate.setAndReturn(instance, value);
        }
        return instance;
    }
}
