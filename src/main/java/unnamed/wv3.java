/*
 * Named entry built from an hm property, whose name comes from a stored key. The metadata, d() and
 * getType() all come from that property, or from the shared g when it is null.
 */
package unnamed;

public class wv3 extends vy4 {
    public static final hm g = new hm.a_2();
    private static final long serialVersionUID = 1;
    public final hm d;
    public Object e;
    public Object f;

    public wv3(zp6 source, hm property) {
        // A null property falls back to oy4.u for metadata and to g for d, so d is never null.
        super(property == null ? oy4.u : property.getMetadata());
        this.d = property == null ? g : property;
    }

    @Override
    public ed d() {
        return this.d.d();
    }

    /**
     * Keeps the key and value for later getName calls.
     */
    public void f(Object key, Object value, ph3<Object> keyHandler, ph3<Object> valueHandler) {
        this.e = key;
        this.f = value;
    }

    @Override
    public py4 getFullName() {
        return new py4(getName());
    }

    @Override
    public String getName() {
        Object key = this.e;
        // A non-String key is converted with String.valueOf, so a null key yields "null".
        return key instanceof String ? (String) key : String.valueOf(key);
    }

    @Override
    public gf3 getType() {
        return this.d.getType();
    }
}
