/*
 * A type deserializer that reports external-property type inclusion. It forwards all setup to
 * TypeDeserializerBase and can be rebound to another property.
 */
package unnamed;

public class ExternalTypeDeserializer extends TypeDeserializerBase {
	private static final long serialVersionUID = 1L;

	public ExternalTypeDeserializer(TypeDescriptor bt, CacheSerializer idRes, String typePropertyName, boolean typeIdVisible, TypeDescriptor defaultImpl) {
		super(bt, idRes, typePropertyName, typeIdVisible, defaultImpl);
	}

	@Override
	public TypeDeserializer withProperty(PropertyInfo property) {
		// The check compares references, so an identical property reuses this instance and any
		// other property gets a new copy.
		if (property == this.property) {
			return this;
		}
		return new ExternalTypeDeserializer(this, property);
	}

     /**
      * Copies the source configuration through the base class and binds the new property.
      */
     public ExternalTypeDeserializer(ExternalTypeDeserializer src, PropertyInfo property) {
        super(src, property);
    }

     @Override
     public boolean isExternal() {
        return true;
    }

    @Override
    public TypeInfo.TypeIdConfigEntry getTypeInclusion() {
         return TypeInfo.TypeIdConfigEntry.EXTERNAL_PROPERTY;
     }
}
