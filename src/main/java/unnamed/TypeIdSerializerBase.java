/*
 * Fills in a missing type id on a qf7 definition through _idResolver before handing the definition
 * to the generator. g fills the id and then passes the definition to generator.R0, while h passes
 * it to S0 unchanged.
 */
package unnamed;

public abstract class TypeIdSerializerBase extends zp6
{
    public final CacheSerializer _idResolver;

    public final PropertyInfo _typeFactory;

    public TypeIdSerializerBase(CacheSerializer idRes, PropertyInfo typeFact)
    {
        _idResolver = idRes;
        _typeFactory = typeFact;
    }

    @Override
    public String b() { return null; }

    @Override
    public qf7 g(com.fasterxml.jackson.core.b_2 generator,
                 qf7 typeIdDef)
    {
        setTypeIdIfAbsent(typeIdDef);
        return generator.R0(typeIdDef);
    }

    @Override
    public qf7 h(com.fasterxml.jackson.core.b_2 generator,
                 qf7 typeIdDef)
    {
        return generator.S0(typeIdDef);
    }

    /**
     * Only a null c is filled: from a alone when b is null, otherwise from a with b as the type.
     */
    public void setTypeIdIfAbsent(qf7 typeIdDef) {
        if (typeIdDef.c == null) {
            Object value = typeIdDef.a;
            typeIdDef.c = (typeIdDef.b == null) ? idFromValue(value) : idFromValueAndType(value, typeIdDef.b);
        }
    }

    public String idFromValue(Object value)
    {
        String id = _idResolver.serialize(value);
        if (id == null) {
            // onUnknownType does nothing here, so a null id is returned and stored unchanged.
            onUnknownType(value);
        }
        return id;
    }

    public String idFromValueAndType(Object value, Class<?> type)
    {
        String id = _idResolver.serializeTyped(value, type);
        if (id == null) {
            onUnknownType(value);
        }
        return id;
    }

    /**
     * Empty hook that receives the value whose id could not be resolved.
     */
    public void onUnknownType(Object value) {
    }
}
