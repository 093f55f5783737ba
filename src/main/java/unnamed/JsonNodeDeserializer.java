/*
 * Builds JSON node trees. The generic deserializer switches on the value from p.a0() to choose the
 * inherited array, object or any-value builder, always passing the context's node factory. Two
 * nested singletons, one for JsonArrayNode and one for ObjectNode, serve declared concrete node
 * types, and findDeserializer picks among the three. Their merge methods fill an existing node
 * instead of creating one, and unmatched input goes to ctxt.handleUnexpectedToken.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public class JsonNodeDeserializer extends BaseNodeDeserializer<JsonNode> {

    /**
     * A shared stateless instance, returned by findDeserializer for every type other than
     * ObjectNode and JsonArrayNode.
     */
    public static final JsonNodeDeserializer INSTANCE = new JsonNodeDeserializer();

     public JsonNodeDeserializer() {
        super(JsonNode.class, null);
    }

    /**
     *
     * @param nt Nominal type to use for <b>declared</b> node (if "untyped"
     *    of declared as "Object", determines actual class used)
     *
     * @return deserializer for given node type.
     */
    public static ValueDeserializer<? extends JsonNode> findDeserializer(Class<?> nt) {
        // The comparison is by exact class, so a subclass of ObjectNode or JsonArrayNode falls
        // through to the generic INSTANCE.
        if (nt == ObjectNode.class) {
            return ObjectNodeDeserializer.getInstance();
        }
        if (nt == JsonArrayNode.class) {
            return ArrayNodeDeserializer.getInstance();
        }
        // any other node type uses the generic deserializer
        return INSTANCE;
    }

    @Override
    public JsonNode deserialize(JsonParser p, DeserializationContext ctxt) {
        // Case 3 goes to deserializeArray and case 1 to deserializeObject. Any other value,
        // including scalars, goes to deserializeAny.
        switch (p.a0()) {
        case 3:
            return deserializeArray(p, ctxt, ctxt.getNodeFactory());
        case 1:
            return deserializeObject(p, ctxt, ctxt.getNodeFactory());
        }
        return deserializeAny(p, ctxt, ctxt.getNodeFactory());
    }

    @Override
    public JsonNode getNullValue(DeserializationContext ctxt) {
        // A JSON null becomes the NullJsonValue singleton rather than a Java null.
        return NullJsonValue.getInstance();
    }

    /*
    /**********************************************************
    /* ArrayNode deserializer
    /**********************************************************
     */
    
    public static final class ArrayNodeDeserializer extends BaseNodeDeserializer<JsonArrayNode> {
    	private static final long serialVersionUID = 1L;
    	
    	public final static ArrayNodeDeserializer INSTANCE = new ArrayNodeDeserializer();

        public ArrayNodeDeserializer() {
            super(JsonArrayNode.class, Boolean.TRUE);
        }
        
        /**
         * All callers share the INSTANCE singleton, so it must hold no per-call state.
         */
        public static ArrayNodeDeserializer getInstance() {
        	return INSTANCE;
        }

        @Override
        public JsonArrayNode deserialize(JsonParser p, DeserializationContext ctxt) {
            if (p.D0()) {
                return deserializeArray(p, ctxt, ctxt.getNodeFactory());
            }
            // When the guard fails, the result comes from handleUnexpectedToken, which may throw
            // or return a substitute value.
            return (JsonArrayNode) ctxt.handleUnexpectedToken(JsonArrayNode.class, p);
        }

        @Override
        public JsonArrayNode merge(JsonParser p, DeserializationContext ctxt, JsonArrayNode coll) {
            if (p.D0()) {
                // Appends the parsed elements into the given coll and returns it cast back to
                // JsonArrayNode.
                return (JsonArrayNode)deserializeArrayInto(p, ctxt, coll);
            }
            return (JsonArrayNode) ctxt.handleUnexpectedToken(JsonArrayNode.class, p);
        }
    }

    /*
    /**********************************************************
    /* ObjectNode deserializer
    /**********************************************************
     */

    public static final class ObjectNodeDeserializer extends BaseNodeDeserializer<ObjectNode> {
    	private static final long serialVersionUID = 1L;
    	
    	public final static ObjectNodeDeserializer INSTANCE = new ObjectNodeDeserializer();

        public ObjectNodeDeserializer() {
            super(ObjectNode.class, Boolean.TRUE);
        }
        
        public static ObjectNodeDeserializer getInstance() {
        	return INSTANCE;
        }

        @Override
        public ObjectNode deserialize(JsonParser p, DeserializationContext ctxt) {
            // Three inputs are accepted: the guarded object case, the FIELD_NAME case, which
            // builds through deserializeObjectFromFieldNames, and END_OBJECT.
            if (p.E0()) {
                return deserializeObject(p, ctxt, ctxt.getNodeFactory());
            }
            if (p.A0(JsonToken.FIELD_NAME)) {
                return deserializeObjectFromFieldNames(p, ctxt, ctxt.getNodeFactory());
            }
            if (p.A0(JsonToken.END_OBJECT)) {
            	// With END_OBJECT there is nothing to read, so a fresh empty node from the factory
            	// is returned.
            	return ctxt.getNodeFactory().objectNode();
            }
            return (ObjectNode) ctxt.handleUnexpectedToken(ObjectNode.class, p);
        }

        @Override
        public ObjectNode merge(JsonParser p, DeserializationContext ctxt,
                               ObjectNode object)
        {
            // Merge accepts the same start cases as deserialize, except END_OBJECT, which goes to
            // handleUnexpectedToken here.
            if (p.E0() || p.A0(JsonToken.FIELD_NAME)) {
                return (ObjectNode) deserializeObjectInto(p, ctxt, object);
            }
            return (ObjectNode) ctxt.handleUnexpectedToken(ObjectNode.class, p);
        }
    }
}
