package unnamed;

/**
 * Base class for serializers that write a single value.
 */
public abstract class BaseValueSerializer extends AbstractSerializer
{
    /**
     * Writes the given value to the given output.
     *
     * @param g Output to write to
     * @param value Value to serialize
     */
    public abstract void serialize(com.fasterxml.jackson.core.b_2 g,  Object value);
}
