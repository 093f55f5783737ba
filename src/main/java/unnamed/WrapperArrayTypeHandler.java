/*
 * Type-id serializer that reports the WRAPPER_ARRAY inclusion mode and creates per-property
 * copies.
 */
package unnamed;

public class WrapperArrayTypeHandler extends TypeIdSerializerBase {
    public WrapperArrayTypeHandler(CacheSerializer cacheSerializer, PropertyInfo propertyInfo) {
        super(cacheSerializer, propertyInfo);
    }

    @Override
    public TypeInfo.TypeInclusionMode getInclusion() {
        return TypeInfo.TypeInclusionMode.WRAPPER_ARRAY;
    }

    @Override
    public WrapperArrayTypeHandler forProperty(PropertyInfo propertyInfo) {
        // Returns itself when typeFactory is the very object passed in; otherwise builds a new
        // handler from idResolver and that property.
        return this.typeFactory == propertyInfo ? this : new WrapperArrayTypeHandler(this.idResolver, propertyInfo);
    }
}
