package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File name parts and quiet closing of streams. A name's extension is the text after its last dot
 * (without the dot), and its base name the file name without directories and extension.
 */
public class IoUtils2 {

    public static final String TAG = "IoUtils2";

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(nameStart(fileName));
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getBaseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(nameStart(fileName));
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static int nameStart(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger2.logWarning("close failed : " + e.getMessage(), TAG);
        }
    }

    public static void closeOutputStream(OutputStream stream) {
        closeQuietly(stream);
    }

    public static void closeInputStream(InputStream stream) {
        closeQuietly(stream);
    }
}
