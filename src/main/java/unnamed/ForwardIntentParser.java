/*
 * Reads a shared media item from an incoming Intent and rewrites that same Intent with forward
 * extras. provideContent first marks the content as media of the video type, then reads the
 * EXTRA_STREAM URI. A content URI is queried for its _data column, and a file URI is used
 * directly. When a usable file path is found, it is stored under key_media_content, any EXTRA_TEXT
 * is copied to key_content, and FORWARD is returned; every other path returns UNKNOWN.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import java.io.File;

public final class ForwardIntentParser implements ContentProvider2 {
    public static final String TAG = "i73";
    public Intent intent;

    public ForwardIntentParser(Intent intent) {
        this.intent = intent;
    }

    public static ForwardIntentParser fromIntent(Intent intent) {
        return new ForwardIntentParser(intent);
    }

    @Override
    public ScreenType provideContent() {
        // These two extras are written before any check, so the Intent carries them even when
        // UNKNOWN is returned.
        intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
        intent.putExtra("key_media_content_type", ChatMessageType.VIDEO.getCode());
        // getExtras() cannot be null here because extras were just added to the Intent.
        Uri attachmentUri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
        if (attachmentUri == null) {
            return ScreenType.UNKNOWN;
        }
        Cursor cursor = null;
        if (attachmentUri.getScheme() != null && attachmentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            try {
                cursor = resolver.query(attachmentUri, null, null, null, null);
            } catch (SecurityException e) {
                Logger2.logError("SecurityException", TAG);
                return ScreenType.UNKNOWN;
            }
        } else if (attachmentUri.getScheme() != null && attachmentUri.getScheme().equals("file")) {
            // Files inside the app's own data directory, as judged by SharedIntentResolver, are
            // refused.
            if (SharedIntentResolver.isInAppDataDir(attachmentUri.getPath())) {
                return ScreenType.UNKNOWN;
            }
            intent.putExtra("key_media_content", attachmentUri.toString());
            if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                intent.putExtra("key_content", intent.getExtras().getString(Intent.EXTRA_TEXT));
            }
            return ScreenType.FORWARD;
        }

        try {
            // This check covers a query that returned null or an empty cursor. It also covers any
            // scheme other than content or file, for which no cursor was opened. All of these fall
            // through to UNKNOWN.
            if (cursor != null && cursor.moveToFirst()) {
                String contentPath;
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex != -1) {
                    contentPath = cursor.getString(columnIndex);

                    if (!TextUtils.isEmpty(contentPath) && (contentPath.startsWith("/") || contentPath.startsWith("file://"))) {
                        //  파일 패스
                        intent.putExtra("key_media_content", contentPath.startsWith("file://") ? contentPath : Uri.fromFile(new File(contentPath)).toString());
                        if (intent.getExtras().containsKey(Intent.EXTRA_TEXT)) {
                            intent.putExtra("key_content", intent.getExtras().getString(Intent.EXTRA_TEXT));
                        }
                        return ScreenType.FORWARD;
                    }
                    return ScreenType.UNKNOWN;
                }
                return ScreenType.UNKNOWN;
            }
        } finally {
            // The finally block closes the cursor on every return inside the try, the early
            // UNKNOWN returns included.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ScreenType.UNKNOWN;
    }
}
