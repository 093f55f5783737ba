package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lansabex.docviewer.R;

import java.util.Locale;

/**
 * Hands a downloaded file to the app that takes it in: a contact card (vcf) to the contacts app,
 * a calendar file (ics) to the calendar, any other file to whatever app opens its type.
 */
public class CollectionUtil {

    public static final String TAG = "CollectionUtil";
    public static final String MIME_VCARD = "text/x-vcard";
    public static final String MIME_CALENDAR = "text/calendar";

    public static void openContactFile(Activity activity, String path) {
        openWith(activity, path, MIME_VCARD);
    }

    public static void importContact(Activity activity, String path) {
        openWith(activity, path, MIME_VCARD);
    }

    public static void openCalendarFile(Activity activity, String path) {
        openWith(activity, path, MIME_CALENDAR);
    }

    public static void importCalendarEvent(Activity activity, String path) {
        openWith(activity, path, MIME_CALENDAR);
    }

    public static void openIcsFile(Activity activity, String path) {
        openWith(activity, path, MIME_CALENDAR);
    }

    /**
     * The type comes from the file's extension; an unknown extension is offered as any file.
     */
    public static void openFileExternally(Activity activity, String path) {
        String extension = IoUtils2.getExtension(path);
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        openWith(activity, path, mimeType != null ? mimeType : "*/*");
    }

    /**
     * Nothing happens without an activity or a path; with no app for the type the user is told.
     */
    public static void openWith(Activity activity, String path, String mimeType) {
        if (activity == null || path == null) {
            return;
        }
        try {
            Uri uri = AppUtil.getFileUri(activity, path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logWarning("no app for " + mimeType, TAG);
            ToastUtil.showResToastDedup(activity, R.string.service_error_information_message);
        }
    }

    /**
     * True while the message's content is still being uploaded (an upload task is kept under its
     * message id); the user is told so, and callers start no download for it.
     */
    public static boolean isUploading(Context context, long messageId) {
        if (ImageDownloadManager.getInstance().getUploadTask(messageId) == null) {
            return false;
        }
        ToastUtil.showToastSafely(context, context.getString(com.lansabex.squaremessenger.R.string.uploading));
        return true;
    }

    /** True when the app's storage has room for a file of fileSize bytes. */
    public static boolean checkFileSize(Context context, long fileSize) {
        return context != null && fileSize <= context.getFilesDir().getUsableSpace();
    }

    public static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
