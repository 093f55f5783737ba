/*
 * Turns font data into read-only memory-mapped ByteBuffers from two sources. A raw resource is
 * copied into a fresh cache-directory temp file, which is mapped and then deleted. A content URI
 * is opened through the ContentResolver and its descriptor mapped directly, and mapFontUris does
 * this for each successful FontInfo. IOExceptions come back as null or false instead of being
 * thrown, so callers must check results.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.provider.FontsContractCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FontFileUtil {
    /**
     * Ignores a null argument and swallows IOException from close, so it can run in finally blocks
     * without replacing the method's own result.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            }
            catch(IOException ignored) {
            }
        }
    }

    public static ByteBuffer loadFontBufferFromResource(Context context, Resources resources, int resId) {
        File tempFile = FontFileUtil.createTempFontFile(context);
        if(tempFile == null) {
            return null;
        }
        try {
            return !FontFileUtil.copyResourceToFile(tempFile, resources, resId) ? null : FontFileUtil.mapFile(tempFile);
        }
        finally {
            // Runs whether or not the copy and mapping succeeded; the mapping stays readable after
            // the unlink because a mapping on Linux keeps its file alive and FileChannel mappings
            // do not depend on the open channel.
            tempFile.delete();
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resId) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resId);
            return FontFileUtil.copyStreamToFile(file, inputStream);
        }
        finally {
            FontFileUtil.closeQuietly(inputStream);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // Disk writes here would otherwise be flagged by StrictMode on this thread; the previous
        // policy is restored in the finally block whether the copy succeeds or fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, false);
            // Copies in 1024-byte chunks until read signals end of stream with -1.
            byte[] buffer = new byte[0x400];
            while(true) {
                int read = inputStream.read(buffer);
                if(read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return true;
        }
        catch(IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        }
        finally {
            FontFileUtil.closeQuietly(outputStream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if(cacheDir == null) {
            return null;
        }
        // Process and thread ids keep names apart across concurrent callers; for pid 1234 and tid
        // 56 the candidates are .font1234-56-0 through .font1234-56-99.
        String prefix = ".font" + Process.myPid() + '-' + Process.myTid() + '-';
        for(int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile succeeds only when the name did not exist, so a taken name or an
                // IOException moves on to the next index, and after 100 misses the method returns
                // null.
                if(file.createNewFile()) {
                    return file;
                }
            }
            catch(IOException ignored) {
            }
        }
        return null;
    }

    public static ByteBuffer mapFontUri(Context context, CancellationSignal cancellationSignal, Uri uri) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            try(ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", cancellationSignal)) {
                if(descriptor == null) {
                    return null;
                }
                try(FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                    FileChannel channel = inputStream.getChannel();
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                }
            }
        }
        catch(IOException ignored) {
            return null;
        }
    }

    public static ByteBuffer mapFile(File file) {
        try(FileInputStream inputStream = new FileInputStream(file)) {
            FileChannel channel = inputStream.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
        }
        catch(IOException ignored) {
            return null;
        }
    }

    /**
     * Returns a raw Map from Uri to ByteBuffer, whose value is null for a URI that failed to map.
     */
    public static Map mapFontUris(Context context, FontsContractCompat.FontInfo[] fontFiles, CancellationSignal cancellationSignal) {
        Map buffers = new HashMap();
        for(FontsContractCompat.FontInfo fontFile: fontFiles) {
            // 0 is FontsContractCompat's OK result code; fonts with any other code get no entry.
            if(fontFile.getResultCode() == 0) {
                Uri uri = fontFile.getUri();
                // Maps each distinct URI once; a null from a failed mapping still counts as
                // present, so it is not retried.
                if(!buffers.containsKey(uri)) {
                    buffers.put(uri, FontFileUtil.mapFontUri(context, cancellationSignal, uri));
                }
            }
        }
        return Collections.unmodifiableMap(buffers);
    }
}
