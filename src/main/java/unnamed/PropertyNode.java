/*
 * Describes a type id written under a named property: getInclusion reports PROPERTY, and
 * getPropertyName returns the label given at construction.
 */
package unnamed;

public class PropertyNode extends WrapperArrayTypeHandler
{
    public final String label;

    public PropertyNode(CacheSerializer idResolver, PropertyInfo property, String label)
    {
        super(idResolver, property);
        this.label = label;
    }

    @Override
    public String getPropertyName()
    {
        return label;
    }

    @Override
    public TypeIdConfig.TypeIdConfigEntry getInclusion()
    {
        return TypeIdConfig.TypeIdConfigEntry.PROPERTY;
    }

    @Override
    public PropertyNode forProperty(PropertyInfo prop)
    {
        // Reuses this instance when the property is unchanged, compared by reference; otherwise it
        // copies idResolver and label.
        if (property == prop) {
            return this;
        }
        return new PropertyNode(idResolver, prop, label);
    }
}
