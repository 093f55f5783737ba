/*
 * Holds three fixed arrays, primary and secondary SerializerResolver properties and
 * ElementTransformer references, and exposes them as iterables and emptiness checks. The
 * constructor replaces any null array with a shared empty one, so the fields are never null and
 * the accessors need no null checks. The no-argument constructor gives a bundle with all three
 * arrays empty.
 */
package unnamed;

import com.fasterxml.jackson.databind.util.ArrayIterator;

import java.io.Serializable;

public final class PropertyBundle implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final static SerializerResolver[] EMPTY_PROPERTIES = new SerializerResolver[0];
	public final static ElementTransformer[] EMPTY_REFERENCES = new ElementTransformer[0];

	public final SerializerResolver[] _primaryProperties;

	public final SerializerResolver[] _secondaryProperties;
	public final ElementTransformer[] _references;

	public PropertyBundle() {
		this(null, null, null);
	}

	public PropertyBundle(SerializerResolver[] primaryProps,
			SerializerResolver[] secondaryProps,
			ElementTransformer[] references)
	{
		// A non-null array is stored as given, not copied, so later changes by the caller show
		// through.
		_primaryProperties = (primaryProps == null) ? EMPTY_PROPERTIES : primaryProps;
		_secondaryProperties = (secondaryProps == null) ? EMPTY_PROPERTIES : secondaryProps;
		_references = (references == null) ? EMPTY_REFERENCES : references;
	}

	public boolean hasSecondaryProperties() {
		return _secondaryProperties.length > 0;
	}

	public boolean hasReferences() {
		return _references.length > 0;
	}

	public Iterable<SerializerResolver> getSecondaryProperties() {
		return new ArrayIterator<>(_secondaryProperties);
	}

	public Iterable<ElementTransformer> getReferences() {
		return new ArrayIterator<>(_references);
	}

	public Iterable<SerializerResolver> getPrimaryProperties() {
		return new ArrayIterator<>(_primaryProperties);
	}
}
