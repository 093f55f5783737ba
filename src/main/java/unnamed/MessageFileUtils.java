package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;

/**
 * File facts of a searched message: the name and extension taken from a path, the size and the
 * media entry taken from a media message body.
 */
public class MessageFileUtils {

    public static final String TAG = "MessageFileUtils";

    /**
     * The part after the last slash; null stays null.
     */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(IoUtils2.nameStart(path));
    }

    /**
     * The text after the last dot of the name, "" when there is none; null stays null.
     */
    public static String getFileExtension(String fileName) {
        return IoUtils2.getExtension(fileName);
    }

    /**
     * The size that the media message body states; 0 when the body is no media message.
     */
    public static long getFileSize(String body) {
        MediaMessageTeamsEntry entry = parseMediaMessageEntry(body);
        if (entry == null || entry.media.size == null) {
            return 0L;
        }
        return entry.media.size;
    }

    /**
     * The media message in a message body, or null when the body is empty, is not such a message
     * or has no media part.
     */
    public static MediaMessageTeamsEntry parseMediaMessageEntry(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry entry = (MediaMessageTeamsEntry) parser.parse(body);
            return entry == null || entry.media == null ? null : entry;
        } catch (Exception e) {
            Logger2.logWarning("parseMediaMessageEntry() " + e, TAG);
            return null;
        }
    }
}
