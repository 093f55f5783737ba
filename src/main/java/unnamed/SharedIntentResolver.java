/*
 * Turns a share intent carrying EXTRA_STREAM into extras for the forward screen and returns which
 * screen type to open. For content URIs it queries the resolver for the file path and display
 * name; for file URIs it reads the path, with a name taken from EXTRA_TEXT. It writes
 * key_media_content, key_media_content_type, key_content and key_content_type into the same intent
 * and returns FORWARD or UNKNOWN. Paths inside the app's own data directory are never stored as
 * media content.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import java.io.File;
import java.io.IOException;

public final class SharedIntentResolver implements ContentProvider2 {
    /**
     * provideContent adds its extras to this same Intent instance.
     */
    public Intent intent;

    public SharedIntentResolver(Intent intent) {
        this.intent = intent;
    }

    public static SharedIntentResolver of(Intent intent) {
        return new SharedIntentResolver(intent);
    }

    /**
     * A null path counts as inside the data directory.
     */
    static boolean isInAppDataDir(String path) {
        return path == null || isInAppDataDir(new File(path));
    }

    /**
     * Both paths are made canonical, resolving .. and symbolic links, before the prefix test. The
     * added separator keeps a sibling such as /a/bc from matching a data dir of /a/b. Any
     * IOException counts as inside.
     */
    static boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(CommonApplication.getAppContext().getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public ScreenType provideContent() {
        Uri uri;
        try {
            // A non-Uri EXTRA_STREAM throws ClassCastException, which is logged and reported as
            // UNKNOWN.
            uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
        } catch (ClassCastException e) {
            Logger2.logException(e, SharedIntentResolver.class.getSimpleName());
            return ScreenType.UNKNOWN;
        }

        if (uri == null) {
            return ScreenType.UNKNOWN;
        }

        if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = null;

            try {
                cursor = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
            } catch (SecurityException securityException) {
                return ScreenType.UNKNOWN;
            } catch (Exception exception) {
                Logger2.logException(exception, SharedIntentResolver.class.getSimpleName());
                return ScreenType.UNKNOWN;
            }

            // The finally block closes the cursor on every return path below.
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

                    if (columnIndex != -1) {
                        String path = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(path)) {
                            AttachmentUtils.FileType fileType = AttachmentUtils.getFileTypeFromName(path);

                            // The media content type is stored from the path's file type even when
                            // the file is missing or inside the data directory; only
                            // key_media_content depends on those checks.
                            intent.putExtra("key_media_content_type", AttachmentUtils.toMessageType(fileType).getCode());

                            final File imageFile = new File(cursor.getString(columnIndex));

                            if (imageFile.exists() && !isInAppDataDir(imageFile)) {
                                final String uriWithFilePath = Uri.fromFile(imageFile).toString();
                                intent.putExtra("key_media_content", uriWithFilePath);
                            }
                        }
                    }

                    columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        String displayName = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(displayName)) {
                            intent.putExtra("key_content", displayName);
                        }
                    }

                    // Any cursor with a first row leads to FORWARD, even when neither column was
                    // present.
                    intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
                    return ScreenType.FORWARD;
                } else {
                    return ScreenType.UNKNOWN;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (uri.getScheme() != null && uri.getScheme().equals("file")) {
            String fileNameWithExtension = null;

            final String uriPath = uri.getPath();
            // A file URI inside the app's data directory is refused outright.
            if (uriPath != null && isInAppDataDir(new File(uriPath))) {
                return ScreenType.UNKNOWN;
            }

            intent.putExtra("key_media_content", uri.toString());

            // file://
            final String filePath = Uri.decode(uri.toString());
            if (filePath.startsWith("file:///")) {
                File file = new File(uri.getPath());

                if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                    fileNameWithExtension = intent.getExtras().getString(Intent.EXTRA_TEXT);
                }

                // EXTRA_TEXT is tried as the file name first. When it yields UNKNOWN, the file's
                // own name, for example photo.jpg, replaces it and decides the type.
                AttachmentUtils.FileType fileType = AttachmentUtils.getFileTypeFromName(fileNameWithExtension);

                if (fileType == AttachmentUtils.FileType.UNKNOWN) {
                    fileNameWithExtension = file.getName();
                    fileType = AttachmentUtils.getFileTypeFromName(fileNameWithExtension);
                }

                intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
                intent.putExtra("key_media_content_type", AttachmentUtils.toMessageType(fileType).getCode());
            }

            if (!TextUtils.isEmpty(fileNameWithExtension)) {
                intent.putExtra("key_content", fileNameWithExtension);
            }

            return ScreenType.FORWARD;
        }

        // Any other scheme, or a missing one, gives UNKNOWN.
        return ScreenType.UNKNOWN;
    }
}
