/*
 * Describes an array type by its element descriptor plus a zero-length instance of the array,
 * whose runtime class becomes the raw class handed to the superclass. Every with-method returns
 * this when nothing changes and otherwise builds a new instance instead of altering the current
 * one. Equality and hashing both rest on the element descriptor alone, and the handler check looks
 * at both the array and its element.
 */
package unnamed;

import java.lang.reflect.Array;

/**
 * Type descriptor for array (indexed) types.
 */
public final class ArrayJavaType
    extends ResolvedJavaType
{
    private static final long serialVersionUID = 1L;

    /**
     * Type of contents/elements
     */
    public final TypeDescriptor elementType;

    /**
     * A zero-length array of the element's raw class; its getClass() is the array class, e.g. a
     * String element yields String[].
     */
    public final Object emptyArray;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public ArrayJavaType(TypeDescriptor componentType,
                                 TypeBindings bindings, Object emptyInstance,
                                 Object valueHandler, Object typeHandler,
                                 boolean asStatic)
    {
        // The raw class comes from the empty instance and the hash from the component, which
        // matches equals below, since that compares only element types.
        super(emptyInstance.getClass(), bindings, null, null,
                componentType.hashCode(), valueHandler, typeHandler, asStatic);
        elementType = componentType;
        emptyArray = emptyInstance;
    }

    public static ArrayJavaType createEmpty(TypeDescriptor componentType,
                                            TypeBindings bindings) {
        // Creates a type with no value or type handler and without static typing.
        return createWithHandlers(componentType, bindings, null, null);
    }

    public static ArrayJavaType createWithHandlers(
            TypeDescriptor componentType,
            TypeBindings bindings, Object valueHandler, Object typeHandler)
    {
        // Array.newInstance with length 0 yields an instance of the element's array class without
        // allocating any elements.
        final Object emptyInstance = Array.newInstance(componentType.getRawClass(), 0);

        return new ArrayJavaType(componentType, bindings, emptyInstance, valueHandler, typeHandler, false);
    }

    @Override
    public TypeDescriptor withSuperClass(TypeDescriptor superClass)
    {
        // The given descriptor becomes the new element type, so a new empty array of its raw class
        // is built; bindings, handlers and static typing carry over.
        final Object emptyInstance = Array.newInstance(superClass.getRawClass(), 0);

        return new ArrayJavaType(superClass, typeBindings, emptyInstance, valueHandler, typeHandler, staticTyping);
    }

    @Override
    public ArrayJavaType withContentTypeHandler(Object h)
    {
        // Handlers are compared by identity; only the element gets the new type handler, while the
        // array keeps its own handlers and its empty instance.
        if (h == elementType.getTypeHandler()) return this;

        return new ArrayJavaType(elementType.withTypeHandler(h),
                typeBindings, emptyArray, valueHandler, typeHandler, staticTyping);
    }

    @Override
    public ArrayJavaType withContentValueHandler(Object h)
    {
        // Same identity shortcut; the element's value handler is replaced and the array-level
        // handlers are kept.
        if (h == elementType.getValueHandler()) return this;

        return new ArrayJavaType(elementType.withValueHandler(h),
                typeBindings,
                emptyArray, valueHandler, typeHandler, staticTyping);
    }

    @Override
    public ArrayJavaType withStaticTyping()
    {
        // Static typing is also applied to the element, so both levels become static together.
        if (staticTyping) return this;

        return new ArrayJavaType(elementType.withStaticTyping(),
                typeBindings, emptyArray, valueHandler, typeHandler, true);
    }

    @Override
    public ArrayJavaType withTypeHandler(Object h)
    {
        // Unlike withContentTypeHandler, this replaces the handler of the array itself and leaves
        // the element untouched.
        if (h == typeHandler) return this;

        return new ArrayJavaType(elementType, typeBindings,
                emptyArray, valueHandler, h, staticTyping);
    }

    @Override
    public ArrayJavaType withValueHandler(Object h)
    {
        if (h == valueHandler) return this;

        return new ArrayJavaType(elementType, typeBindings,
                emptyArray, h, typeHandler, staticTyping);
    }

    /*
    /**********************************************************
    /* Extended API
    /**********************************************************
     */

    @Override
    public boolean isContainerType() { return true; }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        // An exact class match is required, so descriptors of any other class never compare equal,
        // even with a matching element.
        if (o.getClass() != ArrayJavaType.class) return false;
        final ArrayJavaType other = (ArrayJavaType) o;
        return elementType.equals(other.elementType);
    }

    @Override
    public boolean isConcreteType() {
        return true;
    }

    @Override
    public TypeDescriptor specialize(Class rawClass, TypeBindings bindings, TypeDescriptor superClass, TypeDescriptor[] superInterfaces) {
        return null;
    }

    @Override
    public boolean isAbstractType() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public TypeDescriptor getContentType() {
        return elementType;
    }

    @Override
    public StringBuilder appendSignature(StringBuilder sb) {
        sb.append('[');
        // A two-dimensional array therefore yields two '[' characters before the innermost
        // element's signature.
        return elementType.appendSignature(sb);
    }

    @Override
    public String toString() {
        return "[array type, component type: "+elementType+"]";
    }

    /*
    /**********************************************************
    /* Type identity
    /**********************************************************
     */

    @Override
    public boolean hasContainedTypes() {
        return elementType.hasContainedTypes();
    }

    @Override
    public boolean hasHandlers()
    {
        // True when either the array itself or its element carries a handler.
        return super.hasHandlers() || elementType.hasHandlers();
    }
}
