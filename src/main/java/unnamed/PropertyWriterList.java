/*
 * Keeps an ordered list of SettableBeanProperty entries. serializeFields walks them in insertion
 * order; each time it takes the parser from state, calls its I0, and lets the property read and
 * set its value on bean, then returns that same bean. renameProperties builds a new list with
 * names passed through a NameTransformer.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PropertyWriterList {
    public final List<SettableBeanProperty> properties;

    public PropertyWriterList() {
        this.properties = new ArrayList<>();
    }

    public void addProperty(SettableBeanProperty prop) {
        this.properties.add(prop);
    }

    public Object serializeFields(JsonParser jp, DeserializationContext ctxt, Object bean, SerializationState state) {
        // Size is read once, so properties added during the loop are not visited.
        int cnt = this.properties.size();
        for (int i = 0; i < cnt; i++) {
            SettableBeanProperty prop = this.properties.get(i);
            JsonParser p = state.getParser();
            p.I0();
            prop.deserializeAndSet(p, ctxt, bean);
        }
        return bean;
    }

    public PropertyWriterList renameProperties(NameTransformer transformer) {
        List<SettableBeanProperty> copy = new ArrayList<>(this.properties.size());
        for (SettableBeanProperty prop : this.properties) {
            prop = prop.withName(transformer.transform(prop.getName()));
            ValueDeserializer<Object> deser = prop.getValueDeserializer();
            if (deser != null) {
                ValueDeserializer<Object> newDeser = deser.unwrappingDeserializer(transformer);
                // Only a different deserializer instance replaces the property, so unaffected
                // properties skip the withValueDeserializer call.
                if (newDeser != deser) {
                    prop = prop.withValueDeserializer(newDeser);
                }
            }
            copy.add(prop);
        }
        return new PropertyWriterList(copy);
    }

    public PropertyWriterList(List<SettableBeanProperty> properties) {
        // Stores the caller's list without copying, so later additions through either reference
        // are seen by both.
        this.properties = properties;
    }
}
