package unnamed;

/*
 * Base value class for implementing node serialization.
 */
public abstract class BaseJsonSerializer extends JsonNode
{
    @Override
    public abstract void serialize(com.fasterxml.jackson.core.b_2 jg, SerializerProvider provider);
}
