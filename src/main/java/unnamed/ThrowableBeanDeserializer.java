/*
 * Builds throwables from JSON objects. It first defers to a property-based or delegate creator.
 * Abstract types, or types with neither a String creator nor a default creator, go to
 * handleMissingInstantiator. Known properties are set directly once an instance exists; before
 * that they are buffered as property and value pairs until a "message" field, passed to the String
 * creator, creates the instance. If no message appears, the instance is created after the loop and
 * the buffered values are applied then.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public class ThrowableBeanDeserializer extends BeanDeserializerBase
{
    private static final long serialVersionUID = 1L;

    public ThrowableBeanDeserializer(BeanDeserializerBase baseDeserializer) {
        super(baseDeserializer);
        _vanillaProcessing = false;
    }

    @Override
public Object deserializeFromObject(JsonParser p, DeserializationContext ctxt)
{
    if (_propertyBasedCreator != null) {
        return _deserializeUsingPropertyBased(p, ctxt);
    }
    if (_delegateDeserializer != null) {
        return _valueInstantiator.createUsingDelegate(ctxt,
                _delegateDeserializer.deserialize(p, ctxt));
    }

    if (_beanType.isAbstract()) {
        return ctxt.handleMissingInstantiator(getBeanClass(), getValueInstantiator(), p,
                "abstract type (need to add/enable type information?)");
    }

    boolean hasStringCreator = _valueInstantiator.canCreateFromString();
    boolean hasDefaultCtor = _valueInstantiator.canCreateUsingDefault();

    if (!hasStringCreator && !hasDefaultCtor) {
        return ctxt.handleMissingInstantiator(getBeanClass(), getValueInstantiator(), p,
                "Throwable needs a default contructor, a single-String-arg constructor; or explicit @JsonCreator");
    }

    Object throwable = null;
    Object[] pending = null;
    int pendingIx = 0;

    while (p.Z() != JsonToken.END_OBJECT) {
        String propName = p.Y();
        SettableBeanProperty prop = _beanProperties.find(propName);
        // should skip name:
        p.I0();
        if (prop != null) { // normal case
            // Once an instance exists, each value is set on it directly.
            if (throwable != null) {
                prop.deserializeAndSet(p, ctxt, throwable);
                p.I0();
                continue;
            }
            // no instance yet: buffer property/value pairs until it can be created
            if (pending == null) {
                // Two slots per known property, one for the property and one for its value. For
                // example, 3 properties give 6 slots, with properties at even indexes and values
                // at odd ones.
                int len = _beanProperties.size();
                pending = new Object[len + len];
            }
            pending[pendingIx++] = prop;
            pending[pendingIx++] = prop.deserialize(p, ctxt);
            p.I0();
            continue;
        }

        // "message" creates the instance only when a String creator exists; otherwise it falls
        // through to the unknown-property handling.
        if ("message".equals(propName) && hasStringCreator) {
            throwable = _valueInstantiator.createFromString(ctxt, p.m0());
            if (pending != null) {
                // Buffered pairs are replayed in arrival order, then the buffer is dropped so
                // later properties take the direct path.
                for (int i = 0; i < pendingIx; i += 2) {
                    prop = (SettableBeanProperty) pending[i];
                    prop.set(throwable, pending[i+1]);
                }
                pending = null;
            }
            p.I0();
            continue;
        }

        // Unknown: let's call handler method
        if (_ignorableProps != null && _ignorableProps.contains(propName)) {
            // Ignorable names are skipped along with their values.
            p.Q0();
            p.I0();
            continue;
        }

        if (_unknownPropertyHandler != null) {
            // The handler gets the instance, which is still null if no message has been read yet.
            _unknownPropertyHandler.handle(p, ctxt, throwable, propName);
        } else {
            handleUnknownVanilla(p, ctxt, throwable, propName);
        }

        p.I0();
    }        

    // Sanity check: did we find "message"?
    if (throwable == null) {
        // need to instantiate; since we have no idea
        // what Creator needs, need to just use null...
        if (hasStringCreator) {
            // Without a message, the String creator is given null and is preferred over the
            // default constructor.
            throwable = _valueInstantiator.createFromString(ctxt, null);
        } else {
            throwable = _valueInstantiator.createUsingDefault(ctxt);
        }

        // and then possibly assign any pending values...
        if (pending != null) {
            for (int i = 0; i < pendingIx; i += 2) {
                SettableBeanProperty prop = (SettableBeanProperty) pending[i];
                prop.set(throwable, pending[i+1]);
            }
        }
    }
    return throwable;
}

	@Override
    public ValueDeserializer<Object> createContextual(NameTransformer unwrapper) {
        // Subclasses get this same instance back; only the exact class is copied with the
        // unwrapper.
        if (getClass() != ThrowableBeanDeserializer.class) {
            return this;
        }
        return new ThrowableBeanDeserializer(this, unwrapper);
    }

    public ThrowableBeanDeserializer(BeanDeserializerBase src,
            NameTransformer unwrapper)
    {
        // Copy that passes the NameTransformer to the base; unlike the one-argument constructor,
        // it doesn't set _vanillaProcessing.
        super(src, unwrapper);
    }
}
