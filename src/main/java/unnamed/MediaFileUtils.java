/*
 * Copies files between app paths, content URIs and shared storage, gets names and paths from URIs,
 * builds cache file paths, deletes directory trees and wraps a padded AES key derivation. Saving
 * starts in saveFileToDirectory. On Android Q and later it hands paths under external storage to
 * saveToMediaStore; otherwise it copies into a plain directory after isInsideDirectory has checked
 * the target. Copies from content URIs read through a ContentResolver file descriptor, and
 * copyContentToUri wraps copyContentToCache. The methods share no state beyond the application
 * context and MessengerStorage paths, and most failures are logged and reported as null or an
 * empty string.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MediaFileUtils {

    /**
     * Tag passed to Logger2 by the log calls that don't use the class's simple name.
     */
    public static final String logTag = "a11";

    /**
     * Places key between a 10-character prefix and a 20-character suffix and keeps the first 32
     * characters as the AES key. Only the first 22 characters of key reach the key, and any
     * exception is logged and yields "".
     */
    public static String encryptWithSeedKey(String plainText, String key) {
        String encryptedText = "";

        try {
            String seedKey = "!2#4%6&8(0" + key + "1@3$5^7*9)!2#4%6&8(0";
            String fullKey = seedKey.substring(0, 32);
            encryptedText = AesCrypto.encrypt(plainText, fullKey);
        } catch (Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logException(e, logTag);
            }
        }

        return encryptedText;
    }

    /**
     * Passes key to AesCrypto unchanged, without the 32-character padding of the encrypt methods;
     * any failure is logged and yields "".
     */
    public static String decryptWithKey(String encryptedStr, String key) {
        String decryptStr = "";

        try {
            decryptStr = AesCrypto.decrypt(encryptedStr, key);
        } catch (Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logError("EncryptStreaming " + e, logTag);
            }
        }

        return decryptStr;
    }

    /**
     * Closes the buffered streams before the raw ones, so the BufferedOutputStream flushes its
     * last bytes into a FileOutputStream that is still open. Each close is tried on its own, so
     * one failure doesn't skip the rest, and null arguments are ignored.
     */
    public static void closeStreams(FileInputStream FIS, FileOutputStream FOS, BufferedInputStream BIS, BufferedOutputStream BOS) {
        if (BOS != null) {
            try {
                BOS.close();
            } catch (IOException e) {
                Logger2.logException(e, MediaFileUtils.class.getSimpleName());
            }
        }
        if (BIS != null) {
            try {
                BIS.close();
            } catch (IOException e) {
                Logger2.logException(e, MediaFileUtils.class.getSimpleName());
            }
        }
        if (FOS != null) {
            try {
                FOS.close();
            } catch (IOException e) {
                Logger2.logException(e, MediaFileUtils.class.getSimpleName());
            }
        }
        if (FIS != null) {
            try {
                FIS.close();
            } catch (IOException e) {
                Logger2.logException(e, MediaFileUtils.class.getSimpleName());
            }
        }
    }

    /**
     * Copies the file at sourceUri (a plain path or a file: URI) into destPath and returns the new
     * file's file: URI string. On Q and later, for paths under external storage, it returns
     * saveToMediaStore's path instead. Any caught exception gives null, and the finally block
     * closes whichever streams were opened.
     */
    public static String saveFileToDirectory(final String sourceUri, String destPath, String fileName) {

        Logger2.logDebug("sourceUri: " + sourceUri + ", destPath: " + destPath + ", fileName: " + fileName, logTag);

        // Six-digit time of day, e.g. "143015", appended to a name that already exists in
        // destPath.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        String currentTime = sdf.format(cal.getTimeInMillis());

        File newFile;
        String tag = "SAVE RESULT";
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        FileInputStream reader = null;
        FileOutputStream writer = null;

        try {
            // On Q and later, shared external storage is written through MediaStore rather than
            // java.io.File.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    destPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                return saveToMediaStore(sourceUri, destPath, fileName);
            }

            File dstFileDir = new File(destPath);
            if (!dstFileDir.exists()) {
                dstFileDir.mkdirs();
            }

            // Names over 54 characters keep their first 50 characters plus the extension, so a
            // 60-character name ending ".jpeg" becomes 50 + 5 = 55 characters. A long name without
            // a dot makes lastIndexOf return -1, and substring then throws into the generic catch,
            // so the result is null.
            if (fileName.length() > 54) {
                fileName = fileName.substring(0, 50) + fileName.substring(fileName.lastIndexOf("."));
            }

            newFile = new File(destPath + "/" + fileName);

            // An existing file gets a new name: "photo.jpg" at 14:30:15 becomes "photo143015.jpg",
            // with the stem capped at 50 characters. Only one rename is tried.
            if (newFile.isFile()) {
                fileName = fileName.substring(0, Math.min(50, fileName.lastIndexOf("."))) + currentTime + fileName.substring(fileName.lastIndexOf("."));
                newFile = new File(destPath + "/" + fileName);
            }

            // Rejects names such as "../x" whose canonical path leaves destPath.
            if (!isInsideDirectory(new File(destPath + "/"), newFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            // an existing target is reused without copying
            if(!newFile.exists()) {
                // Strips a file: scheme so FileInputStream gets a plain path; any other string is
                // used as a path directly.
                String filePath = sourceUri.startsWith("file:") ? Uri.parse(sourceUri).getPath() : sourceUri;

                reader = new FileInputStream(filePath);
                writer = new FileOutputStream(newFile, false);
                bis = new BufferedInputStream(reader);
                bos = new BufferedOutputStream(writer);

                // Copies in 1 KB chunks; read returns -1 only at end of stream.
                byte[] buf = new byte[1024];
                int accumulateReadCount;
                while ((accumulateReadCount = bis.read(buf, 0, buf.length)) != -1) {
                    bos.write(buf, 0, accumulateReadCount);
                }
            }

            Logger2.logDebug(tag + " OK : " + destPath + "/" + fileName, logTag);

            // Returns a file: URI string here, while the MediaStore branch returns a plain
            // filesystem path.
            return Uri.fromFile(newFile).toString();

        } catch (FileNotFoundException e) {
            Logger2.logError(tag + " Fail : " + destPath + "/" + fileName, logTag);
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());

        } catch (IOException e) {
            Logger2.logError(tag + " Fail : " + destPath + "/" + fileName, logTag);
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());
        } catch (NullPointerException e) {
            Logger2.logError(tag + " Fail : " + destPath + "/" + fileName, logTag);
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());
        } catch (Exception e) {
            Logger2.logError(tag + " Fail : " + destPath + "/" + fileName, logTag);
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());
        } finally {
            closeStreams(reader, writer, bis, bos);
        }

        return null;
    }

    /**
     * Copies src into dest byte for byte, overwriting dest, and rethrows every failure to the
     * caller. Input is closed before output, and closing the output flushes its buffer; a failure
     * while closing is only logged.
     */
    public static void copyFile(File src, File dest) throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream, so the > 0 test stops the loop there.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.logException(e, logTag);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.logException(e, logTag);
                }
            }
        }
    }

    /**
     * Inserts a pending MediaStore row for fileName, streams the source file into it and returns
     * the row's filesystem path from getPathFromUri, or null. destPath is compared, ignoring case,
     * with the MessengerStorage directories for image, video and audio to choose the collection,
     * MIME type and relative folder. Anything else goes to the Documents folder of the generic
     * files collection with no MIME type. Truncation here runs outside any try, so a long name
     * without a dot throws to the caller.
     */
    public static String saveToMediaStore(final String sourceUri, String destPath, String fileName) {
        String tag = "SAVE RESULT";

        if(fileName.length() > 54) {
            fileName = fileName.substring(0, 50) + fileName.substring(fileName.lastIndexOf("."));
        }

        ContentValues contentValues = new ContentValues();
        // Uses the application-wide context, so the method can be called without a Context
        // argument.
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        Uri uri = null;

        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // IS_PENDING 1 keeps the new item hidden from other apps until it is cleared after the
        // copy.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        if (destPath.equalsIgnoreCase(MessengerStorage.getOrCreateStorageDir("image"))) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + MessengerStorage.getAppFolderName());
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else if (destPath.equalsIgnoreCase(MessengerStorage.getOrCreateStorageDir("video"))) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MessengerStorage.getAppFolderName());
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else if (destPath.equalsIgnoreCase(MessengerStorage.getOrCreateStorageDir("audio"))) {
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + MessengerStorage.getAppFolderName());
            uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + MessengerStorage.getAppFolderName());
            uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
        }

        FileInputStream reader = null;
        FileOutputStream writer = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            ParcelFileDescriptor fd = contentResolver.openFileDescriptor(uri, "w", null);
            if (fd == null) {
                return null;
            }

            // Strips a file: scheme exactly as saveFileToDirectory does before opening the source.
            String filePath = sourceUri.startsWith("file:") ? Uri.parse(sourceUri).getPath() : sourceUri;
            reader = new FileInputStream(filePath);
            writer = new FileOutputStream(fd.getFileDescriptor());
            bis = new BufferedInputStream(reader);
            bos = new BufferedOutputStream(writer);

            byte[] buf = new byte[1024];
            int accumulateReadCount;
            while ((accumulateReadCount = bis.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, accumulateReadCount);
            }

            // The same ContentValues object is reused, so clear drops the insert-time columns
            // before IS_PENDING is set to 0 and the item is published.
            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentResolver.update(uri, contentValues, null, null);

            String filePathResult = getPathFromUri(CommonApplication.getAppContext(), uri);

            Logger2.logDebug(tag + " OK : " + filePathResult, logTag);

            return filePathResult;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Removes the pending row, so a failed copy leaves no half-written entry in
            // MediaStore.
            contentResolver.delete(uri, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            contentResolver.delete(uri, null, null);
        } finally {
            closeStreams(reader, writer, bis, bos);
        }

        return null;
    }

    /**
     * Deletes everything beneath fileOrDirectory, depth first, but not fileOrDirectory itself. A
     * file, an empty directory or an unreadable directory returns at once, because listFiles gives
     * null or no entries.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        File[] list = fileOrDirectory.listFiles();
        int length;

        if (list == null || (length = list.length) <= 0) {
            return;
        }

        for (int i=0; i<length; i++) {
            if (list[i].isFile()) {
                list[i].delete();
            } else {
                // The subdirectory is emptied first because File.delete fails on a non-empty
                // directory; one retry follows a failed delete.
                deleteRecursively(list[i]);
                if (list[i].delete() == false) {
                    list[i].delete();
                }
            }
        }
    }
    /**
     * Deletes sPath and its whole tree if it exists; errors are logged, not thrown.
     */
    public static void deleteDirectory(String sPath) {

        if(Logger2.isDebugEnabled2()) {
            Logger2.logDebug("deleteDirectory path: " + sPath, logTag);
        }

        try {
            File file = new File(sPath);

            if(file.exists()) {

                deleteRecursively(file);
                if (file.delete() == false) {
                    file.delete();
                }
            }
        } catch(Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logException(e, logTag);
            }
        }
    }

    /**
     * Same body as encryptWithSeedKey: with key "ab" the whole padded string is exactly 32
     * characters, and characters of key past the 22nd are cut off.
     */
    public static String encryptSeededText(String plainText, String key) {
        String encryptedText = "";

        try {
            // Same 32-character derivation as encryptWithSeedKey. Keys shorter than 2 characters
            // end in the catch and return "".
            String seedKey = "!2#4%6&8(0" + key + "1@3$5^7*9)!2#4%6&8(0";
            String fullKey = seedKey.substring(0, 32);
            encryptedText = AesCrypto.encrypt(plainText, fullKey);
        } catch (Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logException(e, logTag);
            }
        }

        return encryptedText;
    }

    /**
     * Copies the content at sourceUri into destPath/fileName through a read-only ContentResolver
     * descriptor, creating destPath if needed. It returns null only when the name would leave
     * destPath. After a logged copy failure dstFile is still returned, so a non-null result
     * doesn't prove the copy finished.
     */
    public static File saveUriToDirectory(Uri sourceUri, String destPath, String fileName) {

        File dstFileDir = new File(destPath);
        if (!dstFileDir.exists()) {
            dstFileDir.mkdirs();
        }

        File dstFile = new File(destPath + File.separator + fileName);
        if (!isInsideDirectory(new File(destPath + File.separator), dstFile)) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logError("SAVE RESULT Fail : " + dstFile.getAbsolutePath(), logTag);
            }
            return null;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            ParcelFileDescriptor fd = CommonApplication.getAppContext().getContentResolver().openFileDescriptor(sourceUri, "r", null);
            bis = new BufferedInputStream(new FileInputStream(fd.getFileDescriptor()));
            bos = new BufferedOutputStream(new FileOutputStream(dstFile, false));

            byte[] buf = new byte[1024];
            int accumulateReadCount;
            while ((accumulateReadCount = bis.read(buf)) > 0) {
                bos.write(buf, 0, accumulateReadCount);
            }

        } catch (FileNotFoundException e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logError("SAVE RESULT Fail : " + dstFile.getAbsolutePath(), logTag);
            }
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());
        } catch (IOException e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logError("SAVE RESULT Fail : " + dstFile.getAbsolutePath(), logTag);
            }
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger2.logException(e, MediaFileUtils.class.getSimpleName());
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger2.logException(e, MediaFileUtils.class.getSimpleName());
                }
            }
        }

        return dstFile;
    }


    /**
     * True when file's canonical path lies below dir. Canonical paths resolve ".." and symlinks,
     * and the separator added to base keeps "/a/b" from matching "/a/bc/x". An IOException counts
     * as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Logger2.logException(e, MediaFileUtils.class.getSimpleName());
            return false;
        }
    }

    /**
     * Queries fileUri and returns the extension of its DISPLAY_NAME, through getFileExtension2,
     * rather than the name itself. The result is null when the query has no row, no such column,
     * an empty name or no extension, or throws.
     */
    public static String getDisplayName(Uri fileUri) {
        try {

            Context context = CommonApplication.getAppContext();
            String filePath = null;

            Cursor cursor = context.getContentResolver().query(fileUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {

                    int filePathCol = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    if(filePathCol == -1) {
                        return filePath;
                    }

                    filePath = cursor.getString(filePathCol);
                    if (!TextUtils.isEmpty(filePath)) {
                        filePath = getFileExtension2(filePath);
                    } else {
                        filePath = null;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return filePath;

        } catch (Exception e) {
            Logger2.logError("getUriPathForGoogle() got Exception" , logTag);
        }

        return null;
    }

    /**
     * Returns the text after the last dot, or null. "a.jpg" has index 1 and length 5, and 1 <= 3
     * gives "jpg". "a." fails because 1 <= 0 is false, and ".env" fails index > 0, so a leading
     * dot marks no extension.
     */
    public static String getFileExtension2(String filename) {
        if (filename == null) return null;

        String extension = null;

        try {
            int index = filename.lastIndexOf('.');

            if (index > 0 && index <= filename.length() - 2) {
                extension = filename.substring(index + 1, filename.length());
            }
        } catch (Exception e) {
            Logger2.logError("getFileExtension() got Exception" , logTag);
        }

        return extension;
    }

    /**
     * Gets a name or path according to the kind of URI. Document URIs give DISPLAY_NAME,
     * photos-provider content URIs give their last path segment, other content URIs give the _data
     * column and file URIs give their path; any other scheme returns null.
     */
    public static String getFileNameFromUri(Uri uri) {

        Context context = CommonApplication.getAppContext();
        String uriString = null;

        if(DocumentsContract.isDocumentUri(context, uri)) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                // Only the first row is read, and only when the query returned any rows.
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    uriString = cursor.getString(column_index);
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if("content".equalsIgnoreCase(uri.getScheme())) {
            // Content URIs from the provider matched by isGooglePhotosUri are not queried; their
            // last path segment is used as is.
            if(isGooglePhotosUri(uri)) {
                uriString = uri.getLastPathSegment();
            } else {
                uriString = getDataColumn(context, uri, null, null);
            }
        } else if("file".equalsIgnoreCase(uri.getScheme())) {
            uriString = uri.getPath();
        }

        return uriString;
    }

    /**
     * Reads the _data column of the first matching row, or returns null when the query finds none.
     * getColumnIndexOrThrow throws IllegalArgumentException when the provider lacks that column,
     * and the cursor is closed in finally on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /**
     * Returns the DATA column of the first row of uri; moveToNext on a new cursor moves it to that
     * first row.
     */
    public static String getPathFromUri(Context context, Uri uri) {

        String [] proj= {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query( uri, proj, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        Uri uri2 = Uri.fromFile(new File(path));
        cursor.close();

        return path;
    }

    /**
     * Builds cacheDir/taken/temp_<yyyyMMdd_HHmmss>, ending in .mp4 for type 2 and .jpg for any
     * other type. It creates the taken directory but not the file, so two calls of the same type
     * within one second return the same path.
     */
    public static String createTakenFilePath(int type) {

        String extString = "";
        String fileName = "temp_";

        if(type == 2) {
            extString = ".mp4";
        } else {
            extString = ".jpg";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

        fileName += format.format(Calendar.getInstance().getTime());
        fileName += extString;

        String cache = MessengerStorage.getCacheDir();
        String takeDir = cache + "/taken";

        File storageDir = new File(cache, "taken");

        if (!storageDir.isDirectory()) {
            storageDir.mkdirs();
        }

        String filePath = takeDir + "/" + fileName;
        File image = new File(filePath);

        String currentPhotoPath = image.getAbsolutePath();

        return currentPhotoPath;
    }

    public static boolean isValidDownloadUrl(String downloadUrl) {

        if(TextUtils.isEmpty(downloadUrl)) {
            return false;
        }

        Uri uri = Uri.parse(downloadUrl);

        String downloadUrlHost = uri.getHost();

        if(Logger2.isDebugEnabled2()) {
            Logger2.logDebug("downloadUrl host: " + downloadUrlHost, logTag);
        }

        return TextUtils.isEmpty(downloadUrlHost) == false;
    }

    /**
     * Copies contentUri into the outer cache directory as <sourceId>_<millis>.<suffix> and returns
     * that file, or null on any error. Slashes in sourceId become underscores and it is cut to 30
     * characters, so "a/b" with suffix "jpg" gives "a_b_<millis>.jpg". A null sourceId throws
     * before the try.
     */
    public static File copyContentToCache(Context context, Uri contentUri, String sourceId, String suffixFileextention, String notEnoughStorageStringValue) {

        File contentCacheFile = null;
        String rawString = MessengerStorage.getCacheOuterDir();
        sourceId = sourceId.replaceAll("/", "_");
        String referenceName;
        if (!TextUtils.isEmpty(sourceId)) {
            if (sourceId.length() > 30) {
                referenceName = sourceId.substring(0, 30);
            } else {
                referenceName = sourceId;
            }
        } else {
            referenceName = sourceId;
        }

        String filename = rawString + File.separator + referenceName + "_" + System.currentTimeMillis() + "." + suffixFileextention;

        contentCacheFile = new File(filename);

        FileOutputStream out = null;
        InputStream in = null;
        AssetFileDescriptor fd = null;

        try {
            // Reads through the descriptor of an AssetFileDescriptor; out, fd and in are each
            // closed in finally, with close failures only logged.
            fd = context.getContentResolver().openAssetFileDescriptor(contentUri, "r");
            out = new FileOutputStream(contentCacheFile);
            in = new FileInputStream(fd.getFileDescriptor());
            contentCacheFile.setWritable(true);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to end
            // with a null result.
            Logger2.logError("OOM", logTag);
            contentCacheFile = null;
        } catch (Exception e) {
            Logger2.logException(e, logTag);
            String errorMsg = e.toString();
            if (errorMsg != null) {
                // A full disk is recognised from the exception text and shown in a short toast
                // with the caller's message; other errors are only logged.
                if (errorMsg.contains("No space left on device")) {
                    Toast.makeText(context, notEnoughStorageStringValue, Toast.LENGTH_SHORT).show();
                }
            }
            contentCacheFile = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.logException(e, logTag);
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e2) {
                    Logger2.logException(e2, logTag);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return contentCacheFile;
    }

    /**
     * Runs copyContentToCache and returns the copy as a file: URI, or null when the copy failed.
     */
    public static Uri copyContentToUri(Context context, Uri contentUri, String sourceId, String suffixFileextention, String notEnoughStorageStringValue) {
        File contentCacheFile = copyContentToCache(context, contentUri, sourceId, suffixFileextention, notEnoughStorageStringValue);

        return contentCacheFile != null ? Uri.fromFile(contentCacheFile) : null;
    }
}
