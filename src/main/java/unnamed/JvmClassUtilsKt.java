/*
 * Converts between BaseContract wrappers and java.lang.Class: getJavaObjectType reads the wrapped
 * class through TypedProvider and boxes primitives, while getKotlinClass wraps a Class through
 * ReflectionHelper2.forClass.
 */
package unnamed;

public final class JvmClassUtilsKt {
    public static final <T> Class<T> getJavaObjectType(BaseContract<T> receiver) {
        ParameterChecks.checkParameterNotNull(receiver, "$this$javaObjectType");
        // The receiver must also implement TypedProvider, or this cast throws ClassCastException;
        // non-primitive types, including arrays and wrapper classes, come back unchanged.
        Class type = ((TypedProvider) receiver).getTargetType();
        if (!type.isPrimitive()) {
            return type;
        }
        // map a primitive class to its boxed counterpart
        switch (type.getName()) {
            // Example: int.class has the name "int" and becomes Integer.class; void is handled
            // too, because Class.isPrimitive is true for void.
            case "double":
                type = Double.class;
                break;
            case "int":
                type = Integer.class;
                break;
            case "byte":
                type = Byte.class;
                break;
            case "char":
                type = Character.class;
                break;
            case "long":
                type = Long.class;
                break;
            case "void":
                type = Void.class;
                break;
            case "boolean":
                type = Boolean.class;
                break;
            case "float":
                type = Float.class;
                break;
            case "short":
                type = Short.class;
                break;
            default:
                break;
        }

        return type;
    }

    public static final <T> BaseContract<T> getKotlinClass(Class<T> receiver) {
        ParameterChecks.checkParameterNotNull(receiver, "$this$kotlin");
        return ReflectionHelper2.forClass(receiver);
    }
}
