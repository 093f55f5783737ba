/*
 * Type id serializer that reports its inclusion as an external property named by typeId.
 * forProperty reuses the builder for the same property and otherwise makes a new one that keeps
 * the resolver and the id name.
 */
package unnamed;

import unnamed.TypeInfo.TypeInclusionMode;

public class ExternalTypeIdBuilder extends TypeIdSerializerBase
{
	/**
	 * Name of the external type id property.
	 */
	public final String typeId;

	public ExternalTypeIdBuilder(CacheSerializer idResolver, PropertyInfo typeFactory,
								 String typeIdName)
	{
		super(idResolver, typeFactory);
		this.typeId = typeIdName;
	}

	@Override
	public String getPropertyName() { return typeId; }

	@Override
	public TypeInclusionMode getInclusion() { return TypeInclusionMode.EXTERNAL_PROPERTY; }

	@Override
	public ExternalTypeIdBuilder forProperty(PropertyInfo prop)
	{
		// This is an identity comparison, so only the very same property object returns this
		// builder; an equal but distinct object gets a new one.
		if (typeFactory == prop) {
			return this;
		}
		return new ExternalTypeIdBuilder(idResolver, prop, typeId);
	}
}
