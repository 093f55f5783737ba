/*
 * Holds a method's name and parameter types as a lookup key, so methods with the same name and the
 * same parameter classes compare equal and hash alike. A constructor key uses an empty name.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 클래스 내의 특정 함수를 색인하기 위한 함수 시그니처(함수명+파라미터목록)를 통째로 보관하고 있는 클래스
 * 동일한 이름과 파라미터 목록의 시그니처라면 equal하고 hashCode() 값도 같다.
 */
public final class MethodKey {
    public static final Class<?>[] EMPTY_TYPES = new Class<?>[0];
    public final String name;
    public final Class<?>[] parameterTypes;

    public MethodKey(String name, Class<?>[] parameterTypes) {
        this.name = name;
        // Null becomes the shared empty array, so a key built with null equals one built with no
        // parameters.
        this.parameterTypes = (parameterTypes == null) ? EMPTY_TYPES : parameterTypes;
    }

    public MethodKey(Constructor<?> c) {
        this("", c.getParameterTypes());
    }

    public MethodKey(Method m) {
        this(m.getName(), m.getParameterTypes());
    }
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != getClass()) return false;
        MethodKey other = (MethodKey)o;

        if (!name.equals(other.name)) return false;
        final Class<?>[] otherTypes = other.parameterTypes;
        int len = parameterTypes.length;
        if (otherTypes.length != len) return false;

        for (int i = 0; i < len; i++) {
            // Types are compared by identity, so a parameter of int.class does not match
            // Integer.class.
            if (otherTypes[i] != parameterTypes[i]) {
                return false;
            }
        }
        return true;
    }

    @Override public int hashCode() {
        // Equal keys share the name and length, so they hash alike. Example: "foo" with two
        // parameters gives "foo".hashCode() + 2 and prints as "foo(2-args)".
        return name.hashCode() + parameterTypes.length;
    }
    public String toString() {
        return name+"("+parameterTypes.length+"-args)";
    }
}
