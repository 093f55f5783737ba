/*
 * Checks whether an object is a function value of a given arity from 0 to 22 and casts it, or
 * throws a ClassCastException. getFunctionArity maps the object's interface to a count.
 * isFunctionOfArity also requires FunctionBase. castToFunction builds the failure message through
 * throwCastError and throwCce, and throws only after the exception has passed through
 * sanitizeStackTrace.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class FunctionTypeUtilsKt {
    /**
     * Null passes unchecked and is returned as is. For example, a two-argument function checked
     * with n = 3 throws "<its class name> cannot be cast to kotlin.jvm.functions.Function3".
     */
    public static Object castToFunction(Object obj, int n) {
        if (obj != null && !isFunctionOfArity(obj, n)) {
            throwCastError(obj, "kotlin.jvm.functions.Function" + n);
        }
        return obj;
    }
    
    /**
     * The checks run in order, so an ArityFunction reports its own getArity() even if it also
     * implements a fixed-arity interface. Anything unmatched, including null, gives -1.
     */
    public static int getFunctionArity(Object object) {
        if (object instanceof ArityFunction) {
            return ((ArityFunction)object).getArity();
        }
        if (object instanceof NoArgFunction) {
            return 0;
        }
        if (object instanceof ResultTransformer) {
            return 1;
        }
        if (object instanceof BiCallback) {
            return 2;
        }
        if (object instanceof TriFunction) {
            return 3;
        }
        if (object instanceof FourArgFunction) {
            return 4;
        }
        if (object instanceof FiveArgCallback) {
            return 5;
        }
        if (object instanceof SixArgFunction) {
            return 6;
        }
        if (object instanceof SevenArgFunction) {
            return 7;
        }
        if (object instanceof EightArgFunction) {
            return 8;
        }
        if (object instanceof NineArgFunction) {
            return 9;
        }
        if (object instanceof TenArgFunction) {
            return 10;
        }
        if (object instanceof Function11) {
            return 11;
        }
        if (object instanceof Function12) {
            return 12;
        }
        if (object instanceof ThirteenArgFunction) {
            return 13;
        }
        if (object instanceof FourteenArgFunction) {
            return 14;
        }
        if (object instanceof FifteenArgFunction) {
            return 15;
        }
        if (object instanceof SixteenArgFunction) {
            return 16;
        }
        if (object instanceof SeventeenArgFunction) {
            return 17;
        }
        if (object instanceof EighteenArgFunction) {
            return 18;
        }
        if (object instanceof NineteenArgFunction) {
            return 19;
        }
        if (object instanceof TwentyArgFunction) {
            return 20;
        }
        if (object instanceof TwentyOneArgFunction) {
            return 21;
        }
        if (object instanceof TwentyTwoArgFunction) {
            return 22;
        }
        return -1;
    }
    
    public static boolean isFunctionOfArity(Object object, int arity) {
        // Without FunctionBase the answer is false, whatever interface the object implements.
        return object instanceof FunctionBase && getFunctionArity(object) == arity;
    }
    
    public static <T extends Throwable> T sanitizeStackTrace(T t) {
        // Passes the exception and this class's name to Intrinsics.i and returns the same typed
        // result, so callers can throw it directly.
        return Intrinsics.i(t, FunctionTypeUtilsKt.class.getName());
    }
    
    /**
     * Declared to return a ClassCastException but never returns, so the throw in throwCce is never
     * reached by a normal return.
     */
    public static ClassCastException sanitizeCce(ClassCastException classCastException) {
        throw sanitizeStackTrace(classCastException);
    }
    
    public static void throwCastError(Object object, String targetClass) {
        // A null object appears as "null" in the message instead of a class name.
        throwCce((object == null ? "null" : object.getClass().getName()) + " cannot be cast to " + targetClass);
    }
    
    public static void throwCce(String message) {
        throw sanitizeCce(new ClassCastException(message));
    }
}
