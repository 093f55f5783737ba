/*
 * Converts a value using the given conversion context.
 */
package unnamed;

public interface ValueConverter {
    Object convert(ConversionContext ctxt);
}
