/*
 * Reads JSON input into a Collection<String>, taking string tokens directly or passing each
 * element through an optional element deserializer. a() resolves a delegate deserializer, the
 * element deserializer, a converter and the single-value setting, and hands them to withResolved.
 * Because the class's own fields are final, withResolved returns either this or a new instance.
 * d() then obtains the collection from valueInstantiator, or builds it from a value read by the
 * delegate, and e() fills it. Input for which p.D0() is false goes to deserializeFromSingleValue
 * instead.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.Collection;

/**
 * Deserializer for {@link Collection}s of {@link String}s.
 */
@df3
public final class CollectionStringDeserializer
    extends ub1<Collection<String>>
    implements vc1
{
    private static final long serialVersionUID = 1L;

    /**
     * Deserializer for the delegate value, used when the instantiator
     * creates the collection from a delegate.
     */
    public final gg3<Object> contentDeserializer;

    /**
     * Custom deserializer for the String elements; if null, elements
     * are read as plain text.
     */
    public final gg3<String> valueDeserializer;

    /**
     * Instantiator that creates the collection.
     */
    public final tx6 valueInstantiator;

    /**
     * @param valueDeser Deserializer for deserializing values of this collection type
     * @param inst Instantiator used if deserializer needs to create the container
     */
    @SuppressWarnings("unchecked")
	public CollectionStringDeserializer(gf3 collectionType,
    		gg3<?> valueDeser, tx6 inst)
    {
        // Shorter form: there is no delegate deserializer, unwrapSingle is left null, and
        // valueDeser fills both the element-deserializer slot and the pk4 slot.
        this(collectionType, inst, null, valueDeser, valueDeser, null);
    }

    @SuppressWarnings("unchecked")
	public CollectionStringDeserializer(gf3 collectionType,
    		tx6 valueInstantiator, gg3<?> delegateDeser,
            gg3<?> valueDeser, pk4 nuller, Boolean unwrapSingle)
    {
        super(collectionType, nuller, unwrapSingle);
        valueDeserializer = (gg3<String>) valueDeser;
        this.valueInstantiator = valueInstantiator;
        contentDeserializer = (gg3<Object>) delegateDeser;
    }

    public CollectionStringDeserializer withResolved(gg3<?> delegateDeser,
    		gg3<?> valueDeser,
            pk4 valueConverter2, Boolean unwrapSingle)
    {
    	// References are compared with ==, so an unchanged resolution returns this. Any differing
    	// argument gives a new instance that keeps this.d and valueInstantiator.
    	if (this.f == unwrapSingle &&
                this.e == valueConverter2 &&
                this.valueDeserializer == valueDeser &&
                this.contentDeserializer == delegateDeser) {
                return this;
            }
        return new CollectionStringDeserializer(this.d,
        		valueInstantiator, delegateDeser,
        		valueDeser, valueConverter2, unwrapSingle);
    }

    /**
     * Cachable only when neither an element deserializer nor a delegate
     * deserializer is set.
     */
    @Override
    public boolean n() {
        return (valueDeserializer == null)
        		&& (contentDeserializer == null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public gg3<?> a(xn1 ctxt,
            hm property)
    {
        // May need to resolve types for delegate-based creators:
        gg3<?> delegate = null;
        // A delegate deserializer is looked up only when an instantiator exists and its y() is
        // non-null; its type comes from z(ctxt.i()).
        if (valueInstantiator != null) {
            if (valueInstantiator.y() != null) {
                gf3 delegateType = this.valueInstantiator.z(ctxt.i());
                delegate = k0(ctxt, delegateType, property);
            }
        }
        gg3<String> valueDeser = this.valueDeserializer;
        final gf3 vt = this.d.k();
        gg3<?> contentDeser;
        // Without a preset element deserializer, j0 is tried first, with ctxt.w on element type vt
        // as the fallback. A preset one goes through ctxt.S instead.
        if(valueDeser == null) {
        	contentDeser = j0(ctxt, property, valueDeser);
        	if (contentDeser == null) {
				contentDeser = ctxt.w(vt, property);
			}
        } else {
        	contentDeser = ctxt.S(valueDeser, property, vt);
        }
        Boolean unwrapSingle = this.l0(ctxt, property, Collection.class, kg3.a_2.ACCEPT_SINGLE_VALUE_AS_ARRAY);

        pk4 valueConverter2 = h0(ctxt, property, contentDeser);
        // When r0 accepts the resolved deserializer, valueDeserializer stays null, so e() uses its
        // built-in string loop instead of calling a deserializer per element.
        if(r0(contentDeser)) {
        	valueDeser = null;
        } else {
        	valueDeser = (gg3<String>)contentDeser;
        }

        return withResolved(delegate, valueDeser,
        		valueConverter2, unwrapSingle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public gg3<Object> u0() {
        return (gg3<Object>) (gg3)valueDeserializer;
    }

    @Override
    public tx6 v0() { return valueInstantiator; }

    @SuppressWarnings("unchecked")
	@Override
	public Collection<String> d(JsonParser p, xn1 ctxt)
	{
	    		// With a delegate deserializer, the whole input is read by it and
	    		// valueInstantiator.u turns that value into the collection; e() is skipped.
	    		if (this.contentDeserializer != null) {
	    			return (Collection<String>) valueInstantiator.u(ctxt,
				this.contentDeserializer.d(p, ctxt));
		}
		return e(p, ctxt,
				(Collection<String>) this.valueInstantiator.t(ctxt));
	}

	@Override
    public Collection<String> e(JsonParser p, xn1 ctxt, Collection<String> result)
    {
        if (!p.D0()) {
            return deserializeFromSingleValue(p, ctxt, result);
        }

        // This branch runs before the try block, so its exceptions propagate without the index
        // path added below.
        if (this.valueDeserializer != null) {
            return deserializeWithValueDeserializer(p, ctxt, result, this.valueDeserializer);
        }

        try {
            for (;;) {
                // Strings returned by H0 are added without a deserializer. A null return means the
                // current token must be examined through Z.
                String value = p.H0();
                if (value != null) {
                    result.add(value);
                    continue;
                }
                JsonToken t = p.Z();
                if (t == JsonToken.END_ARRAY) {
                    return result;
                }

                // A null token is skipped when g is set; otherwise e.b(ctxt) supplies the value
                // that is added.
                if(t == JsonToken.VALUE_NULL) {
                	if(this.g) {
                		continue;
                	}
                	value = (String) this.e.b(ctxt);
                } else {
                	value = Y(p, ctxt);
                }
                result.add(value);
            }
        } catch (Exception e) {
            // The index is result.size(), the count of elements already added. For example, a
            // failure after two added elements reports index 2.
            throw sneakyThrow(JsonMappingException.wrapWithPath(e, result, result.size()));
        }
    }

    @SuppressWarnings("unchecked")
    public final Collection<String> deserializeFromSingleValue(JsonParser p, xn1 ctxt, Collection<String> result)
    {
        Boolean unwrapSingle = this.f;
        // Wrapping is allowed when f is Boolean.TRUE, or when f is null and ctxt.d0 accepts
        // ACCEPT_SINGLE_VALUE_AS_ARRAY. If f is FALSE, wrapping is refused whatever the context
        // says.
        boolean canWrap = (unwrapSingle == Boolean.TRUE)
                || ((unwrapSingle == null) && ctxt.d0(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY));
        if (!canWrap) {
            // When wrapping is refused, the result of ctxt.T for this.d.p() is returned in place
            // of the collection.
            return (Collection<String>) ctxt.T(this.d.p(), p);
        }
        gg3<String> valueDeser = this.valueDeserializer;
        String value;
        // A null token returns result unchanged when g is set. Any other token adds exactly one
        // element, read by Y or by the element deserializer.
        if (p.Z() == JsonToken.VALUE_NULL) {
            if (this.g) {
                return result;
            }
            value = (String) this.e.b(ctxt);
        } else {
            value = (valueDeser == null) ? Y(p, ctxt) : valueDeser.d(p, ctxt);
        }
        result.add(value);
        return result;
    }

    public final Collection<String> deserializeWithValueDeserializer(
    		JsonParser jp,
    		xn1 context,
    		Collection<String> result,
    		gg3<String> deserializer)
    {
    	final pk4 valueConverter2 = this.e;
        for (;;) {
        	String value;
            // Unlike the plain loop in e(), a non-null H0 value is not added directly: the
            // deserializer reads the current token in both branches.
            if (jp.H0() == null) {
            	JsonToken t = jp.Z();
                if (t == JsonToken.END_ARRAY) {
                    return result;
                }

                if(t == JsonToken.VALUE_NULL) {
                	if(this.g) {
                		continue;
                	}

                	value = (String) valueConverter2.b(context);
                } else {
                	value = deserializer.d(jp, context);
                }
            } else {
            	value = deserializer.d(jp, context);
            }
            result.add(value);
        }
    }

    @Override
    public Object f(JsonParser p, xn1 ctxt,
            np6 typeDeserializer)
    {
        return typeDeserializer.d(p, ctxt);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
