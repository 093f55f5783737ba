package unnamed;

import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * 직렬화 설정을 담고있는 클래스
 */
public final class SerializationSettings
    extends MapperConfigBase<SerializationFeature, SerializationSettings>
{
    private static final long serialVersionUID = 1L;

    /**
     * Every instance ends up with this handler: the first constructor sets it and the copy
     * constructor takes src's.
     */
    public final static JsonTokenHandler DEFAULT_HANDLER = new DefaultTokenHandler();

    /*
    /**********************************************************
    /* Instance fields
    /**********************************************************
     */

    /**
     * Bitfield that indicates set of on/off serialization features.
     *
     * @see SerializationFeature
     */
    public final int _serFeatures;

    /**
     * Neither constructor assigns this field, so it stays null until set directly.
     */
    public AttributeProvider _attributes;

    /**
     * Handler returned (or instantiated) by {@link #getUnwrappedHandler()}.
     */
    public final JsonTokenHandler _handler;

    public final int _formatWriteFeatures;
    public final int _formatWriteFeaturesToChange;
    public final int _generatorFeatures;
    public final int _generatorFeaturesToChange;

    /*
    /**********************************************************
    /* Life-cycle: constructors
    /**********************************************************
     */

    public SerializationSettings(DatabindConfig config,
            CollectorFactory f, FallbackClassResolver cr,
            NameLookup tr,
            SerializerSettings defaults)
    {
        super(config, f, cr, tr, defaults);
        _serFeatures = MapperConfigBase2.calculateFeatures(SerializationFeature.class);
        _handler = DEFAULT_HANDLER;
        _formatWriteFeatures = 0;
        _formatWriteFeaturesToChange = 0;
        _generatorFeatures = 0;
        _generatorFeaturesToChange = 0;
    }

    public SerializationSettings(SerializationSettings src, int mapperFeatures, int serFeatures,
            int formatWriteF, int formatWriteFChanged,
            int generatorF, int generatorFChanged)
    {
        super(src, mapperFeatures);
        _serFeatures = serFeatures;
        // read from the source but not carried over to this instance
        AttributeProvider attributes = src._attributes;
        _handler = src._handler;
        _formatWriteFeatures = formatWriteF;
        _formatWriteFeaturesToChange = formatWriteFChanged;
        _generatorFeatures = generatorF;
        _generatorFeaturesToChange = generatorFChanged;
    }

    /*
    /**********************************************************
    /* Factory method impls
    /**********************************************************
     */

    @Override
    public final SerializationSettings withFeatureFlags(int mapperFeatureFlags) {
        // Only the mapper feature flags change. Serialization, format and generator masks carry
        // over, while _attributes does not.
        return new SerializationSettings(this, mapperFeatureFlags, _serFeatures,
                _formatWriteFeatures, _formatWriteFeaturesToChange,
                _generatorFeatures, _generatorFeaturesToChange);
    }

    /*
    /**********************************************************
    /* Accessors
    /**********************************************************
    */

    public JsonTokenHandler getUnwrappedHandler() {
        // An InstanceFactory yields a new handler on each call; any other handler is returned
        // shared.
        return (_handler instanceof InstanceFactory)
                ? (JsonTokenHandler) ((InstanceFactory)_handler).createInstance()
                : _handler;
    }

    public AttributeProvider getAttributes() {
        return _attributes;
    }

    /*
    /******************************************************
    /* Introspection methods
    /******************************************************
     */

    /**
     * Introspects the given type with this configuration.
     */
    public <T extends BeanIntrospection> T buildInstance(TypeDescriptor type) {
        // Unchecked cast: the caller's T must match what introspect returns, or a
        // ClassCastException surfaces at the caller.
        return (T) getIntrospector().introspect(this, type, this);
    }

    /*
    /**********************************************************
    /* Feature support
    /**********************************************************
     */

    /**
     * Accessor method for testing what is the state of specified
     * {@link SerializationFeature}.
     *
     * @param feature Feature to check
     *
     * @return {@code True} if given feature is enabled; {@code false} if not
     */
    public final boolean hasFeature(SerializationFeature feature) {
        // True when any bit of the feature's mask is set in _serFeatures.
        return (_serFeatures & feature.getMask()) != 0;
    }
}
