/*
 * Abstract base with two hooks taking a JsonReaderConfig. Both return null unless a subclass
 * overrides them.
 */
package unnamed;

/**
 * Base handler whose default implementations return null.
 */
public abstract class ResultHandler3 {

  public TypeDescriptor processWithResult(
    final JsonReaderConfig context,
    final TypeDescriptor typeDescriptor) {
    return null;
  }


  public TypeDescriptor processWithParams(
          final JsonReaderConfig context,
          final BeanIntrospection beanInfo) {
    return null;
  }

}
