/*
 * A base for mapper configuration that pairs a shared settings object with an int bitmask of
 * enabled features. Feature checks mask that int, and most lookups forward to baseSettings or to
 * the type resolver it provides. Introspection chains constructType into
 * introspectClassAnnotations, passing this config to the subtype resolver. Per-type override
 * lookups are left abstract for subclasses, and the self-referencing type parameter T lets them
 * return their own type.
 */
package unnamed;

import com.fasterxml.jackson.databind.MapperFeature;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class MapperConfigBase2<T extends MapperConfigBase2<T>>
    implements SerializerFactory2.ClassMapper, Serializable
{
    private static final long serialVersionUID = 2L;

    /**
     * An empty conversion value that serves as the default when no per-type override applies.
     */
    public final static ConversionType.ConversionTypeValue DEFAULT_OVERRIDES;

    public final DatabindConfig baseSettings;

    /**
     * The bitmask that isEnabled tests against. It is fixed at construction, so a different
     * feature set requires a new config.
     */
    public final int featureFlags;

    static {
        Annotations.IncludeValue.empty();
        DEFAULT_OVERRIDES = ConversionType.ConversionTypeValue.empty();
    }

    public MapperConfigBase2(DatabindConfig baseSettings, int formatFeatures) {
        this.baseSettings = baseSettings;
        this.featureFlags = formatFeatures;
    }

    /**
     * Shares src's settings object but takes a fresh feature mask, so copies can differ only in
     * flags.
     */
    public MapperConfigBase2(MapperConfigBase2<T> src, int formatFeatures) {
        baseSettings = src.baseSettings;
        featureFlags = formatFeatures;
    }

    /**
     * ORs together getCount() from each checked enum constant. For example, constants with counts
     * 1, 2 and 4, of which the first and third are checked, give 1 | 4 = 5. An enum with none
     * checked yields 0.
     */
    public static <F extends Enum<F> & Checkable2> int calculateFeatures(Class<F> enumClass)
    {
        int values = 0;
        for (Checkable2 f : enumClass.getEnumConstants()) {
            if (f.isChecked()) {
                values |= f.getCount();
            }
        }
        return values;
    }

    public BeanIntrospection introspectClass(Class<?> valueType) {
        return introspectClassAnnotations(constructType(valueType));
    }

    public final boolean isAnnotationProcessingEnabled() {
        return isEnabled(MapperFeature.USE_ANNOTATIONS);
    }

    public final boolean canOverrideAccessModifiers() {
        return isEnabled(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);
    }

    /**
     * A feature counts as enabled when any bit of its Jackson mask, which is 1 << ordinal, is set
     * in featureFlags.
     */
    public final boolean isEnabled(MapperFeature f) {
        return (featureFlags & f.getMask()) != 0;
    }

    public final boolean shouldSortPropertiesAlphabetically() {
        return isEnabled(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY);
    }

    public abstract Boolean getDefaultPropertyInclusion();

    /**
     * The merge receives three inputs: the caller's default, the base type override's first policy
     * and the override type's second policy.
     */
    public Annotations.IncludeValue mergeOverrides(Class<?> baseType, Class<?> overrideType, Annotations.IncludeValue defaultValue) {
        return Annotations.IncludeValue.merge(defaultValue,
                findConfigOverride(baseType).getFirstPolicy(),
                findConfigOverride(overrideType).getSecondPolicy());
    }

    // first policy of the type's override, or the given default when it has none
    public Annotations.IncludeValue getDefaultInclusion(Class<?> baseType, Annotations.IncludeValue defaultValue) {
        Annotations.IncludeValue value = findConfigOverride(baseType).getFirstPolicy();
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public abstract Annotations.IncludeValue findMergeInfo(Class<?> type, Class<?> parentType);

    public final OutputBuffer getPropertyNamingStrategy() {
        return baseSettings.getInjectableValues();
    }

    public SerializerFactory2 getSubtypeResolver() {
        return baseSettings.getNodeFactory();
    }

    public abstract TypeResolver<?> findVisibilityChecker(Class<?> forType, AnnotatedClass ac);

    /**
     * The instance is built reflectively, and access modifiers are overridden only when the
     * CAN_OVERRIDE_ACCESS_MODIFIERS flag is set. The result is then cast to the serializer type.
     */
    public CacheSerializer serializerInstance(AnnotatedMember annotated, Class<? extends CacheSerializer> serClass)
    {
        getPropertyNamingStrategy();
        return (CacheSerializer) ClassUtil.createInstance(serClass,
                canOverrideAccessModifiers());
    }

    public TypeCodecConfig<?> deserializerInstance(AnnotatedMember annotated, Class<? extends TypeCodecConfig<?>> deserClass)
    {
        getPropertyNamingStrategy();
        return (TypeCodecConfig<?>) ClassUtil.createInstance(deserClass,
        		canOverrideAccessModifiers());
    }

    public SerializableText wrapString(String text) {
        return new SerializedText(text);
    }

    public NamingStrategy getNodeFactory() {
        return baseSettings.getIntrospector();
    }

    public TypeDescriptor refineSubtype(TypeDescriptor base, Class<?> subclass) {
        return getContextAttributes().specializeType(base, subclass);
    }

    final public TypeDescriptor constructType(Class<?> cls) {
        return getContextAttributes().constructType(cls);
    }

    /**
     * The config passes itself twice, once as the configuration and once as the ClassMapper it
     * implements.
     */
    public BeanIntrospection introspectClassAnnotations(TypeDescriptor forType) {
        return getSubtypeResolver().forMapping(this, forType, this);
    }

    public final DateFormat getDateFormat() {
        return baseSettings.getDateFormat();
    }

    public final TypeCodecConfig<?> getDefaultDeserializer(TypeDescriptor baseType) {
        return baseSettings.getHandlers();
    }

    public final Locale getLocale() { return baseSettings.getLocale(); }

    public final EncodingVariant getEncodingVariant() { return baseSettings.getEncodingVariant(); }

    public final TimeZone getTimeZone() { return baseSettings.getTimeZone(); }

    /**
     * With USE_ANNOTATIONS off, the fixed BaseTypeInfo.INSTANCE is returned in place of the
     * introspector from settings.
     */
    public com.fasterxml.jackson.databind.AnnotationIntrospector getAnnotationIntrospector() {
        return isEnabled(MapperFeature.USE_ANNOTATIONS)
                ? baseSettings.getMapperConfig()
                : BaseTypeInfo.INSTANCE;
    }

    public abstract Annotations.IncludeValue findSetterInfo(Class<?> type);

    public abstract ConversionType.ConversionTypeValue findFormatOverride(Class<?> type);

    public abstract JsonSetter.Value getDefaultEnumNames();

    public abstract ConversionOptions findConfigOverride(Class<?> type);

    public final TypeResolver2 getContextAttributes() {
        return baseSettings.getTypeResolver();
    }

}
