package unnamed;

/// Object id configuration: property name, scope, generator type
/// and resolver type.
public class ObjectIdInfo
{
	/**
	 * Instance that indicates that no object Id handling is needed.
	 */
	public final static ObjectIdInfo EMPTY = new ObjectIdInfo(PropertyName.EMPTY_COPY, Object.class, null, false, null);

	/**
	 * Logical name of id property.
	 */
	public final PropertyName propertyName;

	/**
	 * Class used to generate object ids and id sequence(s).
	 */
	public final Class<? extends BindingKeys<?>> generatorType;

	/**
	 * Resolver type to use; {@link PojoIdMap} when none is given.
	 */
	public final Class<? extends Attribute> resolverType;

	/**
	 * Scope to use for id.
	 */
	public final Class<?> scope;

	/**
	 * Flag for whether object Id should always be written
	 * and included with object, or only as property references
	 * are encountered. If true, will always be written and included;
	 * if false, only when necessary.
	 */
	public final boolean alwaysAsId;

	/*
	/**********************************************************************
	/* Life-cycle
	/**********************************************************************
	 */

	@SuppressWarnings("rawtypes")
	public ObjectIdInfo(PropertyName prop, Class<?> scope,
	                    Class<? extends BindingKeys<?>> gen,
	                    Class<? extends Attribute> resolver)
	{
		// Without this flag, ids are written only where needed, never always.
		this(prop, scope, gen, false, resolver);
	}

	public ObjectIdInfo(PropertyName prop, Class<?> scope,
	                       Class<? extends BindingKeys<?>> gen,
	                       boolean alwaysAsId,
	                       Class<? extends Attribute> resolver)
	{
		propertyName = prop;
		this.scope = scope;
		generatorType = gen;
		this.alwaysAsId = alwaysAsId;
		// A null resolver falls back to PojoIdMap, so getResolverType never returns null; EMPTY
		// gets PojoIdMap this way too.
		resolverType = (resolver == null) ? PojoIdMap.class : resolver;
	}

	public static ObjectIdInfo empty() {
		// This always returns the same shared EMPTY instance, whose fields are all final.
		return EMPTY;
	}

	/*
	/**********************************************************************
	/* Accessors
	/**********************************************************************
	 */

	public boolean isAlwaysAsId() {
		return alwaysAsId;
	}

	public Class<? extends BindingKeys<?>> getGeneratorType() {
		return generatorType;
	}

	public PropertyName getPropertyName() {
		return propertyName;
	}

	public Class<? extends Attribute> getResolverType() {
		return resolverType;
	}

	public Class<?> getScope() {
		return scope;
	}

	/*
	/**********************************************************************
	/* Fluent copy methods
	/**********************************************************************
	 */

	/**
	 * @param newState New value for configuration flag; true if Object ID should always be written
	 *
	 * @return This instance if the flag is unchanged, otherwise a newly configured ObjectIdInfo
	 */
	public ObjectIdInfo withAlwaysAsId(boolean newState) {
		// An unchanged flag returns this same object, so callers may get back the instance they
		// passed in.
		if (alwaysAsId == newState) {
			return this;
		}
		// Every other field is carried over, including the resolver already defaulted at
		// construction.
		return new ObjectIdInfo(propertyName, scope, generatorType, newState, resolverType);
	}

	/*
	/**********************************************************************
	/* Standard methods
	/**********************************************************************
	 */

	@Override
	public String toString() {
		// The resolver type is not included in this text.
		return "ObjectIdInfo: propName=" + propertyName + ", scope=" + ExceptionUtil.className(scope) + ", generatorType=" + ExceptionUtil.className(generatorType) + ", alwaysAsId=" + alwaysAsId;
	}
}
