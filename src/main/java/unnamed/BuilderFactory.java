/*
 * Builds a ResourceReadyListener for type R, configured by two boolean flags.
 */
package unnamed;

public interface BuilderFactory<R> {
  ResourceReadyListener<R> create(boolean requiresCompose, boolean requiresTransformation);
}
