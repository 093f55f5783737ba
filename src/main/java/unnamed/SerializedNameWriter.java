/*
 * A property writer whose value never comes from the bean; it reads an attribute stored on the
 * serializer provider under the key held in text. The five-argument constructor does the real
 * setup. The four-argument constructor and create forward to it, passing rootName.g() as the
 * inclusion setting. withConfig refuses to make a reconfigured copy.
 */
package unnamed;

public class SerializedNameWriter extends PropertyWriter {
    private static final long serialVersionUID = 1L;
    public final String text;

    public SerializedNameWriter(String str, com.fasterxml.jackson.databind.introspect.a_2 rootName, AnnotationSource contextAnnotations, TypeDescriptor declType) {
        this(str, rootName, contextAnnotations, declType, rootName.g());
    }

    public static SerializedNameWriter create(String str, com.fasterxml.jackson.databind.introspect.a_2 rootName, AnnotationSource contextAnnotations, TypeDescriptor declType) {
        return new SerializedNameWriter(str, rootName, contextAnnotations, declType);
    }

    @Override
    public Object accessValue(Object bean, com.fasterxml.jackson.core.b_2 gen, SerializerProvider ctxt) {
        // Ignores bean and gen; the result is whatever getAttribute returns for the stored key.
        return ctxt.getAttribute(this.text);
    }

    @Override
    public PropertyWriter withConfig(MapperConfig<?> config, AnnotatedClass declaringClass, com.fasterxml.jackson.databind.introspect.a_2 name, TypeDescriptor type) {
        throw new IllegalStateException("Should not be called on this type");
    }

    public SerializedNameWriter(String str, com.fasterxml.jackson.databind.introspect.a_2 rootName, AnnotationSource contextAnnotations, TypeDescriptor declType, Annotations.IncludeValue inclusion) {
        // Only the name, annotations, type and inclusion reach the superclass; the other four
        // slots are passed as null.
        super(rootName, contextAnnotations, declType, null, null, null, inclusion, null);
        this.text = str;
    }
}
