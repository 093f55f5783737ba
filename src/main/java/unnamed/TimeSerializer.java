package unnamed;

import java.sql.Time;

/**
 * Simple {@link Time} serializer that writes the value of
 * {@link Time#toString()}, in the form
 * 
 * <pre>
 * hh:mm:ss
 * </pre>
 * 
 */
@RuntimeTypeMarker
public class TimeSerializer extends StringValueSerializer<Time>
{
    public TimeSerializer() {
        super(Time.class);
    }

    /**
     * There is no null check here, so a null value throws on toString().
     */
    @Override
    public void serialize(Time value, com.fasterxml.jackson.core.JsonGenerator jgen, SerializerProvider provider) {
        jgen.N0(value.toString());
    }
}
