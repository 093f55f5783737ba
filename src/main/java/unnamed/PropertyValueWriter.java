/*
 * Serializes one value taken from a bean, with subclasses deciding how to get the value
 * (getPropertyValue), the value used for suppression checks (getSuppressionValue) and whether it
 * is included at all (isIncluded). Instances are configured by copying: createSerializer and
 * resolveContextual pick the value serializer, type serializer, name transformer and suppression
 * settings for a property, and they return this when nothing changed or a copy made by
 * withResolved or withSuppression. When no fixed value serializer was chosen, serialize and
 * isEmpty look one up from the value's runtime class through serializerForRuntimeType. That lookup
 * caches results in dynamicSerializers, the only field that changes after construction.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import unnamed.AnnotationIntrospector;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;

public abstract class PropertyValueWriter<T>
    extends AbstractJsonSerializer<T>
    implements SerializerFactory3
{
    private static final long serialVersionUID = 1L;

    /**
     * Sentinel held in suppressableValue meaning "suppress when the value serializer reports the
     * value as empty"; isEmpty compares it by identity, not with equals.
     */
    public static final Object MARKER_FOR_EMPTY = Annotations.Include.NON_EMPTY;

    /**
     * Declared type of the value; it drives the static-typing choice, the default value used for
     * NON_DEFAULT and the optional-type check used for NON_ABSENT.
     */
    public final TypeDescriptor member;

    /**
     * Cache from runtime class to serializer, filled by serializerForRuntimeType and replaced
     * through withEntry on each miss; it is transient, and a copy made by the copy constructor
     * starts from the base's cache.
     */
    public transient SerializerLookupMap dynamicSerializers;

    /**
     * Null when built by the first constructor; createSerializer passes the real property to
     * withResolved.
     */
    public final PropertyInfo property;

    public final TypeIdResolverBase typeSerializer;
    public final ValueSerializer<Object> valueSerializer;

    /**
     * Non-null means the writer unwraps its value (isUnwrapping), and then a null value writes
     * nothing at all.
     */
    public final NameTransformer nameTransformer;

    // Filtering

    public final Object suppressableValue;
    /**
     * Whether a null value counts as empty in isEmpty. It is read together with suppressableValue,
     * which holds null (nulls handled only by this flag), MARKER_FOR_EMPTY, a filter object, or a
     * default value compared with equals.
     */
    public final boolean suppressNulls;

    /**
     * Starting state before contextualization: no property, no name transformer, no suppression
     * and an empty runtime-type cache.
     */
    public PropertyValueWriter(PropertyBuilder l, boolean isStatic, TypeIdResolverBase typeSerializer,
            ValueSerializer<Object> valueSerializer)
    {
        super(l);
        member = l.getType();
        property = null;
        this.typeSerializer = typeSerializer;
        this.valueSerializer = valueSerializer;
        nameTransformer = null;
        suppressableValue = null;
        suppressNulls = false;
        dynamicSerializers = SerializerLookupMap.emptyMap();
    }

    /**
     * The checks run in a fixed order, so an earlier rule wins: a declared Object type is always
     * dynamic, a final or static-typing type is always static, then an annotation on the given
     * property can force either mode, and only then does the global USE_STATIC_TYPING setting
     * decide. The property used here is the parameter, not the field.
     */
    public boolean useStaticTyping(SerializerProvider provider, PropertyInfo property,
            TypeDescriptor declaredType)
    {
        if (declaredType.isJavaLangObject()) {
            return false;
        }
        if (declaredType.isFinalType()) {
            return true;
        }
        if (declaredType.isStaticTyping()) {
            return true;
        }

        // annotations on the property may force static or dynamic typing
        AnnotationIntrospector intr = provider.getAnnotationIntrospector();
        if ((intr != null) && (property != null) && (property.getMember() != null)) {
            SerializeOptions.Typing t = intr.findSerializationTyping(property.getMember());
            if (t == SerializeOptions.Typing.STATIC) return true;
            if (t == SerializeOptions.Typing.DYNAMIC) return false;
        }

        // otherwise the global setting decides
        return provider.isEnabled(MapperFeature.USE_STATIC_TYPING);
    }

    /**
     * Resolves the serializers for the given property, reuses or copies this writer, and then
     * applies the property's inclusion rule as suppression settings on the result.
     */
    @Override
    public ValueSerializer<?> createSerializer(SerializerProvider provider, PropertyInfo property)
    {
        TypeIdResolverBase typeSerializer = this.typeSerializer;
        if (typeSerializer != null) {
            // Binds the type serializer to the property; the identity check further down then
            // detects whether this produced a new instance.
            typeSerializer = typeSerializer.forProperty(property);
        }

        ValueSerializer<?> annSer =
                findSerializerFromAnnotation(provider, property);

        ValueSerializer<?> ser;

        // an annotated serializer is used as it is
        if (annSer == null) {
            ser = valueSerializer;
            if (ser == null) {
                // Under dynamic typing ser stays null, and the lookup is deferred to the runtime
                // class of each value in serialize and isEmpty.
                if (useStaticTyping(provider, property, member)) {
                    ser = serializerForMember(provider, member, property);
                }
            } else {
                // A serializer given at construction still has to be contextualized for this
                // property.
                ser = provider.handlePrimaryContextualization(ser, property);
            }
        } else {
            ser = annSer;
        }

        PropertyValueWriter<?> pvw;

        // Identity comparisons let an unchanged writer return itself instead of allocating a copy
        // on each contextualization.
        if ((this.property == property) && (this.typeSerializer == typeSerializer)
                && (this.valueSerializer == ser)
                ) {
            pvw = this;
        } else {
            pvw = withResolved(property, typeSerializer, ser, nameTransformer);
        }

        // inclusion settings of the property decide what gets suppressed
        if (property != null) {
            final Annotations.IncludeValue inclV = property.resolveValueInfo(provider.getConfig(), getHandledType());

            if (inclV != null) {
                final Annotations.Include contentIncl = inclV.getInclude();

                // USE_DEFAULTS skips the whole block, so no withSuppression copy is made and the
                // suppression settings carried by pvw stay as they are.
                if (contentIncl != Annotations.Include.USE_DEFAULTS) {
                    Object valueToSuppress;
                    boolean suppressNulls;

                    switch (contentIncl) {
                    case NON_DEFAULT:
                        // An array default is wrapped by arrayKey because arrays inherit
                        // identity-based equals, and isEmpty compares the suppressable value with
                        // equals.
                        valueToSuppress = TypeDefaults.getDefaultValue(member);
                        if ((valueToSuppress != null) && valueToSuppress.getClass().isArray()) {
                            valueToSuppress = PrimitiveArrayPools.arrayKey(valueToSuppress);
                        }
                        suppressNulls = true;
                        break;
                    case NON_ABSENT:
                        suppressNulls = true;
                        // For an optional type the marker makes an empty optional count as absent
                        // through the serializer's isEmpty; for any other type only null is
                        // suppressed.
                        if (member.isOptionalType()) {
                            valueToSuppress = MARKER_FOR_EMPTY;
                        } else {
                            valueToSuppress = null;
                        }
                        break;
                    case NON_EMPTY:
                        valueToSuppress = MARKER_FOR_EMPTY;
                        suppressNulls = true;
                        break;
                    case CUSTOM:
                        // The filter object built from the annotation's filter class becomes the
                        // suppressable value, so isEmpty later calls its equals with each value;
                        // when no filter instance is returned, only nulls are suppressed.
                        valueToSuppress = provider.getFilterInstance(null, inclV.getFilter());
                        if (valueToSuppress == null) {
                            suppressNulls = true;
                        } else {
                            // the filter also decides whether nulls are suppressed
                            suppressNulls = provider.isFilteredOut(valueToSuppress);
                        }
                        break;
                    case NON_NULL:
                        valueToSuppress = null;
                        suppressNulls = true;
                        break;
                    // Any other inclusion value, such as ALWAYS, suppresses nothing, not even
                    // null.
                    default:
                        valueToSuppress = null;
                        suppressNulls = false;
                        break;
                    }

                    // The comparison is by identity, so a default value equal to the current one
                    // but held in a different object still makes a new copy.
                    if ((suppressableValue != valueToSuppress) || (this.suppressNulls != suppressNulls)) {
                        pvw = pvw.withSuppression(valueToSuppress, suppressNulls);
                    }
                }
            }
        }
        return pvw;
    }

    /**
     * Example traces: with NON_NULL (null, true) a null value gives true and any other value false
     * at the second check; with NON_EMPTY the serializer's own isEmpty decides; with NON_DEFAULT
     * and a default of 0 the result is 0.equals(value). A bean excluded by isIncluded is always
     * reported empty.
     */
    @Override
    public boolean isEmpty(SerializerProvider provider, T bean) {
        // First: if excluded, "empty"
        if (!isIncluded(bean)) {
            return true;
        }
        // The value checked here comes from getSuppressionValue, which may differ from the one
        // serialize writes.
        Object valueToSuppress = getSuppressionValue(bean);

        if (valueToSuppress == null) {
            return suppressNulls;
        }
        if (suppressableValue == null) {
            return false;
        }
        ValueSerializer<Object> ser = this.valueSerializer;
        if (ser == null) {
            try {
                // the lookup declares no checked exception; this keeps the catch below legal
                if (false) {
                    throw (JsonMappingException) null;
                }
                ser = serializerForRuntimeType(provider, valueToSuppress.getClass());
            } catch (JsonMappingException e) {
                // The method signature declares no checked exception, so a lookup failure is
                // rethrown as the unchecked RuntimeJsonMappingException.
                throw new RuntimeJsonMappingException(e);
            }
        }
        if (suppressableValue == MARKER_FOR_EMPTY) {
            return ser.isEmpty(provider, valueToSuppress);
        }
        return suppressableValue.equals(valueToSuppress);
    }

    @Override
    public boolean isUnwrapping() {
        // Unwrapping is signalled by the presence of a name transformer alone.
        return (nameTransformer != null);
    }
    
    /**
     * Writes the bean's value through the configured serializer, or one found for its runtime
     * class, adding type information when a type serializer is set.
     */
    @Override
    public void serialize(T bean, JsonGenerator gen, SerializerProvider provider)
    {
        final Object value = getPropertyValue(bean);
        if (value == null) {
            // with a name transformer nothing is written for null
            if (nameTransformer == null) {
                // Without a name transformer a null value is still written through the provider's
                // null handling; an unwrapped null produces no output.
                provider.defaultSerializeNull(gen);
            }
            return;
        }

        // Otherwise, get serializer to delegate to:
        ValueSerializer<Object> ser = valueSerializer;
        if (ser == null) { // to base it on runtime type
            // The serializer for the runtime class is cached, so later values of the same class
            // skip the provider lookup.
            ser = serializerForRuntimeType(provider, value.getClass());
        }
        
        TypeIdResolverBase typeSer = typeSerializer;
        if (typeSer == null) {
            ser.serialize(value, gen, provider);
            return;
        }
        
        // With a type serializer the value is written with type information, through
        // serializeWithType on the value serializer.
        ser.serializeWithType(value, gen, provider, typeSer);
    }

    /**
     * Same path as serialize, but the type serializer passed by the caller is used instead of the
     * typeSerializer field.
     */
    @Override
    public void serializeWithType(T bean, JsonGenerator gen, SerializerProvider provider,
            TypeIdResolverBase typeSrializer)
    {
        final Object value = getPropertyValue(bean);
        if (value == null) {
            if (nameTransformer == null) {
                provider.defaultSerializeNull(gen);
            }
            return;
        }

        // See if we need to resolve serializer yet
        ValueSerializer<Object> ser = valueSerializer;
        if (ser == null) {
            ser = serializerForRuntimeType(provider, value.getClass());
        }
        ser.serializeWithType(value, gen, provider, typeSrializer);
    }

    /**
     * The value serializer is unwrapped with the incoming transformer alone; the writer's own
     * transformer, if any, is chained after it and stored in the copy.
     */
    @Override
    public ValueSerializer<T> resolveContextual(NameTransformer unwrapper)
    {
        ValueSerializer<Object> ser = valueSerializer;
        if (ser != null) {
            ser = ser.resolveContextual(unwrapper);
        }
        NameTransformer nameTransformer = this.nameTransformer;
        if (nameTransformer != null) {
            unwrapper = NameTransformer.chain(unwrapper, nameTransformer);
        }
        PropertyValueWriter<?> pvw;
        if ((this.valueSerializer == ser)
                && (this.nameTransformer == unwrapper)) {
            pvw = this;
        } else {
            pvw = withResolved(property, typeSerializer, ser, unwrapper);
        }
        // Unchecked cast: the copy comes from withResolved typed as a wildcard and is returned
        // under the caller's type parameter.
        return (ValueSerializer<T>) pvw;
    }

    /**
     * On a cache miss the serializer is found by raw class for this property, wrapped with the
     * name transformer when unwrapping, and stored, so each class is resolved once per writer and
     * its copies.
     */
    public final ValueSerializer<Object> serializerForRuntimeType(SerializerProvider provider,
            Class<?> runtimeType)
    {
    	ValueSerializer<Object> ser = dynamicSerializers.lookup(runtimeType);
        if (ser == null) {
            ser = serializerForRawType(provider, runtimeType, property);
            if (nameTransformer != null) {
                ser = ser.resolveContextual(nameTransformer);
            }
            dynamicSerializers = dynamicSerializers.withEntry(runtimeType, ser);
        }
        return ser;
    }

    public final ValueSerializer<Object> serializerForMember(SerializerProvider provider,
    		TypeDescriptor declaredType, PropertyInfo propertyInfo) {
    	// Contextual lookup by declared type, used when static typing is chosen in
    	// createSerializer.
    	return provider.findContextualValueSerializer(declaredType, propertyInfo);
    }

    public final ValueSerializer<Object> serializerForRawType(SerializerProvider provider,
    		Class<?> rawType, PropertyInfo propertyInfo) {
        // Lookup by raw class; used only by serializerForRuntimeType.
        return provider.findValueSerializer(rawType, propertyInfo);
    }

    /**
     * Copies the value type and the serializer cache from the base;
     * everything else is given.
     */
    public PropertyValueWriter(PropertyValueWriter<?> base,
            PropertyInfo property,
            TypeIdResolverBase typeSer, ValueSerializer<?> ser,
            NameTransformer unwrapper, Object suppressableValue, boolean suppressNulls)
    {
        super(base);
        member = base.member;
        // Carrying the cache over lets a copy reuse runtime-type lookups the base has already
        // made.
        dynamicSerializers = base.dynamicSerializers;

        this.property = property;

        typeSerializer = typeSer;
        valueSerializer = (ValueSerializer<Object>) ser;
        nameTransformer = unwrapper;
        this.suppressableValue = suppressableValue;
        this.suppressNulls = suppressNulls;
    }
    
    /**
     * False makes isEmpty report the bean's value as empty before any other check.
     */
    public abstract boolean isIncluded(T bean);

    /**
     * Returns the value to serialize for the bean.
     */
    public abstract Object getPropertyValue(T bean);

    /**
     * Returns the value checked to decide on suppression.
     */
    public abstract Object getSuppressionValue(T bean);
    
    /**
     * Creates a copy with the given property, type serializer, value serializer
     * and name transformer.
     */
    public abstract PropertyValueWriter<T> withResolved(PropertyInfo prop,
             TypeIdResolverBase typeSer, ValueSerializer<?> ser,
            NameTransformer unwrapper);

    /**
     * Creates a copy with the given suppression settings.
     */
    public abstract PropertyValueWriter<T> withSuppression(Object suppressableValue,
            boolean suppressNulls);
}
