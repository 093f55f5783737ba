/*
 * Reads the fields of one JSON object into a JsonSettings, matching the keys nm, mm and hd by
 * their position in FIELD_OPTIONS. It loops only while the reader has more names, so the caller
 * must open the object before calling and close it afterwards. Missing keys leave name and mm null
 * and hd false. Unknown keys and their values are skipped.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class JsonSettingsParser {
    public static final JsonReader.Options FIELD_OPTIONS = JsonReader.Options.of("nm", "mm", "hd");

    public static JsonSettings parse(JsonReader reader) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        String name = null;
        JsonSettings.Kind mm = null;
        boolean hd = false;

        while (reader.hasNext()) {
            switch (reader.selectName (FIELD_OPTIONS)) {
            case 0: {
                name = reader.nextString ();
                break;
            }
            case 1: {
                mm = JsonSettings.Kind.fromValue (reader.nextInt ());
                break;
            }
            case 2: {
                hd = reader.nextBoolean();
                break;
            }
            default: {
                reader.skipName();
                reader.skipValue();
            }
            }
        }

        return new JsonSettings (name, mm, hd);
    }
}
