/*
 * Prepares an incoming share Intent for forwarding as audio media. It first tags the intent with
 * media and audio type codes, then reads the shared stream URI and resolves it to a file URI
 * string stored under "key_media_content". It returns FORWARD when the URI was accepted, and
 * UNKNOWN when the URI is missing, unreadable, of another scheme, or points into the app's data
 * directory.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import java.io.File;

public final class SharedMediaIntent implements ContentProvider2 {

    public Intent intent;

    public SharedMediaIntent(Intent intent) {
        this.intent = intent;
    }

    public static SharedMediaIntent of(Intent intent) {
        return new SharedMediaIntent(intent);
    }

    @Override
    public ScreenType provideContent() {
        // These extras are written before any check, so they remain on the intent even when
        // UNKNOWN is returned.
        intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
        intent.putExtra("key_media_content_type", ChatMessageType.AUDIO.getCode());

        // The putExtra calls above ensure getExtras() is not null here; a stream extra that is not
        // a Uri counts as missing.
        Object stream = intent.getExtras().get(Intent.EXTRA_STREAM);
        Uri mediaContentUri = stream instanceof Uri ? (Uri) stream : null;
        if (mediaContentUri == null) {
            return ScreenType.UNKNOWN;
        }

        if (mediaContentUri.getScheme() != null && mediaContentUri.getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                cursor = CommonApplication.getAppContext().getContentResolver().query(mediaContentUri, null, null, null, null);
                // A null or empty query result yields UNKNOWN; the finally block closes the cursor
                // on every return path.
                if (cursor == null || !cursor.moveToFirst()) return ScreenType.UNKNOWN;

                // getColumnIndex returns -1 when the provider has no "_data" column, which gives
                // UNKNOWN rather than a failed read.
                int columnIdx = cursor.getColumnIndex("_data");
                if (columnIdx == -1) return ScreenType.UNKNOWN;

                String mediaPath = cursor.getString(columnIdx);
                if (mediaPath == null) return ScreenType.UNKNOWN;

                File mediaFile = new File(mediaPath);
                if (SharedIntentResolver.isInAppDataDir(mediaFile)) return ScreenType.UNKNOWN;

                // A path to a file that does not exist stores no media extra, yet the method still
                // falls through to FORWARD.
                if (mediaFile.exists()) {
                    intent.putExtra("key_media_content", Uri.fromFile(mediaFile).toString());
                }
            } catch (SecurityException e) {
                return ScreenType.UNKNOWN;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (mediaContentUri.getScheme() != null && mediaContentUri.getScheme().equals("file")) {
            if (SharedIntentResolver.isInAppDataDir(mediaContentUri.getPath())) {
                return ScreenType.UNKNOWN;
            }
            // The full URI string, not the bare path, is stored, so both branches store the same
            // kind of file URI as the content branch.
            String mediaFilePath = mediaContentUri.toString();
            intent.putExtra("key_media_content", mediaFilePath);
        } else {
            // Any other scheme, or a URI with no scheme, is not handled and gives UNKNOWN.
            return ScreenType.UNKNOWN;
        }

        return ScreenType.FORWARD;
    }
}
