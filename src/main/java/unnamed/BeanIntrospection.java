/*
 * Abstract description of one bean type. It keeps the TypeDescriptor it was built for and leaves
 * every lookup to subclasses: constructors, methods, fields, accessors, annotations, converters,
 * ignored names, and inclusion or format settings. The three methods with bodies only forward,
 * either to the stored type or to the subclass's getAnnotations().
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BeanIntrospection {
	/**
	 * Set once in the constructor and never replaced; getType returns it as is, and getRawClass
	 * reads through it.
	 */
	public final TypeDescriptor type;

	public abstract Object createDefaultValue(boolean force);

	public abstract Constructor<?> findConstructor(Class<?>... parameterTypes);

	public abstract ValueInstantiator findNamedMethod(String name, Class<?>[] parameterTypes);

	public abstract Converter<Object, Object> getDeserializer();

	public abstract AnnotatedField getClassAnnotations();

	public abstract ObjectIdInfo getClassInfo();

	public abstract List<com.fasterxml.jackson.databind.introspect.a_2> getFields();

	public abstract Inclusion.IncludeValue applyInclusion(Inclusion.IncludeValue includeValue);

	public abstract Map<Object, AnnotatedMember> getAccessorsByName();

	public abstract Class<?> getBeanClass();

	public abstract ConversationType.ConversationTypeValue withFormatOverrides(ConversationType.ConversationTypeValue conversationTypeValue);

	public abstract Method findMethod(Class<?>... parameterTypes);

	public abstract AnnotatedClass getAnnotations();

	public abstract List<AnnotatedField> getAnnotatedFields();

	public abstract AnnotatedMember getPrimaryAccessor();

	public abstract List<ValueInstantiator> getAnnotatedMethods();

	public abstract AnnotationSource getBuilderInfo();

	public abstract List<com.fasterxml.jackson.databind.introspect.a_2> getConstructorParameters();

	public abstract BuilderSettings.BuilderNames getObjectIdInfo();

	public abstract Set<String> getIgnoredPropertyNames();

	public abstract AnnotatedMember getIdentityAccessor();

	public abstract Converter<Object, Object> getSerializer();

	public abstract AnnotatedMember getSetterAccessor();

	public abstract Class<?>[] getInterfaces();

	public abstract boolean isSerializable();

	public BeanIntrospection(TypeDescriptor type) {
		this.type = type;
	}

	/**
	 * Asks the subclass for its AnnotatedClass on every call and returns that object's
	 * isConcrete(); nothing is cached.
	 */
	public boolean isAnnotated() {
		return getAnnotations().isConcrete();
	}

	/**
	 * Comes from the stored descriptor, not from the abstract getBeanClass(), so the two answers
	 * rest on different sources.
	 */
	public Class<?> getRawClass() {
		return this.type.getRawClass();
	}

	public TypeDescriptor getType() {
		return this.type;
	}
}
