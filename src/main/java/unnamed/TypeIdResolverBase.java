/*
 * Base for type-id writers. createTypeId maps the subclass's inclusion setting onto a new
 * WritableTypeId and fills in the property name for the property-based styles. The two variants at
 * the end run it and then add an extra value or a value class. Subclasses supply the inclusion,
 * the property name, per-property copies and the prefix and suffix writers.
 */
package unnamed;

public abstract class TypeIdResolverBase {
    public WritableTypeId createTypeId(Object obj, com.fasterxml.jackson.core.d_2 token) {
        WritableTypeId writableTypeId = new WritableTypeId(obj, token);
        // PROPERTY maps to METADATA_PROPERTY, EXISTING_PROPERTY to PAYLOAD_PROPERTY and
        // EXTERNAL_PROPERTY to PARENT_PROPERTY, and all three set id to getPropertyName(). The two
        // wrapper styles leave id unset. Any other inclusion calls TypeErrors.reportUnsupported;
        // if that returns, the object comes back with include unset.
        switch ( getInclusion()) {
            case PROPERTY:
                writableTypeId.include = WritableTypeId.TypeInclusion.METADATA_PROPERTY;
                writableTypeId.id = getPropertyName();
                break;
            case WRAPPER_ARRAY:
                writableTypeId.include = WritableTypeId.TypeInclusion.WRAPPER_ARRAY;
                break;
            case WRAPPER_OBJECT:
                writableTypeId.include = WritableTypeId.TypeInclusion.WRAPPER_OBJECT;
                break;
            case EXISTING_PROPERTY:
                writableTypeId.include = WritableTypeId.TypeInclusion.PAYLOAD_PROPERTY;
                writableTypeId.id = getPropertyName();
                break;
            case EXTERNAL_PROPERTY:
                writableTypeId.include = WritableTypeId.TypeInclusion.PARENT_PROPERTY;
                writableTypeId.id = getPropertyName();
                break;
            default:
                TypeErrors.reportUnsupported();
                break;
        }
        return writableTypeId;
    }

    public abstract TypeIdResolverBase forProperty(PropertyInfo propertyInfo);

    public abstract TypeIdConfig.TypeIdConfigEntry getInclusion();

    public abstract String getPropertyName();

    public abstract WritableTypeId writeTypePrefix(com.fasterxml.jackson.core.b_2 target, WritableTypeId writableTypeId);

    public abstract WritableTypeId writeTypeSuffix(com.fasterxml.jackson.core.b_2 target, WritableTypeId writableTypeId);

    /**
     * Runs createTypeId first, so the inclusion mapping above applies unchanged before extra is
     * attached.
     */
    public WritableTypeId createTypeIdWithValue(Object obj, com.fasterxml.jackson.core.d_2 token, Object extra) {
        WritableTypeId createTypeId = createTypeId(obj, token);
        createTypeId.extra = extra;
        return createTypeId;
    }

    public WritableTypeId createTypeIdWithClass(Object obj, Class<?> cls, com.fasterxml.jackson.core.d_2 token) {
        WritableTypeId createTypeId = createTypeId(obj, token);
        createTypeId.valueClass = cls;
        return createTypeId;
    }
}
