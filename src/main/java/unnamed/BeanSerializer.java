/*
 * Writes a bean as a JSON object. Each with… method returns a new BeanSerializer built from this
 * one, so configured variants never change the original. In serialize, a request config takes
 * priority over a filter id, and a filter id picks filtered field writing over plain field
 * writing.
 */
package unnamed;

import java.util.Set;

public class BeanSerializer extends BeanSerializerBase {
	private static final long serialVersionUID = 29;

	public BeanSerializer(TypeDescriptor type, SerializerBuilder builder,
			DelegatingSerializer[] properties,
			DelegatingSerializer[] filteredProperties) {
		super(type, builder, properties, filteredProperties);
	}

	public static BeanSerializer create(TypeDescriptor type) {
		// Builds a serializer with no properties, no builder and no filtered properties, so
		// writeFields has nothing to emit for the bean.
		return new BeanSerializer(type, null, BeanSerializerBase.NO_PROPERTIES, null);
	}

	public BeanSerializer(BeanSerializerBase src, RequestConfig transformer,
			Object filterId) {
		super(src, transformer, filterId);
	}

	@Override
	public BeanSerializerBase withFilterId(Object filterId) {
		// Keeps the current request config and swaps only the filter id.
		return new BeanSerializer(this, requestConfig, filterId);
	}

	public BeanSerializer(BeanSerializerBase src, Set<String> ignoredList) {
		super(src, ignoredList);
	}

	@Override
	public BeanSerializerBase withIgnoredProperties(Set<String> ignoredProps) {
		return new BeanSerializer(this, ignoredProps);
	}

	@Override
	public BeanSerializerBase withFilter(RequestConfig filter) {
		// Replaces the request config but carries over the current filter id.
		return new BeanSerializer(this, filter, this.filterId);
	}

	@Override
	public final void serialize(Object bean, com.fasterxml.jackson.core.JsonGenerator jgen,
			SerializerProvider prov) {

		// With a request config set, the bean goes to writeWithRequestConfig after jgen.U, and the
		// method returns without calling jgen.l0. Otherwise the fields are written between jgen.L0
		// and jgen.l0.
		if (requestConfig != null) {
			jgen.U(bean);
			writeWithRequestConfig(bean, jgen, prov, true);
			return;
		}

		jgen.L0(bean);
		if (this.filterId != null) {
			writeFilteredFields(bean, jgen, prov);
		} else {
			writeFields(bean, jgen, prov);
		}
		jgen.l0();
	}

	@Override
	public ValueSerializer<Object> typed(
			NameTransformer typeSer) {
		return new NameTransformingSerializer(this, typeSer);
	}

	@Override
	public String toString() {
		return "BeanSerializer for " + getBeanClass().getName();
	}

	@Override
	public BeanSerializerBase asArraySerializer() {
		// Only possible without request config, extra writer and filter id
		if ((requestConfig == null) && (extraWriter == null) && (this.filterId == null)) {
			return new ArrayBeanSerializer(this);
		}
		// If any of the three is set, this same instance is returned rather than an array form.
		return this;
	}

}
