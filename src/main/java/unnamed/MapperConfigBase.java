/*
 * Holds the configuration state a mapper config builds on: feature bit flags, a type factory, a
 * mix-in resolver, a root name and class, and a provider of per-class overrides. Construction
 * starts from DEFAULT_FEATURE_FLAGS, and the copy constructor carries every reference across while
 * taking a new flag set. withFeaturesEnabled and withFeaturesDisabled compute the new mask and
 * call the subclass's withFeatureFlags only when a bit actually changes. Most lookups ask
 * _typeResolverProvider.getMixIn for the class first and fall back to the provider's global value
 * or a fixed default.
 */
package unnamed;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.MapperFeature;

/**
 * Shared base for mapper configurations: holds the mapper feature flags, per-type
 * config overrides and the default auto-detection settings.
 */
public abstract class MapperConfigBase<CFG extends Checkable2,
        T extends MapperConfigBase<CFG, T>>
        extends MapperConfigBase2<T> {
    /**
     * Starting feature mask for the first constructor, collected by MapperConfigBase2 from
     * MapperFeature.
     */
    public static final int DEFAULT_FEATURE_FLAGS
            = MapperConfigBase2.collectFeatureDefaults(MapperFeature.class);

    /**
     * Combining the five auto-detect bits lets getDefaultVisibilityChecker test them all with one
     * comparison and skip the five checks when all are enabled.
     */
    public static final int AUTO_DETECT_MASK
            = MapperFeature.AUTO_DETECT_FIELDS.getMask()
            | MapperFeature.AUTO_DETECT_GETTERS.getMask()
            | MapperFeature.AUTO_DETECT_IS_GETTERS.getMask()
            | MapperFeature.AUTO_DETECT_SETTERS.getMask()
            | MapperFeature.AUTO_DETECT_CREATORS.getMask()
            ;

    // Returned when no override exists for a type
    public static final ConversationOptions DEFAULT_PROPERTY_INFO = ConversationOptions.getDefault();

    /**
     * Used only by mapClass to resolve one class to another.
     */
    public final FallbackClassResolver _propertyNamingStrategy;

    public final CollectorFactory _typeFactory;

    public final MixInResolver _mixInResolver;

    /**
     * Null from the first constructor and copied by the second; when set, both findIntrospector
     * methods return it for every type without asking _mixInResolver.
     */
    public final NamespacedString _rootName;

    public final Class<?> _rootClass;

    /**
     * Starts empty and is only copied; per-type lookups in this class go to _typeResolverProvider
     * instead.
     */
    public final PersistentMap _configOverrides;

    /**
     * Source of the per-class overrides (getMixIn) and of the global defaults used when a class
     * has none.
     */
    public final SerializerSettings _typeResolverProvider;

    public MapperConfigBase(DatabindConfig base, CollectorFactory typeF,
                            FallbackClassResolver propertyNaming,
                            MixInResolver mixins,
                            SerializerSettings subtypeResolver) {
        // The flags start from DEFAULT_FEATURE_FLAGS whatever the base holds.
        super(base, DEFAULT_FEATURE_FLAGS);
        _propertyNamingStrategy = propertyNaming;
        _typeFactory = typeF;
        _mixInResolver = mixins;
        _rootName = null;
        _rootClass = null;
        _configOverrides = PersistentMap.empty();
        _typeResolverProvider = subtypeResolver;
    }

    public NamespacedString findIntrospectorFor(TypeDescriptor forType) {
        if (_rootName != null) {
            return _rootName;
        }
        return _mixInResolver.findForType(forType, this);
    }

    public NamespacedString findIntrospectorForClass(Class<?> cls) {
        if (_rootName != null) {
            return _rootName;
        }
        return _mixInResolver.findForClass(cls, this);
    }

    /**
     * Copies every reference from src unchanged; only the feature flags differ.
     */
    public MapperConfigBase(MapperConfigBase<CFG, T> src, int features) {
        super(src, features);
        _propertyNamingStrategy = src._propertyNamingStrategy;
        _typeFactory = src._typeFactory;
        _mixInResolver = src._mixInResolver;
        _rootName = src._rootName;
        _rootClass = src._rootClass;
        _configOverrides = src._configOverrides;
        _typeResolverProvider = src._typeResolverProvider;
    }

    public final Class<?> getRootClass() {
        return _rootClass;
    }

    public final PersistentMap getConfigOverrides() {
        return _configOverrides;
    }

    /**
     * A per-class pinned flag wins; otherwise the provider's global value is returned.
     */
    public Boolean findDefaultBoolean(Class<?> cls) {
        ConversationOptions overrides = _typeResolverProvider.getMixIn(cls);
        if (overrides != null) {
            Boolean b = overrides.getPinnedFlag();
            if (b != null) {
                return b;
            }
        }
        return _typeResolverProvider.getEnabled();
    }

    /**
     * Returns null when the class has no override or no notify policy, unlike findFormatOverride,
     * which falls back to DEFAULT_OVERRIDES.
     */
    public final SortPolicies.SortPolicy findFormatOverride2(Class<?> typeRaw) {
        ConversationOptions overrides = _typeResolverProvider.getMixIn(typeRaw);
        if (overrides != null) {
            SortPolicies.SortPolicy format = overrides.getNotifyPolicy();
            if (format != null) {
                return format;
            }
        }
        return null;
    }

    public final SortPolicies.SortPolicy findFormatOverrideFor(Class<?> baseType, AnnotatedClass ac) {
        AnnotationIntrospector intr = getAnnotationIntrospector();
        // With no annotation introspector, only the per-type override feeds the merge.
        SortPolicies.SortPolicy intrF = (intr == null) ? null : intr.J(ac);
        return SortPolicies.SortPolicy.merge(intrF, findFormatOverride2(baseType));
    }

    public final NotifyPolicies.InclusionOverride getDefaultSetterInfo() {
        return _typeResolverProvider.getPropertyInclusion();
    }

    /**
     * Each disabled feature replaces the checker with a copy whose mode is NONE; if only
     * AUTO_DETECT_SETTERS is off, the mask check fails and only the setter mode changes.
     */
    public final TypeResolver<?> getDefaultVisibilityChecker() {
        TypeResolver<?> vchecker = _typeResolverProvider.getTypeResolver();

        // Each disabled auto-detect feature switches the matching detection off
        if ((_featureFlags & AUTO_DETECT_MASK) != AUTO_DETECT_MASK) {
            if (!isEnabled(MapperFeature.AUTO_DETECT_FIELDS)) {
                vchecker = vchecker.withFieldMode(PinPolicies.Mode.NONE);
            }
            if (!isEnabled(MapperFeature.AUTO_DETECT_GETTERS)) {
                vchecker = vchecker.withGetterMode(PinPolicies.Mode.NONE);
            }
            if (!isEnabled(MapperFeature.AUTO_DETECT_IS_GETTERS)) {
                vchecker = vchecker.withIsGetterMode(PinPolicies.Mode.NONE);
            }
            if (!isEnabled(MapperFeature.AUTO_DETECT_SETTERS)) {
                vchecker = vchecker.withSetterMode(PinPolicies.Mode.NONE);
            }
            if (!isEnabled(MapperFeature.AUTO_DETECT_CREATORS)) {
                vchecker = vchecker.withCreatorMode(PinPolicies.Mode.NONE);
            }
        }
        return vchecker;
    }

    public final NamespacedString getRootIntrospector() {
        return _rootName;
    }

    public final CollectorFactory getTypeFactory() {
        return _typeFactory;
    }

    /**
     * ORs each mask in; with no args or no new bit it returns this, cast unchecked to T, so
     * callers get the same instance back.
     */
    public final T withFeaturesEnabled(MapperFeature... features) {
        int newSet = _featureFlags;
        for (MapperFeature f : features) {
            newSet |= f.getMask();
        }
        if (newSet == _featureFlags) {
            return (T) this;
        }
        return withFeatureFlags(newSet);
    }

    /**
     * Clears each feature's bits; as with enabling, an unchanged mask returns this instead of a
     * new config.
     */
    public final T withFeaturesDisabled(MapperFeature... features) {
        int newSet = _featureFlags;
        for (MapperFeature f : features) {
            newSet &= ~(f.getMask());
        }
        if (newSet == _featureFlags) {
            return (T) this;
        }
        return withFeatureFlags(newSet);
    }

    @Override
    public final Class<?> mapClass(Class<?> cls) {
        return _propertyNamingStrategy.resolveClass(cls);
    }

    @Override
    public final ConversationOptions findConfigOverride(Class<?> cls) {
        // Gives DEFAULT_PROPERTY_INFO instead of null when the class has no override.
        ConversationOptions overrides = _typeResolverProvider.getMixIn(cls);
        return (overrides == null) ? DEFAULT_PROPERTY_INFO : overrides;
    }

    @Override
    public final NotifyPolicies.InclusionOverride findMergeInfo(Class<?> cls1, Class<?> cls2) {
        // The base comes from cls2's second policy, and cls1's setter info, when present, is
        // layered over it with withOverrides.
        NotifyPolicies.InclusionOverride defaultInfo = findConfigOverride(cls2).getSecondPolicy();
        NotifyPolicies.InclusionOverride overrideInfo = findSetterInfo(cls1);
        if (overrideInfo == null) {
            return defaultInfo;
        }
        return overrideInfo.withOverrides(defaultInfo);
    }

    @Override
    public Boolean getDefaultPropertyInclusion() {
        return _typeResolverProvider.getEnabled();
    }

    @Override
    public final ConversationType.ConversationTypeValue findFormatOverride(Class<?> typeRaw) {
        ConversationOptions overrides = _typeResolverProvider.getMixIn(typeRaw);
        if (overrides != null) {
            ConversationType.ConversationTypeValue format = overrides.getPrimaryOption();
            if (format != null) {
                return format;
            }
        }
        return DEFAULT_OVERRIDES;
    }

    @Override
    public final NotifyPolicies.InclusionOverride findSetterInfo(Class<?> cls) {
        // Here the per-class first policy is the base and the provider's global inclusion is
        // layered over it; with no global value the per-class policy is returned as is.
        NotifyPolicies.InclusionOverride defaultInfo = findConfigOverride(cls).getFirstPolicy();
        NotifyPolicies.InclusionOverride overrideInfo = getDefaultSetterInfo();
        if (overrideInfo == null) {
            return defaultInfo;
        }
        return overrideInfo.withOverrides(defaultInfo);
    }

    @Override
    public final FilterPolicies.FilterPolicy getDefaultEnumNames() {
        return _typeResolverProvider.getVisibility();
    }

    @Override
    public final TypeResolver<?> findVisibilityChecker(Class<?> forType,
                                                       AnnotatedClass mutator) {
        // ok, first: start with defaults
        TypeResolver<?> vchecker = getDefaultVisibilityChecker();

        // then annotation-based overrides
        AnnotationIntrospector intr = getAnnotationIntrospector();
        if (intr != null) {
            // The introspector's result on the annotated class replaces the feature-based checker,
            // and the per-type filter policy is then applied on top of it.
            vchecker = intr.e(mutator, vchecker);
        }

        // and per-type overrides?
        ConversationOptions overrides = _typeResolverProvider.getMixIn(forType);
        if (overrides != null) {
            vchecker = vchecker.withFilterPolicy(overrides.getFilterPolicy());
        }

        return vchecker;
    }

    /**
     * Called by withFeaturesEnabled and withFeaturesDisabled only when the flag mask has changed.
     */
    public abstract T withFeatureFlags(int features);
}
