/*
 * Turns the token stream of a Jackson JsonParser into JsonNode trees built through a ValueFactory.
 * deserializeObject and deserializeArray recurse into each other for nested containers. They
 * create string, integer, boolean and null nodes directly and pass every other token, floats
 * included, to deserializeAny. updateObject and updateArray merge incoming content into existing
 * nodes, recursing into nested objects and appending to nested arrays. Each repeated key within
 * one object is passed to handleDuplicateKey, which subclasses may override.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationFeature;

/**
 * Base class for deserializers that build {@link JsonNode} trees
 * from the tokens of a {@link JsonParser}.
 */
public abstract class ObjectNodeDeserializer<T extends JsonNode> extends ScalarDeserializer<T>
{
    /**
     * Whether elements can be updated or not.
     */
    public final Boolean supportsUpdate;

    /**
     * supportsUpdates is stored as given, null included, and returned by supportsUpdate(config).
     */
    public ObjectNodeDeserializer(Class<T> vc, Boolean supportsUpdates)
    {
        super(vc);
        supportsUpdate = supportsUpdates;
    }

    /**
     * Returns true; an instance carries only its final flag, so one can be reused across reads.
     */
    @Override
    public boolean isCachable() { return true; }

    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
                                      TypeDeserializer td)
    {
        return td.deserializeTypedFromAny(p, ctxt);
    }

    @Override
    public Boolean supportsUpdate(JsonReaderConfig config) { return supportsUpdate; }

    /**
     * Expects the parser at the start of an object, so each nextFieldName call advances to the
     * next field name and returns null at the end of the object, ending the loop. The parser is
     * left on the closing brace.
     */
    public final ObjectNode deserializeObject(JsonParser p, DeserializationContext ctxt,
                                              ValueFactory nodeF)
    {
        ObjectNode result = nodeF.newStructBuilder();
        for (String propName = p.nextFieldName(); propName != null; propName = p.nextFieldName()) {
            JsonToken t = p.nextToken();
            // A null token (end of input) becomes NOT_AVAILABLE so t.id() can be called; its id
            // matches no case and goes to deserializeAny.
            if (t == null) {
                t = JsonToken.NOT_AVAILABLE;
            }

            JsonNode value;
            // Only the common token kinds are handled inline; float numbers and anything else fall
            // to default.
            switch (t.id()) {
                case JsonTokenId.ID_START_OBJECT:
                    value = deserializeObject(p, ctxt, nodeF);
                    break;
                case JsonTokenId.ID_START_ARRAY:
                    value = deserializeArray(p, ctxt, nodeF);
                    break;
                case JsonTokenId.ID_STRING:
                    value = nodeF.stringValue(p.getText());
                    break;
                case JsonTokenId.ID_NUMBER_INT:
                    value = deserializeInteger(p, ctxt, nodeF);
                    break;

                case JsonTokenId.ID_NULL:
                    value = nodeF.nullValue();
                    break;
                case JsonTokenId.ID_TRUE:
                    value = nodeF.booleanValue(true);
                    break;
                case JsonTokenId.ID_FALSE:
                    value = nodeF.booleanValue(false);
                    break;

                case JsonTokenId.ID_EMBEDDED_OBJECT:
                    value = deserializeEmbedded(p, ctxt, nodeF);
                    break;

                default:
                    value = deserializeAny(p, ctxt, nodeF);
                    break;
            }

            // A non-null result from put signals that propName was already present in this object;
            // handleDuplicateKey is called after the new value was put.
            JsonNode old = result.put(propName, value);
            if (old != null) {
                handleDuplicateKey(p, ctxt, nodeF, propName, result, old, value);
            }
        }
        return result;
    }

    // Same as deserializeObject, but starts at the current field name
    public final ObjectNode deserializeObjectFromFieldNames(JsonParser p, DeserializationContext ctxt,
                                                            ValueFactory nodeF)
    {
        // Used when the parser already sits on a FIELD_NAME, as deserializeAny reaches it, so the
        // first name comes from currentName rather than by advancing.
        ObjectNode result = nodeF.newStructBuilder();
        for (String propName = p.currentName(); propName != null; propName = p.nextFieldName()) {
            JsonToken t = p.nextToken();
            if (t == null) {
                t = JsonToken.NOT_AVAILABLE;
            }

            JsonNode value;
            switch (t.id()) {
                case JsonTokenId.ID_START_OBJECT:
                    value = deserializeObject(p, ctxt, nodeF);
                    break;
                case JsonTokenId.ID_START_ARRAY:
                    value = deserializeArray(p, ctxt, nodeF);
                    break;
                case JsonTokenId.ID_STRING:
                    value = nodeF.stringValue(p.getText());
                    break;
                case JsonTokenId.ID_NUMBER_INT:
                    value = deserializeInteger(p, ctxt, nodeF);
                    break;

                case JsonTokenId.ID_NULL:
                    value = nodeF.nullValue();
                    break;
                case JsonTokenId.ID_TRUE:
                    value = nodeF.booleanValue(true);
                    break;
                case JsonTokenId.ID_FALSE:
                    value = nodeF.booleanValue(false);
                    break;

                case JsonTokenId.ID_EMBEDDED_OBJECT:
                    value = deserializeEmbedded(p, ctxt, nodeF);
                    break;

                default:
                    value = deserializeAny(p, ctxt, nodeF);
                    break;
            }

            JsonNode old = result.put(propName, value);
            if (old != null) {
                handleDuplicateKey(p, ctxt, nodeF, propName, result, old, value);
            }
        }
        return result;
    }

    public final JsonArrayNode deserializeArray(JsonParser p, DeserializationContext ctxt,
                                                ValueFactory nodeF)
    {
        // Only END_ARRAY returns; each other token adds one element, and nested containers are
        // read fully by recursion before the next token.
        JsonArrayNode result = nodeF.newBuilder();
        while (true) {
            JsonToken t = p.nextToken();
            switch (t.id()) {
                case JsonTokenId.ID_START_OBJECT:
                    result.addNullable(deserializeObject(p, ctxt, nodeF));
                    continue;
                case JsonTokenId.ID_START_ARRAY:
                    result.addNullable(deserializeArray(p, ctxt, nodeF));
                    continue;
                case JsonTokenId.ID_STRING:
                    result.addNullable(nodeF.stringValue(p.getText()));
                    continue;
                case JsonTokenId.ID_NUMBER_INT:
                    result.addNullable(deserializeInteger(p, ctxt, nodeF));
                    continue;
                case JsonTokenId.ID_END_ARRAY:
                    return result;

                case JsonTokenId.ID_NULL:
                    result.addNullable(nodeF.nullValue());
                    continue;
                case JsonTokenId.ID_TRUE:
                    result.addNullable(nodeF.booleanValue(true));
                    continue;
                case JsonTokenId.ID_FALSE:
                    result.addNullable(nodeF.booleanValue(false));
                    continue;
                case JsonTokenId.ID_EMBEDDED_OBJECT:
                    result.addNullable(deserializeEmbedded(p, ctxt, nodeF));
                    // break leaves only the switch, so the loop goes on just as continue would.
                    break;

                default:
                    result.addNullable(deserializeAny(p, ctxt, nodeF));
                    break;
            }
        }
    }

    // Appends the remaining array elements to an existing array node
    public final JsonNode updateArray(JsonParser p, DeserializationContext ctxt,
                                      JsonArrayNode array)
    {
        // Existing elements are kept; each incoming element is appended, and the same array object
        // is returned at END_ARRAY. The parser is expected on START_ARRAY, since the first
        // nextToken reads the first element.
        ValueFactory nodeF = ctxt.getValueFactory();
        while (true) {
            JsonToken t = p.nextToken();
            switch (t.id()) {
                case JsonTokenId.ID_START_OBJECT:
                    array.addNullable(deserializeObject(p, ctxt, nodeF));
                    continue;
                case JsonTokenId.ID_START_ARRAY:
                    array.addNullable(deserializeArray(p, ctxt, nodeF));
                    continue;
                case JsonTokenId.ID_STRING:
                    array.addNullable(nodeF.stringValue(p.getText()));
                    continue;
                case JsonTokenId.ID_NUMBER_INT:
                    array.addNullable(deserializeInteger(p, ctxt, nodeF));
                    continue;
                case JsonTokenId.ID_END_ARRAY:
                    return array;

                case JsonTokenId.ID_NULL:
                    array.addNullable(nodeF.nullValue());
                    continue;
                case JsonTokenId.ID_TRUE:
                    array.addNullable(nodeF.booleanValue(true));
                    continue;
                case JsonTokenId.ID_FALSE:
                    array.addNullable(nodeF.booleanValue(false));
                    continue;
                case JsonTokenId.ID_EMBEDDED_OBJECT:
                    array.addNullable(deserializeEmbedded(p, ctxt, nodeF));
                    continue;

                default:
                    array.addNullable(deserializeAny(p, ctxt, nodeF));
                    continue;
            }
        }
    }

    // Merges the incoming fields into an existing object node; nested containers are updated in place
    public final JsonNode updateObject(JsonParser p, DeserializationContext ctxt,
                                       ObjectNode node)
    {
        String propName;
        // Accepts the parser on START_OBJECT or already on a FIELD_NAME. Any other token means the
        // incoming value is not an object, so a fresh node is read with deserialize and returned
        // in place of the old one.
        if (p.isExpectedStartObjectToken()) {
            propName = p.nextFieldName();
        } else {
            if (!p.hasToken(JsonToken.FIELD_NAME)) {
                return (JsonNode) deserialize(p, ctxt);
            }
            propName = p.currentName();
        }
        for (; propName != null; propName = p.nextFieldName()) {
            // t is the value token of propName; the nested calls below begin from it.
            JsonToken t = p.nextToken();
            JsonNode old = node.get(propName);
            if (old != null) {
                if (old instanceof ObjectNode) {
                    // Recursion merges into the nested object. If the incoming value is a string
                    // instead, updateObject sees neither START_OBJECT nor FIELD_NAME and returns a
                    // new node from deserialize. The identity check then swaps that node in.
                    JsonNode newValue = updateObject(p, ctxt, (ObjectNode) old);
                    if (newValue != old) {
                        node.replace(propName, newValue);
                    }
                    continue;
                }
                if (old instanceof JsonArrayNode) {
                    // updateArray's only return is the array it was given, so the old array is
                    // kept and grown in place.
                    JsonNode newValue = updateArray(p, ctxt, (JsonArrayNode) old);
                    if (newValue != old) {
                        node.replace(propName, newValue);
                    }
                    continue;
                }
            }
            // The null-token guard comes after the container cases, which do not call t.id().
            if (t == null) {
                t = JsonToken.NOT_AVAILABLE;
            }

            // The factory is taken from the context here, while the create methods get it as a
            // parameter.
            ValueFactory nodeF = ctxt.getValueFactory();
            JsonNode value;
            switch (t.id()) {
                case JsonTokenId.ID_START_OBJECT:
                    value = deserializeObject(p, ctxt, nodeF);
                    break;
                case JsonTokenId.ID_START_ARRAY:
                    value = deserializeArray(p, ctxt, nodeF);
                    break;
                case JsonTokenId.ID_STRING:
                    value = nodeF.stringValue(p.getText());
                    break;
                case JsonTokenId.ID_NUMBER_INT:
                    value = deserializeInteger(p, ctxt, nodeF);
                    break;

                case JsonTokenId.ID_NULL:
                    value = nodeF.nullValue();
                    break;
                case JsonTokenId.ID_TRUE:
                    value = nodeF.booleanValue(true);
                    break;
                case JsonTokenId.ID_FALSE:
                    value = nodeF.booleanValue(false);
                    break;

                case JsonTokenId.ID_EMBEDDED_OBJECT:
                    value = deserializeEmbedded(p, ctxt, nodeF);
                    break;

                default:
                    value = deserializeAny(p, ctxt, nodeF);
                    break;
            }

            // Here the old value comes from get, so handleDuplicateKey runs before replace stores
            // the incoming value; a scalar already present is overwritten once that call returns.
            if (old != null) {
                handleDuplicateKey(p, ctxt, nodeF, propName, node, old, value);
            }
            node.replace(propName, value);
        }
        return node;
    }

    /*
     *****************************************************************************************************************
     * Helper methods
     *****************************************************************************************************************
     */

    public final JsonNode deserializeEmbedded(JsonParser p, DeserializationContext ctxt, ValueFactory nodeF)
    {
        // Embedded values are mapped by kind. A null becomes a null node and an exact byte[]
        // becomes a binary node. A RawValue is wrapped, an existing JsonNode is returned as is,
        // and anything else is wrapped via objectValue.
        Object ob = p.getEmbeddedObject();
        if (ob == null) {
            return nodeF.nullValue();
        }
        Class<?> ob_getClass = ob.getClass();
        // The exact-class test matches byte[] only; other arrays go to objectValue.
        if (ob_getClass == byte[].class) {
            return nodeF.fromBytes((byte[]) ob);
        }
        if (ob instanceof RawValue) {
            return nodeF.wrapValue((RawValue) ob);
        }
        if (ob instanceof JsonNode) {
            return (JsonNode) ob;
        }
        return nodeF.objectValue(ob);
    }

    public final JsonNode deserializeFloat(JsonParser p, DeserializationContext ctxt, ValueFactory nodeF)
    {
        // A number the parser already holds as BigDecimal stays one regardless of features.
        JsonParser.NumberType nt = p.getNumberType();
        if (nt == JsonParser.NumberType.BIG_DECIMAL) {
            return nodeF.decimalValue(p.getDecimalValue());
        }
        if (ctxt.isEnabled(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)) {
            // BigDecimal cannot represent NaN, so NaN stays a double even when
            // USE_BIG_DECIMAL_FOR_FLOATS asks for decimals.
            if (p.isNaN()) {
                return nodeF.doubleValue(p.getDoubleValue());
            }
            return nodeF.decimalValue(p.getDecimalValue());
        }
        if (nt == JsonParser.NumberType.FLOAT) {
            return nodeF.floatValue(p.getFloatValue());
        }
        return nodeF.doubleValue(p.getDoubleValue());
    }

    public final JsonNode deserializeInteger(JsonParser p, DeserializationContext ctxt, ValueFactory nodeF)
    {
        final JsonParser.NumberType nt;
        final int features = ctxt.getDeserializationFeatures();
        // Integer coercion features override the parser's natural number type
        if ((F_MASK_INT_COERCIONS & features) != 0) {
            // When a coercion feature is on, USE_BIG_INTEGER_FOR_INTS takes priority over
            // USE_LONG_FOR_INTS; e.g. 5 with only USE_LONG_FOR_INTS becomes longValue(5). If
            // neither is on, the parser's own type is used.
            if (DeserializationFeature.USE_BIG_INTEGER_FOR_INTS.enabledIn(features)) {
                nt = JsonParser.NumberType.BIG_INTEGER;
            } else if (DeserializationFeature.USE_LONG_FOR_INTS.enabledIn(features)) {
                nt = JsonParser.NumberType.LONG;
            } else {
                nt = p.getNumberType();
            }
        } else {
            nt = p.getNumberType();
        }

        if (nt == JsonParser.NumberType.INT) {
            return nodeF.intValue(p.getIntValue());
        }
        if (nt == JsonParser.NumberType.LONG) {
            return nodeF.longValue(p.getLongValue());
        }
        // BIG_INTEGER, and any other type not matched above, falls through to a BigInteger node.
        return nodeF.bigIntegerValue(p.getBigIntegerValue());
    }

    /**
     * Method called when there is a duplicate value for a field of an {@link ObjectNode}.
     *
     * @param p Parser used for reading JSON content
     * @param ctxt Context that can be used to access information about
     *    this deserialization activity.
     * @param nodeF Currently configured {@link ValueFactory}
     * @param fieldName Name of field with duplicate value
     * @param objectNode ObjectNode being built
     * @param oldValue Old value for the property in question
     * @param newValue New value for the property in question
     */
    public void handleDuplicateKey(JsonParser p, DeserializationContext ctxt, ValueFactory nodeF,
                                   String fieldName, ObjectNode objectNode,
                                   JsonNode oldValue, JsonNode newValue)
    {
        // First simple default check:
        if (ctxt.isEnabled(DeserializationFeature.FAIL_ON_READING_DUP_TREE_KEY)) {
            // This feature check is the only one; when the feature is off the method does nothing
            // and the callers proceed.
            ctxt.reportInputMismatch(JsonNode.class,
                    "Duplicate field '%s' for ObjectNode: not allowed when FAIL_ON_READING_DUP_TREE_KEY enabled",
                    fieldName);
        }
        // Ok to overwrite
    }

    /**
     * Builds a node for the current token, whatever its type.
     */
    public final JsonNode deserializeAny(JsonParser p, DeserializationContext ctxt, ValueFactory nodeF)
    {
        // Dispatches on the parser's current token rather than advancing. FIELD_NAME means the
        // parser is inside an object whose start was already consumed; END_OBJECT yields an empty
        // object node. Start-of-object, start-of-array and other tokens without a case reach
        // handleUnexpectedToken with handledType().
        int t = p.currentTokenId();
        switch (t) {
            case JsonTokenId.ID_FIELD_NAME:
                return deserializeObjectFromFieldNames(p, ctxt, nodeF);
            case JsonTokenId.ID_END_OBJECT:
                return nodeF.newStructBuilder();
            case JsonTokenId.ID_STRING:
                return nodeF.stringValue(p.getText());
            case JsonTokenId.ID_NUMBER_INT:
                return deserializeInteger(p, ctxt, nodeF);
            case JsonTokenId.ID_NUMBER_FLOAT:
                return deserializeFloat(p, ctxt, nodeF);

            case JsonTokenId.ID_TRUE:
                return nodeF.booleanValue(true);
            case JsonTokenId.ID_FALSE:
                return nodeF.booleanValue(false);
            case JsonTokenId.ID_NULL:
                return nodeF.nullValue();

            case JsonTokenId.ID_EMBEDDED_OBJECT:
                return deserializeEmbedded(p, ctxt, nodeF);
        }
        return (JsonNode) ctxt.handleUnexpectedToken(handledType(), p);
    }
}
