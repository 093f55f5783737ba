/*
 * Keeps a field name, and on serialize passes itself and that name to the context's o0 call,
 * always returning null.
 */
package unnamed;

public class NamedFieldSerializer extends ScalarDeserializer<Object>
{
    private static final long serialVersionUID = 1L;

    public final String name;

    public NamedFieldSerializer(String fieldName) {
        super(Object.class);
        name = fieldName;
    }

    @Override
    public Object serialize(com.fasterxml.jackson.core.c_2 jp, xn1 ctxt) {
        ctxt.o0(this, name);
        return null;
    }

}
