/*
 * Describes one bean property and works out its effective format and inclusion settings by merging
 * config-level defaults with annotations found on the property's member. BeanPropertyInfo holds
 * the name, type, metadata and member and does the merging. EmptyPropertyInfo answers for no real
 * property, returning empty constants, an empty name or null.
 */
package unnamed;

import com.fasterxml.jackson.databind.AnnotationIntrospector;

import java.io.Serializable;

public interface PropertyInfo extends Named {
	/**
	 * Shared empty type value, created once when the interface is initialized.
	 */
	ConversationType.ConversationTypeValue EMPTY_TYPE = new ConversationType.ConversationTypeValue();
	// Runs IncludeValue's static setup when this interface is initialized
	boolean initialized = initialize();

	public static boolean initialize() {
		Annotations.IncludeValue.initialize();
		return true;
	}

	ConversationType.ConversationTypeValue resolveTypeInfo(MapperConfigBase2<?> config, Class<?> baseType);

	Annotations.IncludeValue resolveValueInfo(MapperConfigBase2<?> config, Class<?> baseType);

	AnnotatedMember getMember();

	NamespacedString getFullName();

	StatusInfo getMetadata();

	@Override
	String getName();

	TypeDescriptor getType();

	public static class BeanPropertyInfo implements PropertyInfo, Serializable {
		private static final long serialVersionUID = 1L;
		public final NamespacedString fullName;
		public final TypeDescriptor type;
		public final NamespacedString simpleName;
		public final StatusInfo metadata;
		public final AnnotatedMember member;

		public BeanPropertyInfo(NamespacedString fullName, TypeDescriptor type, NamespacedString simpleName, AnnotatedMember member, StatusInfo metadata) {
			this.fullName = fullName;
			this.type = type;
			this.simpleName = simpleName;
			this.metadata = metadata;
			this.member = member;
		}

		/**
		 * Starts from the config's override for the class. Only when both an introspector and a
		 * member exist is the member's own format layered on top with withOverrides; with no
		 * member, the class-level value is returned unchanged.
		 */
		@Override
		public ConversationType.ConversationTypeValue resolveTypeInfo(MapperConfigBase2<?> context, Class<?> cls) {
			ConversationType.ConversationTypeValue result = context.findFormatOverride(cls);
			AnnotationIntrospector intro = context.getAnnotationIntrospector();
			if (intro != null && this.member != null) {
				ConversationType.ConversationTypeValue override = intro.findFormat(this.member);
				if (override != null) {
					result = result.withOverrides(override);
				}
			}

			return result;
		}

		public NamespacedString getSimpleName() {
			return this.simpleName;
		}

		/**
		 * The base inclusion comes from the config, looked up by the declaring class and the
		 * property's raw type. A member-level inclusion, when found, overrides it. With no
		 * override, the early return and the final return give back the same base value.
		 */
		@Override
		public Annotations.IncludeValue resolveValueInfo(MapperConfigBase2<?> context, Class<?> cls) {
			Annotations.IncludeValue baseInfo = context.findMergeInfo(cls, this.type.getRawClass());
			AnnotationIntrospector intro = context.getAnnotationIntrospector();
			if (intro != null && this.member != null) {
				Annotations.IncludeValue override = intro.findPropertyInclusion(this.member);
				if (override == null) {
					return baseInfo;
				}

				baseInfo = baseInfo.withOverrides(override);
			}

			return baseInfo;
		}

		@Override
		public AnnotatedMember getMember() {
			return this.member;
		}

		@Override
		public NamespacedString getFullName() {
			return this.fullName;
		}

		@Override
		public StatusInfo getMetadata() {
			return this.metadata;
		}

		/**
		 * The name comes from fullName's value, not from simpleName.
		 */
		@Override
		public String getName() {
			return this.fullName.getValue();
		}

		@Override
		public TypeDescriptor getType() {
			return this.type;
		}
	}

	/**
	 * Each lookup returns an empty constant or an empty string, except resolveValueInfo and
	 * getMember, which return null, so callers must check those two for null.
	 */
	public static class EmptyPropertyInfo implements PropertyInfo {
		public EmptyPropertyInfo() {
		}

		@Override
		public ConversationType.ConversationTypeValue resolveTypeInfo(MapperConfigBase2<?> context, Class<?> cls) {
			return ConversationType.ConversationTypeValue.empty();
		}

		@Override
		public NamespacedString getFullName() {
			return NamespacedString.EMPTY_COPY;
		}

		@Override
		public StatusInfo getMetadata() {
			return StatusInfo.NULL_INSTANCE;
		}

		@Override
		public TypeDescriptor getType() {
			return TypeResolver2.emptyType();
		}

		@Override
		public Annotations.IncludeValue resolveValueInfo(MapperConfigBase2<?> context, Class<?> cls) {
			return null;
		}

		@Override
		public AnnotatedMember getMember() {
			return null;
		}

		@Override
		public String getName() {
			return "";
		}
	}
}
