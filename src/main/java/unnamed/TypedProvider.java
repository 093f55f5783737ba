/*
 * Extends ki3 with one method that names the Class its implementer targets.
 */
package unnamed;

public interface TypedProvider extends ki3
{
    public abstract Class<?> getTargetType();
}
