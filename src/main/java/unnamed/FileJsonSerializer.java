/*
 * Jackson serializer that writes a File as the string of its absolute path.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FileJsonSerializer extends StringValueSerializer<File> {
    public FileJsonSerializer() {
        super(File.class);
    }

    @Override
    public void serializeAsString(File file, JsonGenerator g, SerializerProvider provider) {
        try {
            g.writeString(file.getAbsolutePath());
        } catch (IOException e) {
            // This override declares no checked exceptions, so an IOException from the generator
            // is rethrown wrapped and unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
