/*
 * Immutable name value with an optional namespace, compared by both parts. Factories map null or
 * empty names without a namespace to the shared EMPTY instance and intern other names through
 * StringPool, and readResolve keeps that mapping after deserialization. A lazily built
 * CharArrayProvider can be cached on the instance.
 */
package unnamed;

import java.io.Serializable;

public class NamespacedString
	implements Serializable
{
    private static final long serialVersionUID = 1L;

	/*
	 *************************************************
	 * Shared static instances
	 *************************************************
	 */
    public final static NamespacedString EMPTY = new NamespacedString("", null);

    /**
     * new String("") is a distinct object from the literal, so this equals EMPTY but is not the
     * same reference.
     */
    public final static NamespacedString EMPTY_COPY = new NamespacedString(new String(""), null);

    /*
     *************************************************
     * Configuration
     *************************************************
     */

    /**
     * Actual textual value of the name.
     */
    public final String _value;

    /**
     * Optional namespace label.
     */
    public final String _namespace;

    /*
     *************************************************
     * Construction
     *************************************************
     */

    public NamespacedString(String simpleName) {
    	this(simpleName, null);
    }

    public NamespacedString(String simpleName, String ns)
    {
        _value = ClassUtil.sanitize(simpleName);
        _namespace = ns;
    }

    /**
     * Factory method for a name without namespace.
     */
    public static NamespacedString fromString(String n) {
        // A null or zero-length name always yields the shared EMPTY; any other name is interned
        // first.
        if (n == null || n.length() == 0) {
            return EMPTY;
        }
        n = StringPool.instance.intern(n);
        return new NamespacedString(n, null);
    }
    /**
     * Factory method for a name with an optional namespace.
     */
    public static NamespacedString of(String n, String ns) {
        if (n == null) {
        	n = "";
        }
        // A null name becomes "", but EMPTY is returned only when there is also no namespace, so
        // of("", "x") builds a new instance.
        if (ns == null && n.length() == 0) {
            return EMPTY;
        }
        n = StringPool.instance.intern(n);
        return new NamespacedString(n, ns);
    }

    /*
     *************************************************
     * Public accessors
     *************************************************
     */

    /**
     * @return Value of the name
     */
    public String getValue() { return _value; }

    /**
     * Whether this name has a namespace or not
     */
    public boolean hasNamespace() { return (_namespace != null); }

    public boolean isNotEmpty() { return _value.length() > 0; }


    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        // The exact class is compared, so an instance of a subclass never equals a
        // NamespacedString.
        if (o.getClass() != NamespacedString.class) return false;
        NamespacedString other = (NamespacedString) o;

        // And beyond inequality of Class, match names.
        if (_value == null) {
            if (other._value != null) return false;
        } else if (!_value.equals(other._value)) return false;
        
        // Two null namespaces match; a null and a non-null namespace never do.
        if (_namespace == null) {
            return (other._namespace == null);
        }
        return _namespace.equals(other._namespace);
    }

    public boolean matchesValue(String str) {
        return _value.equals(str);
    }

    public NamespacedString normalized() {
        String str = _value;
        if (str.length() == 0) {
            return this;
        }
        String newStr = StringPool.instance.intern(str);
        // The reference comparison detects whether interning returned the same String; if so, this
        // instance is reused.
        return (newStr == str) ? this : new NamespacedString(newStr, _namespace);
    }

    // can only return 'true' if there is no expected namespace
    public boolean isEmptyWithoutNamespace() {
        return (_namespace == null) && _value.isEmpty();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal names hash alike; for example, a name with no
        // namespace hashes exactly as its value string.
        return (_namespace == null) ? _value.hashCode() : _namespace.hashCode() ^ _value.hashCode();
    }

    /**
     * Returns the cached resolver, creating it on first use.
     */
    public CharArrayProvider getOrCreateResolver(MapperConfig<?> config) {
        // The resolver is built once and cached. The config given on the first call decides it,
        // and later calls return the cached one whatever config they pass; a null config gives a
        // SerializedString of the value.
        CharArrayProvider resolver = cachedResolver;
        if (resolver == null) {
            resolver = (config == null)
                    ? new SerializedString(_value)
                    : config.toPropertyName(_value);
            this.cachedResolver = resolver;
        }
        return resolver;
    }

    public CharArrayProvider cachedResolver;

    public NamespacedString withValue(String str) {
        if (str == null) {
            str = "";
        }
        // A null value is treated as ""; the namespace is kept; an unchanged value returns this
        // instance.
        if (str.equals(_value)) {
            return this;
        }
        return new NamespacedString(str, _namespace);
    }
    // Post deserialization
    public Object readResolve() {
        // A deserialized name with no namespace and a null or empty value is replaced by the
        // shared EMPTY.
        if (_namespace == null && (_value == null || "".equals(_value))) {
            return EMPTY;
        }
        return this;
    }

    @Override
    public String toString()
    {
        if (_namespace == null) {
            return _value;
        }
        // For namespace "a" and value "b" this gives "{a}b".
        return "{"+_namespace+"}"+_value;
        
    }

}
