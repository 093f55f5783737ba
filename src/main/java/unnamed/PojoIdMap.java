/*
 * Attribute that lazily holds a map from BindingKey to object, and it allows each key to be
 * assigned only once.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import unnamed.ObjectIds.BindingKey;

public class PojoIdMap implements Attribute {
    public Map<BindingKey, Object> values;

    @Override
    public Object get(BindingKey id) {
        return values == null ? null : values.get(id);
    }

    @Override
    public boolean isSameAs(Attribute attr) {
        // Matches any PojoIdMap by its exact class, whatever values it stores. Subclasses do not
        // match.
        return (attr.getClass() == PojoIdMap.class);
    }

    @Override
    public Attribute withValue(Object value) {
        // Ignores the value and returns an empty instance, so the current map is not carried over.
        return new PojoIdMap();
    }

    @Override
    public void put(BindingKey id, Object value) {
        if (values == null) {
            values = new HashMap<>();
        } else {
            // A duplicate key throws. The check runs only once the map exists, so the first put
            // can never collide.
            if (values.containsKey(id)) {
                throw new IllegalStateException("Already had POJO for id (" + id.key.getClass().getName() + ") [" + id + "]");
            }
        }
        values.put(id, value);
    }
}
