/*
 * Wraps a DelegatingSerializer so that the provider's active view decides how a value is written.
 * wrap picks a single-type or a multi-type wrapper. Each wrapper sends normal output to the
 * delegate when there is no active view or the view is one of its types or a subtype. Otherwise it
 * calls the delegate's omitted-field or placeholder methods. Renaming and serializer assignment
 * are forwarded to the delegate, so the wrapper holds only the delegate and its types.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

public abstract class SerializerWrappers
{
	/**
	 * Factory method, needed for handling details of constructing appropriate
	 * delegator instances.
	 */
	public static DelegatingSerializer wrap(DelegatingSerializer ser, Class<?>[] types)
	{
		// Exactly one type gets the single-type wrapper. Any other length, including an empty
		// array, gets the multi-type one, and a null array throws NullPointerException on length.
		// With an empty array, every non-null view fails to match.
		if (types.length == 1) {
			return new SingleTypeFilterSerializer(ser, types[0]);
		}
		return new MultiTypeFilterSerializer(ser, types);
	}

	/*
	/**********************************************************************
	/* Implementations
	/**********************************************************************
	 */

	/**
	 * Delegator that filters out serialization of any type that is not included in
	 * the set of recognized types.
	 */
	public final static class SingleTypeFilterSerializer extends DelegatingSerializer
	{
		private static final long serialVersionUID = 1L;

		public final Class<?> _type;
		public final DelegatingSerializer _delegatee;

		public SingleTypeFilterSerializer(DelegatingSerializer delegatee, Class<?> type) {
			super(delegatee);
			_delegatee = delegatee;
			_type = type;
		}

		@Override
		public SingleTypeFilterSerializer withNameTransformer(NameTransformer unwrapper) {
			// Rebuilds the wrapper around the renamed delegate so the view filter survives
			// renaming.
			return new SingleTypeFilterSerializer(_delegatee.withNameTransformer(unwrapper), _type);
		}

		@Override
		public void assignSerializer(ValueSerializer<Object> ser) {
			_delegatee.assignSerializer(ser);
		}

		@Override
		public void assignNullSerializer(ValueSerializer<Object> ser) {
			_delegatee.assignNullSerializer(ser);
		}

		@Override
		public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider ctxt)
		{

			Class<?> type = ctxt.getActiveView();

			// Matches when the active view is _type or a subclass of it. With _type Public and
			// view Internal extending Public, the field is written. With _type Internal and view
			// Public, it is omitted.
			if (type == null || _type.isAssignableFrom(type)) {
				_delegatee.serializeAsField(bean, gen, ctxt);
			} else {
				_delegatee.serializeAsOmittedField(bean, gen, ctxt);
			}
		}

		@Override
		public void serializeAsElement(Object bean, JsonGenerator gen, SerializerProvider ctxt) {

			Class<?> type = ctxt.getActiveView();

			if (type == null || _type.isAssignableFrom(type)) {
				_delegatee.serializeAsElement(bean, gen, ctxt);
			} else {
				// A non-matching element is not skipped but written through
				// serializeAsPlaceholder.
				_delegatee.serializeAsPlaceholder(bean, gen, ctxt);
			}
		}
	}

	/**
	 * Delegator that filters out serialization of any type that is not included in
	 * the set of recognized types.
	 */
	public final static class MultiTypeFilterSerializer extends DelegatingSerializer
	{
		private static final long serialVersionUID = 1L;

		public final Class<?>[] _types;
		public final DelegatingSerializer _delegatee;

		public MultiTypeFilterSerializer(DelegatingSerializer delegatee, Class<?>[] types) {
			super(delegatee);
			_delegatee = delegatee;
			_types = types;
		}

		/**
		 * A null view always matches. Otherwise it returns true on the first configured type the
		 * view is assignable to, and false when none fits.
		 */
		public final boolean matchesAnyType(Class<?> typeToTest)
		{
			// No type to test always matches.
			if (typeToTest == null)
			{
				return true;
			}

			for (int i = 0, len = _types.length; i < len; ++i) {
				if (_types[i].isAssignableFrom(typeToTest)) {
					return true;
				}
			}

			return false;
		}

		@Override
		public MultiTypeFilterSerializer withNameTransformer(NameTransformer unwrapper) {
			// Reuses the same _types array in the renamed copy.
			return new MultiTypeFilterSerializer(_delegatee.withNameTransformer(unwrapper), _types);
		}

		@Override
		public void assignSerializer(ValueSerializer<Object> ser) {
			_delegatee.assignSerializer(ser);
		}

		@Override
		public void assignNullSerializer(ValueSerializer<Object> ser) {
			_delegatee.assignNullSerializer(ser);
		}

		@Override
		public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider ctxt)
		{
			final Class<?> typeToTest = ctxt.getActiveView();

			if (matchesAnyType(typeToTest)) {

				_delegatee.serializeAsField(bean, gen, ctxt);

			} else {
				_delegatee.serializeAsOmittedField(bean, gen, ctxt);
			}
		}

		@Override
		public void serializeAsElement(Object bean, JsonGenerator gen, SerializerProvider ctxt)
		{
			final Class<?> typeToTest = ctxt.getActiveView();

			if (matchesAnyType(typeToTest)) {

				_delegatee.serializeAsElement(bean, gen, ctxt);

			} else {
				_delegatee.serializeAsPlaceholder(bean, gen, ctxt);
			}
		}
	}
}
