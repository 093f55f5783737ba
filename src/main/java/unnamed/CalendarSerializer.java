/*
 * Writes a Calendar to JSON either as epoch milliseconds or as a formatted string, chosen on each
 * call through asTimestamp. withFormat builds a fresh instance with the new settings rather than
 * changing this one, so DEFAULT can be shared.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.text.DateFormat;
import java.util.Calendar;

@RuntimeTypeMarker
public class CalendarSerializer extends BaseSerializer<Calendar>
{
    public final static CalendarSerializer DEFAULT = new CalendarSerializer();

    public CalendarSerializer() { this(null, null); }
    public CalendarSerializer(Boolean useTimestamp, DateFormat customFormat){
        super(Calendar.class,useTimestamp,customFormat);
    }

    /**
     * A null Calendar maps to 0 rather than throwing.
     */
    public long toMillis(Calendar value) { return (value == null) ? 0L : value.getTimeInMillis(); }

    @Override
    public void serialize(Calendar value, JsonGenerator g, SerializerProvider provider) {
        if (asTimestamp(provider)) {
            g.writeNumber(toMillis(value));
            return;
        }
        serializeAsString(value.getTime(), g, provider);
    }

    @Override
    public CalendarSerializer withFormat(Boolean useTimestamp, DateFormat format){
        return new CalendarSerializer(useTimestamp, format);
    }
}
