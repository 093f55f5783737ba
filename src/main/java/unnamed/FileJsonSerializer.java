package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.File;

public class FileJsonSerializer extends StringValueSerializer<File> {
    public FileJsonSerializer() {
        super(File.class);
    }

    @Override
    public void serializeAsString(File file, JsonGenerator g, SerializerProvider provider) {
        // Writes the absolute path, so a relative File is resolved against the working directory.
        g.writeString(file.getAbsolutePath());
    }
}
