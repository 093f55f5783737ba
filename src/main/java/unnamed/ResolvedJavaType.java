/*
 * Describes a resolved Java class type with its type bindings, generic supertype and super
 * interfaces, and serializes itself through Jackson as its canonical name string. Narrowing to
 * another class walks the super interfaces for interface targets and then the supertype chain,
 * returning the first match. The canonical name comes from the cached value when one is set,
 * otherwise from the raw class name, and both plain and type-wrapped serialization write that
 * string.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ResolvedJavaType extends TypeDescriptor
        implements MessageHandler
{
    private static final long serialVersionUID = 1L;

    public static final mp6 DEFAULT_BINDINGS = mp6.h();

    public final mp6 typeBindings;

    /**
     * Generically parameterized super class, if any.
     */
    public final TypeDescriptor superType;

    /**
     * Generically parameterized super interfaces, if any.
     */
    public final TypeDescriptor[] interfaceTypes;


    /**
     * Cached canonical type description, if any.
     */
    public transient volatile String cachedCanonicalName;

    /**
     * Base constructor for sub-classes to use.
     */
    public ResolvedJavaType(Class<?> cls, mp6 bindings,
                               TypeDescriptor superClass, TypeDescriptor[] superInts, int hash,
                               Object valueHandler, Object typeHandler, boolean asStatic)
    {
        super(cls, hash, valueHandler, typeHandler, asStatic);
        // A null bindings argument is replaced by DEFAULT_BINDINGS, so typeBindings is non-null
        // for every instance built here.
        typeBindings = (bindings == null) ? DEFAULT_BINDINGS : bindings;
        superType = superClass;
        interfaceTypes = superInts;
    }

    /**
     * Appends a JVM-style descriptor: one letter for a primitive, e.g. long gives J, or L plus the
     * binary name with dots turned into slashes, e.g. java.lang.String gives Ljava/lang/String,
     * with the semicolon only when trailingSemicolon is true. Returns the same builder for
     * chaining.
     */
    public static StringBuilder _classSignature(Class<?> cls, StringBuilder sb, boolean trailingSemicolon)
    {
        if (cls.isPrimitive()) {
            // primitive types currently just have single char
            if (cls == Boolean.TYPE) {
                sb.append('Z');
            } else if (cls == Byte.TYPE) {
                sb.append('B');
            } else if (cls == Short.TYPE) {
                sb.append('S');
            } else if (cls == Character.TYPE) {
                sb.append('C');
            } else if (cls == Integer.TYPE) {
                sb.append('I');
            } else if (cls == Long.TYPE) {
                sb.append('J');
            } else if (cls == Float.TYPE) {
                sb.append('F');
            } else if (cls == Double.TYPE) {
                sb.append('D');
            } else if (cls == Void.TYPE) {
                sb.append('V');
            } else {
                throw new IllegalStateException("Unrecognized primitive type: "+cls.getName());
            }
        } else {
            sb.append('L');
            String name = cls.getName();
            for (int i = 0, len = name.length(); i < len; ++i) {
                char c = name.charAt(i);
                if (c == '.') c = '/';
                sb.append(c);
            }
            if (trailingSemicolon) {
                sb.append(';');
            }
        }
        return sb;
    }

    public String getRawClassName()
    {
        return _class.getName();
    }

    @Override
    public void deliver(JsonGenerator g, gw5 provider)
    {
        try {
            // Checked IOExceptions from the generator are rethrown as UncheckedIOException because
            // this method declares none.
            g.writeString(toCanonical());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public void deliverWithOptions(JsonGenerator g, gw5 provider,
                                   zp6 typeSer)
    {
        // typeSer.g is called before the value and typeSer.h after it, both with the same qf7
        // built from this type and VALUE_STRING.
        qf7 typeIdDef = new qf7(this, JsonToken.VALUE_STRING);
        typeSer.g(g, typeIdDef);
        deliver(g, provider);
        typeSer.h(g, typeIdDef);
    }

    @Override
    public String toCanonical() {
        // The volatile cache is read once into a local so the null check and the return see the
        // same value; it is never stored here, so an unset cache yields the raw class name on each
        // call.
        String sign = cachedCanonicalName;
        if (sign == null) {
            sign = getRawClassName();
        }
        return sign;
    }

    @Override
    public TypeDescriptor containedType(int index) {
        return typeBindings.j(index);
    }

    /**
     * Method for getting number of contained types.
     */
    @Override
    public int containedTypeCount() {
        return typeBindings.n();
    }

    /**
     * Returns this for the same class; an interface target first tries each super interface in
     * order and takes the first non-null result, then the supertype is tried, and null means
     * neither path reached the subclass.
     */
    @Override
    public final TypeDescriptor narrowBy(Class<?> subclass)
    {
        // First: if no change, no need to do anything
        if (subclass == this._class) {
            return this;
        }

        // If we'd want to retain interfaces; try that first
        if (subclass.isInterface()) {
            if (interfaceTypes != null) {
                for (int i = 0, len = interfaceTypes.length; i < len; ++i) {
                    TypeDescriptor t = interfaceTypes[i].narrowBy(subclass);
                    if (t != null) {
                        return t;
                    }
                }
            }
        }

        // And if interface not implemented, or if no subclass, try super class:
        if (superType != null) {
            TypeDescriptor t = superType.narrowBy(subclass);
            if (t != null) {
                return t;
            }
        }
        // nothing at all?
        return null;
    }

    @Override
    public mp6 getBindings() {
        return typeBindings;
    }

    @Override
    public List<TypeDescriptor> getContainedTypes() {
        // Empty for null or zero length, a singleton for one, otherwise Arrays.asList, a
        // fixed-size view backed by interfaceTypes.
        TypeDescriptor[] types = interfaceTypes;
        if (types == null) {
            return Collections.emptyList();
        }
        switch (types.length) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(types[0]);
        }
        return Arrays.asList(types);
    }

    @Override
    public TypeDescriptor simplified() {
        // Returns the generic supertype, which may be null.
        return superType;
    }
}
