/*
 * Lets the r65 base handle AtomicReference by exposing the wrapped value: x and y both read the
 * reference's current content at call time, and z tests that content for null. B and C make new
 * instances through the copying constructor. B keeps d, e, f and g and takes the new suppression
 * settings. C takes the new prop, vts, ser and unwrapper and keeps l and u.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * References simply delegate to the contained value.
 */
public class AtomicReferenceSerializer
        extends r65<AtomicReference<?>>
{
    private static final long serialVersionUID = 1L;

    public AtomicReferenceSerializer(p65 pb,
            boolean staticTyping, zp6 vts,
            ph3<Object> ser)
    {
        super(pb, staticTyping, vts, ser);
    }

    @Override
    public r65<AtomicReference<?>> B(Object suppressableValue, boolean suppressNulls) {
        return new AtomicReferenceSerializer(this,
                d, e, f, g, suppressableValue, suppressNulls);
    }

    @Override
    public r65<AtomicReference<?>> C(hm prop,
            zp6 vts, ph3<?> ser, ag4 unwrapper) {
        return new AtomicReferenceSerializer(this,
                prop, vts, ser, unwrapper, l, u);
    }

    @Override
    public Object x(AtomicReference<?> array) {
        return array.get();
    }

    @Override
    public Object y(AtomicReference<?> array) {
        return array.get();
    }

    @Override
    public boolean z(AtomicReference<?> array) {
        // A reference holding null reports false here, and a null reference itself makes get()
        // throw.
        return (array.get() != null);
    }

    public AtomicReferenceSerializer(AtomicReferenceSerializer base,
            hm prop, zp6 vts, ph3<?> ser, ag4 unwrapper,
            Object suppressableValue, boolean suppressNulls)
    {
        super(base, prop, vts, ser, unwrapper, suppressableValue, suppressNulls);
    }
}
