/*
 * Turns a share Intent that carries a stream Uri into extras for the forward screen, working on
 * the Intent it was given. A content Uri is forwarded as is if the provider returns a row and the
 * size is within the limit; otherwise its data is copied into a cache file and that file is
 * forwarded. A file Uri is forwarded unless it points inside the app's own data directory. FORWARD
 * means the extras were filled; UNKNOWN means the share was refused or failed.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class SharedMediaIntentHandler implements ContentProvider2 {

    public Intent intent;

    public SharedMediaIntentHandler(Intent intent) {
        this.intent = intent;
    }

    public static SharedMediaIntentHandler fromIntent(Intent intent) {
        return new SharedMediaIntentHandler(intent);
    }

    @Override
    public ScreenType provideContent() {
        ScreenType screenType = ScreenType.UNKNOWN;
        // These extras are written before any checks, so they stay on the intent even when the
        // result is UNKNOWN.
        intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
        intent.putExtra("key_media_content_type", ChatMessageType.IMAGE.getCode());

        final Uri uri;
        try {
            // A ClassCastException here means EXTRA_STREAM held something other than a Uri.
            uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
        } catch (ClassCastException ex) {
            Logger2.logException(ex, SharedMediaIntentHandler.class.getSimpleName());
            return screenType;
        }

        if (uri != null) {
            // A null Uri and any scheme other than content or file fall through to the final
            // return of UNKNOWN.
            if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                // Known content format.
                Cursor cursor;
                AssetFileDescriptor reader = null;

                try {
                    final Context context = CommonApplication.getAppContext();
                    final ContentResolver contentResolver = context.getContentResolver();
                    // A SecurityException, such as having no permission to read the Uri, and any
                    // other query failure both end the share with UNKNOWN.
                    cursor = contentResolver.query(uri, null, null, null, null);
                } catch (SecurityException sex) {
                    Logger2.logException(sex, SharedMediaIntentHandler.class.getSimpleName());
                    return ScreenType.UNKNOWN;
                } catch (Exception e) {
                    Logger2.logException(e, SharedMediaIntentHandler.class.getSimpleName());
                    return ScreenType.UNKNOWN;
                }

                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Check file size. A row without a SIZE column has no known size and
                        // passes the check.
                        final int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        final long filesize = sizeIndex != -1 ? cursor.getLong(sizeIndex) : 0;
                        // SIZE is in bytes, and the toast shows the limit divided by 1024*1024.
                        // For example, a limit of 20971520 bytes is shown as 20.
                        if (filesize > AttachmentUtils.getMaxAttachSize()) {
                            ToastUtil.showToastSafely(CommonApplication.getAppContext(), String.format(CommonApplication.getAppContext().getString(R.string.maximum_upload_file_size_exceeded), AttachmentUtils.getMaxAttachSize() / (1024 * 1024)));
                            return ScreenType.UNKNOWN;
                        }
                        // When the provider returns a row, the content Uri is forwarded directly
                        // without copying.
                        intent.putExtra("key_media_content", uri.toString());
                        if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                            intent.putExtra("key_content", intent.getExtras().getString(Intent.EXTRA_TEXT));
                        }
                        return ScreenType.FORWARD;
                    }
                    // Reached when the query returned null or no rows; the data is then copied
                    // into the cache instead.
                    ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
                    File cacheDir = new File(MessengerStorage.getCacheDir() + File.separator + "tmp");
                    if (!cacheDir.exists()) cacheDir.mkdir();
                    // The descriptor is used only to check that the Uri can be opened; a
                    // FileNotFoundException or a null result ends with UNKNOWN.
                    reader = cr.openAssetFileDescriptor(uri, "r");

                    if (reader == null) {
                        return ScreenType.UNKNOWN;
                    }

                    String fileExtension = MediaFileUtils.getFileExtension2(uri.toString());
                    // The millisecond prefix gives repeated shares of the same file name different
                    // target names.
                    String targetFileName = System.currentTimeMillis() + "_" + MediaMessageHelper.getFileNameWithoutExtensionFromUri(uri.toString());
                    String memoryWarning = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.popup_not_enough_memory);
                    File targetFile = MediaFileUtils.copyContentToCache(CommonApplication.getAppContext(),
                            uri,
                            targetFileName,
                            fileExtension,
                            memoryWarning
                            );


                    // If the copy did not produce a file, control leaves the try block and the
                    // method returns UNKNOWN.
                    if (targetFile.exists()) {
                        intent.putExtra("key_media_content", Uri.fromFile(targetFile).toString());
                        if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                            intent.putExtra("key_content", intent.getExtras().getString(Intent.EXTRA_TEXT));
                        }
                        return ScreenType.FORWARD;
                    }


                } catch (FileNotFoundException ff) {
                    return ScreenType.UNKNOWN;

                } finally {
                    // Runs on every exit from the try block, including the early returns, so both
                    // the cursor and the descriptor are closed.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Logger2.logException(e, SharedMediaIntentHandler.class.getSimpleName());
                        }
                    }
                }
            } else if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                // A file Uri inside the app's data directory, or one without a path, is refused,
                // so a share cannot point the forward screen at the app's private files.
                if (isInAppDataDir(uri)) {
                    return ScreenType.UNKNOWN;
                }
                intent.putExtra("key_media_content", uri.toString());
                if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                    intent.putExtra("key_content", intent.getExtras().getString(Intent.EXTRA_TEXT));
                }
                return ScreenType.FORWARD;
            }
        }
        return screenType;
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
     * The separator suffix keeps a sibling such as "/data/app2" from matching a data directory of
     * "/data/app". A missing path or a failure to resolve one counts as inside, which refuses the
     * share.
     */
    private static boolean isInAppDataDir(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return true;
        }
        try {
            String dataDir = new File(CommonApplication.getAppContext().getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            Logger2.logException(e, SharedMediaIntentHandler.class.getSimpleName());
            return true;
        }
    }
}
