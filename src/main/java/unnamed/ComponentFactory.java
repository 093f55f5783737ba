/*
 * A ThrowableSuppressionHandler whose getSize returns a new ThreadLocalRandomSource on each call.
 */
package unnamed;

public class ComponentFactory extends ThrowableSuppressionHandler {
  @Override
  public SizeProvider getSize() {
    return new ThreadLocalRandomSource();
  }
}
