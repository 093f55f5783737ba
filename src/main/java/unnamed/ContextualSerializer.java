/*
 * Base for serializers that can be rebuilt around a TypeIdResolverBase; subclasses implement
 * convert.
 */
package unnamed;

public abstract class ContextualSerializer<T> extends AbstractJsonSerializer<T>
{

  public ContextualSerializer(Class<T> t) {
    super(t);
  }

  public ContextualSerializer(TypeDescriptor type) {
    super(type);
  }

  public ContextualSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }

  /**
   * Takes only the handled class from src, passed with the flag false.
   */
  public ContextualSerializer(ContextualSerializer<?> src) {
    super(src.handledClass, false);
  }

  public abstract ContextualSerializer<?> convert(TypeIdResolverBase typeIdResolverBase);

  /**
   * A null resolver returns this unchanged; otherwise convert builds the new variant.
   */
  public ContextualSerializer<?> convertIfNotNull(TypeIdResolverBase typeIdSerializer) {
    if (typeIdSerializer == null) {
      return this;
    }
    return convert(typeIdSerializer);
  }


}
