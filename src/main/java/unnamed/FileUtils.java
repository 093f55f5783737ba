/*
 * Static helpers for local files. saveFile copies a file: URI or a plain path into a directory and
 * returns the copy's absolute path. loadMovie reads a whole file through readBytes and decodes it
 * as a Movie. checkFile, isValid and isEmpty classify a file by chat type and by comparing its
 * length with AttachmentFileUtils.getMaxAttachSize(0L). Failures are logged through Logger2 and
 * reported as null or as a status value, not thrown.
 */
package unnamed;

import android.graphics.Movie;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static String TAG = "t22";

    public enum FileStatus {
        NORMAL,
        ERROR,
        ERROR_EXTENSION,
        ERROR_SIZE
    }

    public static String saveFile(String sourceUri, String destPath, String fileName) {
        Logger2.logWarning("sourceUri: " + sourceUri + ", destPath: " + destPath + ", fileName: " + fileName, TAG);
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(destPath);
            if (!file.exists()) {
                // If the directory still doesn't exist after this, opening the FileOutputStream
                // below throws, and the catch returns null.
                file.mkdirs();
            }
            File file2 = new File(destPath + "/" + fileName);
            // An already existing target file is kept and its path is returned
            if (!file2.exists()) {
                String path = sourceUri;
                if (sourceUri.startsWith("file:")) {
                    path = Uri.parse(sourceUri).getPath();
                }
                fileInputStream = new FileInputStream(path);
                fileOutputStream = new FileOutputStream(file2, false);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                byte[] buffer = new byte[1024];
                while (true) {
                    // Copies in 1024-byte chunks until read returns -1. Only the count actually
                    // read is written, so a last chunk of 300 bytes writes 300, not 1024.
                    int read = bufferedInputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                }
            }
            Logger2.logWarning("SAVE RESULT OK : " + destPath + "/" + fileName, TAG);
            return file2.getAbsolutePath();
        } catch (Exception e) {
            Logger2.logError("SAVE RESULT Fail : " + destPath + "/" + fileName, TAG);
            Logger2.logException(e, FileUtils.class.getSimpleName());
            return null;
        } finally {
            // The buffered wrappers close before the raw streams. Closing bufferedOutputStream
            // flushes its remaining bytes into fileOutputStream, which must still be open for that
            // write to succeed.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, FileUtils.class.getSimpleName());
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, FileUtils.class.getSimpleName());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, FileUtils.class.getSimpleName());
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, FileUtils.class.getSimpleName());
                }
            }
        }
    }

    public static Movie loadMovie(String path) {
        try {
            // The path is passed through sanitizePath before the file is opened. The stream is
            // then handed to readBytes, which closes it.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(StringUtils.sanitizePath(path))), 16384);
            byte[] readBytes = readBytes(bufferedInputStream);
            if (readBytes == null) {
                return null;
            }
            // The whole file is held in memory before decoding. A missing file gives null, and so
            // does a read error inside readBytes.
            return Movie.decodeByteArray(readBytes, 0, readBytes.length);
        } catch (FileNotFoundException e) {
            Logger2.logException(e, TAG);
            return null;
        }
    }

    public static boolean isEmpty(File file) {
        // True for null, or for any file whose length is at most the value getMaxAttachSize(0L)
        // returns.
        return file == null || file.length() <= AttachmentFileUtils.getMaxAttachSize(0L);
    }

    /**
     * Reads the stream to its end and closes it in every case, so the caller gives up the stream.
     * An empty stream yields a zero-length array, and an IOException yields null.
     */
    public static byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Logger2.logException(e, TAG);
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    public static FileStatus checkFile(File file, com.lansabex.teams.core.module.messaging.ChatType chatType) {
        // A null file gives ERROR before isValid runs. A non-null file that isValid rejects gives
        // ERROR_SIZE; anything else gives NORMAL.
        return file == null ? FileStatus.ERROR : !isValid(file, chatType) ? FileStatus.ERROR_SIZE : FileStatus.NORMAL;
    }

    public static boolean isValid(File file, com.lansabex.teams.core.module.messaging.ChatType chatType) {
        // Take a limit L. A SECURE file of L+1 bytes returns false here, and any other file falls
        // through to isEmpty. A non-SECURE file of L+1 bytes therefore also ends false, and
        // checkFile reports ERROR_SIZE for both.
        if (chatType == com.lansabex.teams.core.module.messaging.ChatType.SECURE && file != null && file.length() > AttachmentFileUtils.getMaxAttachSize(0L)) {
            return false;
        }
        return isEmpty(file);
    }
}
