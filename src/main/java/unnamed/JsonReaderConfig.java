/*
 * Holds deserialization settings on top of the shared mapper configuration: a bitmask of enabled
 * DeserializationFeature values, a value factory, a linked list of problem handlers, and two value
 * and mask pairs applied to a parser. All fields are final, and withFeatureFlags returns a new
 * copy instead of changing this one. resolveValueHandler picks a type deserializer from
 * annotations or, failing that, a default. isUnwrapRootValue lets an explicit root type override
 * the feature flag.
 */
package unnamed;

import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.Collection;

public final class JsonReaderConfig
    extends MapperConfigBase<DeserializationFeature,JsonReaderConfig>
{
    private static final long serialVersionUID = 2;

    /**
     * Bitmask of the enabled {@link DeserializationFeature}s
     */
    public final int featureFlags2;

    public final ValueFactory defaultValueLookup;

    /**
     * Null in a config built from the base settings; copies take the source's list.
     */
    public final LinkedNode<ProblemHandler> filterProvider;

    /**
     * Parser feature values and the mask of the ones to change
     */
    public final int bitValues, bitMask;

    /**
     * Format feature values and the mask of the ones to change
     */
    public final int altBitValues, altBitMask;

    /*
    /**********************************************************
    /* Constructors
    /**********************************************************
     */

    public JsonReaderConfig(DatabindConfig base, CollectorFactory mixins,
            FallbackClassResolver rootNames, TypeRegistry subtypes,
            SerializerSettings classIntr)
    {
        super(base, mixins, rootNames, subtypes,
                classIntr);
        // Starts from each DeserializationFeature's default state; the zero masks mean
        // applyBitMasks changes nothing on a parser.
        featureFlags2 = BaseMapperConfig.collectFeatureDefaults(DeserializationFeature.class);
        defaultValueLookup = ValueFactory.defaultInstance;
        filterProvider = null;
        bitValues = bitMask = 0;
        altBitValues = altBitMask = 0;
    }

    public JsonReaderConfig(JsonReaderConfig src, int mapperFeatures, int deserFeatures,
            int bitValues, int bitMask,
            int altBitValues, int altBitMask)
    {
        // Mapper features go to the base class and deserialization features to featureFlags2; the
        // value factory and handlers are taken from src.
        super(src, mapperFeatures);
        this.featureFlags2 = deserFeatures;

        this.defaultValueLookup = src.defaultValueLookup;
        this.filterProvider = src.filterProvider;
        this.bitValues = bitValues;
        this.bitMask = bitMask;
        this.altBitValues = altBitValues;
        this.altBitMask = altBitMask;
    }

    @Override
    public final JsonReaderConfig withFeatureFlags(int newFeatureFlags) {
        // Replaces only the mapper features handed to the base; the deserialization bitmask and
        // both parser pairs are copied from this instance.
        return new JsonReaderConfig(this,
                newFeatureFlags, featureFlags2,
                bitValues, bitMask, altBitValues, altBitMask);
    }

    public TypeDeserializer resolveValueHandler(TypeDescriptor baseType)
    {
        final AnnotatedClass ac = introspectClass(baseType.getRawClass()).getAnnotations();

        // Annotations are checked first. Subtypes are collected only for an annotated type, so a
        // default deserializer is built with null subtypes, and null is returned when neither
        // source gives a config.
        TypeCodecConfig ati = getAnnotationIntrospector().findTypeCodec(this, ac, baseType);
        Collection<NamedType> subtypes = null;

        if (ati == null) {
            ati = getDefaultDeserializer(baseType);
            if (ati == null) {
                return null;
            }
        } else {
            // ... if annotation-based configuration, may have types to resolve
            subtypes = getSubtypeResolver().collectSubtypes(this, ac);
        }
        return ati.buildSerializer(this, baseType, subtypes);
    }

    /*
    /**********************************************************
    /* Accessors
    /**********************************************************
     */

    public final int getFeatureFlags() { return featureFlags2; }

    public final ValueFactory getDefaultValueLookup() { return defaultValueLookup; }

    public final boolean hasFeature(DeserializationFeature f) {
        // True when the feature's bit is set: for mask 0b100 and flags 0b110, 0b110 & 0b100 is
        // 0b100, so the result is true.
        return (featureFlags2 & f.getMask()) != 0;
    }

    public LinkedNode<ProblemHandler> getFilterProvider() {
        return filterProvider;
    }

    /**
     * Applies the explicitly configured parser and format features to the given parser.
     */
    public void applyBitMasks(com.fasterxml.jackson.core.c_2 jp) {
        // Each pair is applied only when its mask is non-zero, so a config without explicit parser
        // or format settings leaves the parser as it came.
        if (bitMask != 0) {
            jp.L0(bitValues, bitMask);
        }
        if (altBitMask != 0) {
            jp.K0(altBitValues, altBitMask);
        }
    }

    /*
    /**********************************************************
    /* Attribute helpers
    /**********************************************************
     */

    public <T extends BeanIntrospection> T createCachedAttribute(TypeDescriptor contextType)
    {
        // Unchecked cast: the caller's T must match the attribute the context returns, or a
        // ClassCastException appears where the result is used.
        return (T) getContextAttributes().getCachedAttribute(this, contextType, this);
    }

    public <T extends BeanIntrospection> T createTransientAttribute(TypeDescriptor contextType)
    {
        return (T) getContextAttributes().getTransientAttribute(this, contextType, this);
    }

    public <T extends BeanIntrospection> T createScopedAttribute(TypeDescriptor contextType) {
        return (T) getContextAttributes().getScopedAttribute(this, contextType, this);
    }

    public boolean isUnwrapRootValue() {
        // An explicit root type decides on its own; the UNWRAP_ROOT_VALUE feature is consulted
        // only when no root type is set.
        if (rootType != null) {
            return !rootType.isEmptyWithoutNamespace();
        }
        return hasFeature(DeserializationFeature.UNWRAP_ROOT_VALUE);
    }
}
