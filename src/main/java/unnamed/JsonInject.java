package unnamed;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that marks a property, method or parameter whose value is
 * to be injected, optionally identified by {@link #value()}.
 *
 * @see OptionalBoolean
 */
@Target({ ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonInject
{
	/**
	 * Optional id of the value to inject; an empty String means no id.
	 */
	public String value() default "";

	/**
	 * Setting that defines whether the input value may be used,
	 * as an {@link OptionalBoolean}.
	 */
	public OptionalBoolean useInput() default OptionalBoolean.DEFAULT;

	// Immutable pair of id and useInput. EMPTY is the shared instance for both being null.
	public static class InjectValue implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public final static InjectValue EMPTY = new InjectValue(null, null);

		/**
		 * Id to use for injection.
		 */
		public final Object injectId;

		/**
		 * Setting that defines whether to use the input value or not.
		 */
		public final Boolean useInput;

		public InjectValue(Object injectId,Boolean useInput)
		{
			this.injectId = injectId;
			this.useInput = useInput;
		}

		public static InjectValue create(Object injectId,Boolean useInput)
		{
			// An empty id is treated as no id, matching the annotation default of "".
			if ("".equals(injectId))
			{
				injectId = null;
			}
			if (isEmptyValue(injectId, useInput))
			{
				// Both parts null always yields the shared EMPTY rather than a new object.
				return EMPTY;
			}
			return new InjectValue(injectId, useInput);
		}

		public static InjectValue fromId(Object injectId)
		{
			return create(injectId, null);
		}

		public static InjectValue fromAnnotation(JsonInject ann)
		{
			return (ann == null) ? EMPTY : create(ann.value(), ann.useInput().asBoolean());
		}

		/**
		 * Method for getting identifier used
		 */
		public Object getInjectId() {
			return injectId;
		}

		public boolean hasInjectId() {
			return (injectId != null);
		}

		/**
		 * Returns this when the id is unchanged, covering both null and equal ids. useInput is
		 * always kept.
		 */
		public InjectValue withInjectId(Object newId)
		{
			if (newId == null) {
				if (this.injectId == null) return this;
			} else if (newId.equals(this.injectId)) {
				return this;
			}
			return new InjectValue(newId, useInput);
		}

		@Override
		public int hashCode() {
			// Sums the component hashes starting at 1, so it stays consistent with equals.
			int hash = 1;
			if (injectId != null) hash += injectId.hashCode();
			if (useInput != null) hash += useInput.hashCode();
			return hash;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (o == null) return false;
			// The exact class is required, so subclass instances are never equal.
			if (o.getClass() == InjectValue.class) {
				InjectValue other = (InjectValue) o;
				if (OptionalBoolean.areEqual(useInput, other.useInput))
				{
					if (injectId == null) {
						return (other.injectId == null);
					}
					return injectId.equals(other.injectId);
				}
			}
			return false;
		}

		@Override
		public String toString() {
			return String.format("JacksonInject.Value(id=%s,useInput=%s)", injectId, useInput);
		}

		public static boolean isEmptyValue(Object injectId, Boolean useInput)
		{
			return (injectId == null) && (useInput == null);
		}
	}
}
