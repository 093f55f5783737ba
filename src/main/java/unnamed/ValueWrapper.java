package unnamed;

/**
 * Property holding a fixed value that is resolved through the context
 * and assigned to the member of an instance.
 */
public class ValueWrapper extends PropertyBase.BeanPropertyInfo {

	private static final long serialVersionUID = 1L;

	public final Object value;

	public ValueWrapper(
			final NamespacedString internalName,
			final TypeDescriptor typeDescriptor,
			final ed member,
			final Object value) {
		// The null argument and StatusInfo.FALSE_INSTANCE are fixed for every instance of this
		// class.
		super(internalName, typeDescriptor, null, member, StatusInfo.FALSE_INSTANCE);
		this.value = value;
	}

	public Object evaluate(
			final xn1 context,
			final Object instance) {
		return context.x(value, this, instance);
	}

	public void apply(
			final xn1 context,
			final Object instance) {
		// The value is evaluated through the context first. The result is then passed with the
		// instance to member.
		member.o(instance, evaluate(context, instance));
	}
}
