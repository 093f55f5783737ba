/*
 * Represents an ordered JSON array node whose children live in a mutable list, in insertion order.
 * The node reports the ARRAY type and iterates that list. Equality, hash code and the text form
 * are all built from the list. Plain serialization gives the child count to the generator,
 * serializes each child in order, then makes one closing generator call. The typed variant puts
 * the same child loop between two type-serializer calls: the first receives this node and the
 * START_ARRAY token, the second receives the type id that came back.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonArrayNode extends BaseDataStoreHolder<JsonArrayNode> {
    public final List<JsonNode> items = new ArrayList<>();

    public JsonArrayNode(ValueFactory nf) {
        super(nf);
    }

    public JsonArrayNode add(JsonNode value) {
        this.items.add(value);
        return this;
    }

    /**
     * A null argument is stored as the factory's null node, so this method never puts a Java null
     * into the list.
     */
    public JsonArrayNode addNullable(JsonNode value) {
        this.add(value == null ? this.nullNode() : value);
        return this;
    }

    @Override
    public Iterator<JsonNode> elements() {
        return this.items.iterator();
    }

    @Override
    public JsonTokenType getNodeType() {
        return JsonTokenType.ARRAY;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null) {
            return false;
        } else {
            // Only another JsonArrayNode can be equal, and only when its list matches element by
            // element in the same order.
            return o instanceof JsonArrayNode ? this.items.equals(((JsonArrayNode)o).items) : false;
        }
    }

    public int hashCode() {
        return this.items.hashCode();
    }

    public String toString() {
        // The capacity estimate is 16 characters plus 16 per element; for example, 3 children
        // start the builder at 16 + 48 = 64.
        StringBuilder sb = new StringBuilder(16 + (this.size() << 4));
        sb.append('[');
        int i = 0;

        for(int len = this.items.size(); i < len; ++i) {
            // The comma goes before every element except the first, so an empty array prints as []
            // and one child prints with no comma.
            if (i > 0) {
                sb.append(',');
            }

            sb.append(((JsonNode)this.items.get(i)).toString());
        }

        sb.append(']');
        return sb.toString();
    }

    @Override
    public void serialize(JsonGenerator g, SerializerProvider provider) {
        List<JsonNode> l = this.items;
        int len = l.size();
        g.J0(len);

        // Each child is cast to BaseJsonSerializer, so a child of any other type throws
        // ClassCastException partway through the output.
        for (int i = 0; i < len; ++i) {
            ((BaseJsonSerializer)l.get(i)).serialize(g, provider);
        }

        g.k0();
    }

    @Override
    public void serializeWithType(JsonGenerator g, SerializerProvider provider, zp6 typeSer) {
        WritableTypeId typeIdDef = typeSer.g(g, typeSer.d(this, JsonToken.START_ARRAY));
        for (JsonNode jsonNode : this.items) {
            ((BaseJsonSerializer) jsonNode).serialize(g, provider);
        }
        typeSer.h(g, typeIdDef);
    }

    @Override
    public boolean isEmpty(SerializerProvider provider) {
        // Empty means no children; the provider is ignored.
        return this.items.isEmpty();
    }

    public int size() {
        return this.items.size();
    }
}
