/*
 * Wraps a Class as a TypedProvider, comparing and hashing by that class alone. moduleName is
 * passed to s73.d but not stored.
 */
package unnamed;

public final class ReflectionlessClassReference implements TypedProvider {
    public final Class<?> jClass;

    public ReflectionlessClassReference(Class<?> jClass, String moduleName) {
        s73.d(jClass, "jClass");
        s73.d(moduleName, "moduleName");
        this.jClass = jClass;
    }

    @Override
    public Class<?> getTargetType() {
        return this.jClass;
    }

    public boolean equals(Object o) {
        // Two references are equal when s73.a holds for their classes; hashCode uses the class's
        // hash.
        return (o instanceof ReflectionlessClassReference) && s73.a(getTargetType(), ((ReflectionlessClassReference) o).getTargetType());
    }

    public int hashCode() {
        return getTargetType().hashCode();
    }

    public String toString() {
        return getTargetType().toString() + " (Kotlin reflection is not available)";
    }
}
