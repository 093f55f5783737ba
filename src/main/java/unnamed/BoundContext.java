/*
 * Holds the current field name and value for one nesting level of a structured stream and links
 * that level to its parent. Roots are built empty or copied from an existing StreamContext, array
 * and object children pass down the parent's _dups, and clearAndGetParent steps back up, wrapping
 * a parent that is not a BoundContext.
 */
package unnamed;

public class BoundContext extends StreamContext
{
    /**
     * Parent context of this context; null for root context.
     */
    public final StreamContext _parent;

    /**
     * Passed unchanged to every child; a root copied from an existing context gets null here.
     */
    public final ValueDeserializer2 _dups;

    public String _currentName;

    public Object _currentValue;

    // // // Construction

    public BoundContext(StreamContext parent, ValueDeserializer2 dups)
    {
        super(parent);
        // Copies the given context's parent, name and value, so the new context replaces parent at
        // its own level rather than nesting under it.
        _parent = parent.getParent();
        _currentName = parent.getCurrentName();
        _currentValue = parent.getCurrentValue();

        _dups = dups;
    }

    /**
     * Constructor for building root-level contexts.
     */
    public BoundContext()
    {
        super(0, -1);
        _parent = null;
        _dups = ValueDeserializer2.DEFAULT;
    }

    public BoundContext(BoundContext parent, int type, int index)
    {
        super(type, index);
        _parent = parent;
        _dups = parent._dups;
    }

    public static BoundContext createRootContext(StreamContext sc)
    {
        if (sc == null) {
            return new BoundContext();
        }
        return new BoundContext(sc, null);
    }

    @Override
    public String getCurrentName() {
        return _currentName;
    }

    @Override
    public Object getCurrentValue() {
        return _currentValue;
    }

    @Override
    public StreamContext getParent() {
        return _parent;
    }

    @Override
    public void setCurrentValue(Object v) {
        _currentValue = v;
    }

    // type 1: array context
    public BoundContext createChildArrayContext() {
        return new BoundContext(this, 1, -1);
    }

    // type 2: object context
    public BoundContext createChildObjectContext() {
        return new BoundContext(this, 2, -1);
    }

    /**
     * A null parent yields a fresh root; any other StreamContext parent is wrapped with this
     * context's _dups, so the wrapper copies that parent's name and value.
     */
    public BoundContext clearAndGetParent()
    {
        StreamContext p = _parent;
        if (p instanceof BoundContext) {
            return (BoundContext) p;
        }
        if (p == null) {
            return new BoundContext();
        }
        return new BoundContext(p, _dups);
    }

    public void setCurrentName(String name)
    {
        _currentName = name;
    }

}
