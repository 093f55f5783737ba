/*
 * Abstract a_2 subclass that exposes one shared anonymous instance as INSTANCE.
 */
package unnamed;

public abstract class BaseTypeInfo extends com.fasterxml.jackson.databind.a_2 {
    public static final BaseTypeInfo INSTANCE = new BaseTypeInfo() {
        private static final long serialVersionUID = 1;
    };
    private static final long serialVersionUID = 1;
}
