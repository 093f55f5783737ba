package unnamed;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Base class for resolved type descriptions. A type is identified by its raw
 * class and may carry an optional value handler and type handler.
 */
public abstract class TypeDescriptor
extends TypeBase
implements Serializable, Type
{
    /**
     * Serialized form version; it stays fixed while the serialized fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Raw class of this type
     */
    public final Class<?> rawClass;

    /**
     * Computed once in the constructor and returned by the final hashCode(), so subclasses cannot
     * change it.
     */
    public final int hash;

    public final Object valueHandler;

    public final Object typeHandler;

    public final boolean _staticTyping;

    public TypeDescriptor(Class<?> clz, int extraFlags,
            Object valueHandler, Object typeHandler,
            boolean asStatic)
    {
        rawClass = clz;
        // Types with the same raw class but different extraFlags hash differently, for example the
        // same class with flags 0 and 1 differs by 1. The int sum may overflow and wrap, which is
        // harmless for a hash.
        hash = clz.getName().hashCode() + extraFlags;
        this.valueHandler = valueHandler;
        this.typeHandler = typeHandler;
        this._staticTyping = asStatic;
    }

    /**
     * Method for accessing raw type declaration, without generic
     * type information.
     */
    public final Class<?> getRawClass() { return rawClass; }

    /**
     * True as soon as either handler is non-null.
     */
    public boolean hasHandlers() { return (typeHandler != null) || (valueHandler != null); }

    public boolean hasContainedTypes() { return containedTypeCount() > 0; }

    /**
     * Method for accessing value of a type parameter, bound
     * to specific index. Index range is from 0 to
     * {@link #containedTypeCount()} minus one.
     *
     * @param index Index of type parameter to return: between 0 and {@link #containedTypeCount()}
     *
     * @return Type parameter at specified position, if defined; null if not.
     */
    public abstract TypeDescriptor containedType(int index);

    /**
     * Same as {@link #containedType(int)}, but returns the unknown type
     * instead of null.
     *
     * @param index Index of type parameter to return: between 0 and {@link #containedTypeCount()}
     */
    public TypeDescriptor containedTypeOrUnknown(int index)
    {
        TypeDescriptor t = containedType(index);
        // Never returns null. A missing parameter, including an out-of-range index if the subclass
        // returns null for it, becomes the unknown type.
        return (t == null) ? TypeResolver2.unknownType() : t;
    }

    /**
     * Method for accessing number of type parameters that this class declares.
     */
    public abstract int containedTypeCount();

    public abstract TypeDescriptor findSuperType(Class<?> rawTarget);

    public abstract TypeBindings getBindings();

    public TypeDescriptor getSuperType() { return null;}

    public TypeDescriptor getContentType() { return null;}

    @Override
    public TypeDescriptor getParent() { return null; }

    public boolean isPlaceholder() { return false; }

    /**
     * Method for accessing associated type handler for this type, if any.
     */
    public <T> T getTypeHandler() { return (T) typeHandler; }

    /**
     * Method for accessing associated value handler for this type, if any.
     */
    public <T> T getValueHandler() { return (T) valueHandler; }

    /**
     * Final, so any subclass equals() must treat two types as equal only when they share the raw
     * class name and extraFlags. Otherwise equal objects would hash differently.
     */
    @Override
    public final int hashCode() { return hash; }

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract String toString();

    /**
     * Builds the generic signature into a fresh buffer.
     */
    public String getGenericSignature() {
        // The initial capacity of 40 only pre-sizes the buffer. Longer signatures grow it as
        // needed.
        StringBuilder sb = new StringBuilder(40);
        getGenericSignature(sb);
        return sb.toString();
    }

    public abstract StringBuilder getGenericSignature(StringBuilder sb);

    public abstract TypeDescriptor specialize(Class<?> cl,
            TypeBindings b, TypeDescriptor sup, TypeDescriptor[] parameterTypes);

    public abstract boolean isContainerType();

    /**
     * Method that calling code can use to find out whether this type
     * represents a concrete Java type or not. Concrete here means "not
     * an interface or abstract class". Note that primitive types are
     * considered concrete as well.
     *
     * @return True if this type represents a concrete type
     */
    public boolean isConcreteType()
    {
        int mod = rawClass.getModifiers();
        // The primitive check is needed because Class.getModifiers() reports primitive classes as
        // abstract. Without it, int.class would count as not concrete.
        return ((mod & (Modifier.INTERFACE | Modifier.ABSTRACT)) == 0)
                || rawClass.isPrimitive();
    }

    public final boolean isEnumType() { return rawClass.isEnum(); }
    public final boolean isFinalType(){ return Modifier.isFinal(rawClass.getModifiers()); }
    public final boolean isInterfaceType() { return rawClass.isInterface(); }
    public final boolean isJavaLangObject() { return rawClass == Object.class; }
    public final boolean isPrimitiveType(){ return rawClass.isPrimitive(); }

    public boolean isResolved() { return true;}

    public boolean isEmpty() { return false;}

    /**
     * Convenience method for checking whether the raw class is exactly the given class.
     */
    public final boolean hasRawClass(Class<?> clz) { return rawClass == clz; }

    /**
     * Convenience method for checking whether the raw class is declared abstract.
     */
    public boolean isAbstract() {
        return Modifier.isAbstract(rawClass.getModifiers());
    }

    /**
     * Returns true if the raw class is the given class or a sub-type of it.
     */
    public final boolean isSubtypeOf(Class<?> supertype) {
        // isAssignableFrom already covers equality, so the identity test is only a shortcut. A
        // null supertype throws NullPointerException, because rawClass is never null.
        return (rawClass == supertype)
            || supertype.isAssignableFrom(rawClass);
    }

    /**
     * Returns true if the raw class is the given class or a super-type of it.
     */
    public final boolean isSupertypeOf(Class<?> subtype) {
        return (rawClass == subtype)
            || rawClass.isAssignableFrom(subtype);
    }

    public boolean isReferenceType() { return false; }

    /**
     * Convenience method that checks whether this type represents type {@link Throwable}.
     */
    public boolean isThrowable() {
        // Also true for every subclass of Throwable, not just Throwable itself.
        return Throwable.class.isAssignableFrom(rawClass);
    }

    public final boolean isStaticTyping() { return _staticTyping; }

    public abstract TypeDescriptor withValueHandler(Object h);

    public abstract TypeDescriptor withTypeHandler(Object h);

    public abstract TypeDescriptor withContentTypeHandler(Object h);

    public abstract TypeDescriptor withContentValueHandler(Object h);

    public abstract TypeDescriptor withSuperClass(TypeDescriptor superClass);

    public abstract TypeDescriptor withStaticTyping();

    public abstract TypeDescriptor simplified();

    /**
     * Returns a copy of this type that uses the handlers of the given type;
     * this instance itself if the handlers already match.
     */
    public TypeDescriptor mergeWith(TypeDescriptor other) {
        Object oth = other.getTypeHandler();
        // Handlers are compared by identity, not equals(). The type handler is swapped first and
        // the value handler is applied to that result, so both end up taken from other. When both
        // already match, this same instance is returned.
        TypeDescriptor newThis = (oth != typeHandler) ? withTypeHandler(oth) : this;
        Object otV = other.getValueHandler();
        return (otV != valueHandler) ? newThis.withValueHandler(otV) : newThis;
    }

    public abstract List<TypeDescriptor> getContainedTypes();
}
