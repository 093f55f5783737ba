/*
 * Turns JSON input into String[] values. create picks, per property, an element deserializer, a
 * null-value converter and a single-value wrapping setting, and reuses this instance when nothing
 * differs. deserialize and deserializeAppending fill chunks of an ArrayBuffer from ctxt.g0 and
 * pass it to ctxt.v0 when done. They route to deserializeFromCustomElements when a non-default
 * element deserializer is set, and to handleNonArray when p.D0() is false. Checked exceptions
 * escape unchecked through sneakyThrow.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.util.AccessPattern;

/**
 * Dedicated deserializer for {@code String[]}s
 */
@RuntimeTypeMarker
public final class StringArrayDeserializer
    extends ScalarDeserializer<String[]>
    implements RequestCreator
{
    /**
     * A shared zero-length result returned as the empty value. getEmptyAccessPattern reports it as
     * constant, so it can be reused.
     */
    public final static String[] NO_STRINGS = new String[0];
    public final static StringArrayDeserializer INSTANCE = new StringArrayDeserializer();

    private static final long serialVersionUID = 2L;

    /**
     * Null selects the built-in element loop in deserialize. create clears this field whenever the
     * deserializer it finds is the default one.
     */
    public ValueDeserializer<String> valueDeserializer;

    /**
     * TRUE or FALSE override the context's setting for wrapping a lone value, and null defers to
     * the context (see handleNonArray).
     */
    public final Boolean unwrapSingle;

    public final ValueConverter nullProvider;

    /**
     * Fixed in the constructor from nullProvider. When true, JSON null elements are dropped
     * instead of converted.
     */
    public final boolean skipNulls;

    public StringArrayDeserializer() {
        this(null, null, null);
    }

    @Override
    public ValueDeserializer<?> create(DeserializationContext ctxt,
            PropertyInfo prop)
    {
        // May have a content converter
        ValueDeserializer<?> deser = findContextualValueDeserializer(ctxt, prop, valueDeserializer);
        // And we may also need to get 'nulls'/'nullable' settings:
        final TypeDescriptor strType = ctxt.t(String.class);
        if (deser == null) {
            deser = ctxt.w(strType, prop);
        } else { // if directly assigned one, need to find other annotations
            deser = ctxt.S(deser, prop, strType);
        }

        Boolean unwrapSingle = findFormatFeature(ctxt, prop, String[].class,
                ConversationType.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        ValueConverter nullValueProvider = findContextualValueConverter(ctxt, prop, deser);
        if ((deser != null) && isDefaultDeserializer(deser)) {
            deser = null;
        }
        // All three settings are compared by reference. If they match, this instance is returned
        // and no new deserializer is built.
        if ((valueDeserializer == deser)
                && (this.unwrapSingle == unwrapSingle)
                && (nullValueProvider == nullProvider)) {
            return this;
        }
        return new StringArrayDeserializer(deser, nullValueProvider, unwrapSingle);
    }

    @Override
    public Object deserializeWithType(JsonParser p,
            DeserializationContext ctxt,
            TypeDeserializer typeDeserializer) {
        return typeDeserializer.d(p, ctxt);
    }

    @Override
    public AccessPattern getEmptyAccessPattern() {
        return AccessPattern.CONSTANT;
    }

    @Override
    public Object getEmptyValue(DeserializationContext ctxt) {
        return NO_STRINGS;
    }


    @Override
    public Boolean supportsUpdate(JsonReaderConfig config) {
        return Boolean.TRUE;
    }

    public final String[] deserializeFromCustomElements(JsonParser p,
            DeserializationContext ctxt, String[] initialChunk) throws JsonMappingException
    {
        final ArrayBuffer buffer = ctxt.g0();
        int ix;
        Object[] chunk;
        // With an initial array, ix starts at its length and the chunk comes from newChunkWith, so
        // new elements are written from that index. For a two-element array the first new element
        // goes to chunk[2] unless the chunk is already full.
        if (initialChunk == null) {
            ix = 0;
            chunk = buffer.newChunk();
        } else {
            ix = initialChunk.length;
            chunk = buffer.newChunkWith(initialChunk,
                    ix);
        }

        final ValueDeserializer<String> elementDeserializer = this.valueDeserializer;
        while (true) {
            try {
                String value;
                // A non-null result from p.H0() still goes through the element deserializer. Only
                // on null is the token from p.Z() checked for END_ARRAY and VALUE_NULL.
                if (p.H0() == null) {
                    JsonToken currToken = p.Z();
                    if (currToken == JsonToken.END_ARRAY) {
                        break;
                    }
                    // A JSON null becomes nullProvider's value unless skipNulls is set, in which
                    // case it is dropped without advancing ix.
                    if (currToken != JsonToken.VALUE_NULL) {
                        value = elementDeserializer.deserialize(p, ctxt);
                    } else if (!skipNulls) {
                        value = (String) nullProvider.convert(ctxt);
                    } else {
                        continue;
                    }
                } else {
                    value = elementDeserializer.deserialize(p, ctxt);
                }
                // When the chunk is full, appendChunk supplies the next one and the write index
                // restarts at 0. For example, with a full 4-slot chunk at ix 4, the fifth value
                // goes to slot 0 of the new chunk.
                if (ix >= chunk.length) {
                    chunk = buffer.appendChunk(chunk);
                    ix = 0;
                }
                chunk[ix++] = value;
            } catch (Exception e) {
                throw JsonMappingException.wrapWithPath(e, String.class,
                        ix);
            }
        }
        String[] result = buffer.completeChunks(chunk, ix,
                String.class);
        ctxt.v0(buffer);
        return result;
    }

    @Override
    public String[] deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            // Input that p.D0() rejects goes to handleNonArray, which may wrap a lone value into a
            // one-element array.
            if (!p.D0()) {
                return handleNonArray(p, ctxt);
            }
            if (valueDeserializer != null) {
                return deserializeFromCustomElements(p, ctxt, null);
            }
            final ArrayBuffer buffer = ctxt.g0();
            int ix = 0;
            Object[] chunk = buffer.newChunk();
            while (true) {
                try {
                    String value = p.H0();
                    if (value == null) {
                        JsonToken currToken = p.Z();
                        if (currToken == JsonToken.END_ARRAY) {
                            break;
                        }
                        if (currToken != JsonToken.VALUE_NULL) {
                            value = deserializeStringValue(p, ctxt);
                        } else if (!skipNulls) {
                            value = (String) nullProvider.convert(ctxt);
                        } else {
                            continue;
                        }
                    }
                    if (ix >= chunk.length) {
                        chunk = buffer.appendChunk(chunk);
                        ix = 0;
                    }
                    chunk[ix++] = value;
                } catch (Exception e) {
                    // The path index is the count across earlier chunks plus ix, so the error
                    // names the failing element's position in the whole array.
                    throw JsonMappingException.wrapWithPath(e, chunk,
                            buffer.bufferedSize() + ix);
                }
            }
            String[] result = buffer.completeChunks(chunk, ix,
                    String.class);
            ctxt.v0(buffer);
            return result;
        } catch (Throwable t) {
            // sneakyThrow never returns. The throw keyword only satisfies the return-flow rules
            // while the original Throwable propagates unchanged.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String[] deserializeAppending(JsonParser p,
            DeserializationContext ctxt, String[] initialChunk) {
        try {
            if (!p.D0()) {
                String[] arr = handleNonArray(p, ctxt);
                // When handleNonArray returns null for an empty string, the existing array is
                // returned as it is. Otherwise the two arrays are concatenated, so ["a"] plus
                // ["b"] gives ["a","b"]. initialChunk must be non-null, because its length is
                // read.
                if (arr == null) {
                    return initialChunk;
                }
                int len = initialChunk.length;
                String[] result = new String[(len + arr.length)];
                System.arraycopy(initialChunk, 0, result, 0, len);
                System.arraycopy(arr, 0, result, len, arr.length);
                return result;
            }
            if (valueDeserializer != null) {
                return deserializeFromCustomElements(p, ctxt, initialChunk);
            }
            final ArrayBuffer buffer = ctxt.g0();
            int ix = initialChunk.length;
            Object[] chunk = buffer.newChunkWith(initialChunk,
                    ix);
            while (true) {
                try {
                    String value = p.H0();
                    if (value == null) {
                        JsonToken currToken = p.Z();
                        if (currToken == JsonToken.END_ARRAY) {
                            break;
                        }
                        if (currToken != JsonToken.VALUE_NULL) {
                            value = deserializeStringValue(p, ctxt);
                        } else if (!skipNulls) {
                            value = (String) nullProvider.convert(ctxt);
                        } else {
                            continue;
                        }
                    }
                    if (ix >= chunk.length) {
                        chunk = buffer.appendChunk(chunk);
                        ix = 0;
                    }
                    chunk[ix++] = value;
                } catch (Exception e) {
                    throw JsonMappingException.wrapWithPath(e, chunk,
                            buffer.bufferedSize() + ix);
                }
            }
            String[] result = buffer.completeChunks(chunk, ix,
                    String.class);
            ctxt.v0(buffer);
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final String[] handleNonArray(JsonParser p,
            DeserializationContext ctxt) {
        Boolean unwrap = unwrapSingle;
        // unwrapSingle is compared by reference to Boolean.TRUE: TRUE forces wrapping, FALSE
        // forbids it, and only null defers to ctxt.d0 with ACCEPT_SINGLE_VALUE_AS_ARRAY.
        boolean canWrap = (unwrap == Boolean.TRUE)
                || ((unwrap == null)
                        && ctxt.d0(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY));
        if (!canWrap) {
            // Without wrapping, an empty VALUE_STRING becomes null when
            // ACCEPT_EMPTY_STRING_AS_NULL_OBJECT is enabled. Any other input goes to ctxt.T with
            // valueClass, and the result is cast to String[].
            if (p.A0(JsonToken.VALUE_STRING)
                    && ctxt.d0(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
                    && p.m0().length() == 0) {
                return null;
            }
            return (String[]) ctxt.T(valueClass, p);
        }
        // With wrapping, a JSON null is converted by nullProvider and anything else by
        // deserializeStringValue.
        return new String[] { p.A0(JsonToken.VALUE_NULL)
                ? (String) nullProvider.convert(ctxt)
                : deserializeStringValue(p, ctxt) };
    }

    public StringArrayDeserializer(ValueDeserializer<?> valueDeser,
            ValueConverter nuller, Boolean unwrapSingle) {
        super(String[].class);
        valueDeserializer = (ValueDeserializer<String>) valueDeser;
        nullProvider = nuller;
        this.unwrapSingle = unwrapSingle;
        skipNulls = NullableValue.isConstant(nuller);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred T, a RuntimeException at the call sites, lets checked
        // exceptions leave deserialize without a throws clause.
        throw (T) thrown;
    }

}
