/*
 * Reads and writes the content MIME types an editor accepts. On API 25 and later it uses the
 * EditorInfo field. On older versions it uses string arrays in the extras Bundle under two
 * compatibility keys.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

public final class EditorInfoMimeTypes {
    /**
     * Shared empty array returned in place of null, so callers can loop over the result without a
     * null check.
     */
    public static final String[] EMPTY_MIME_TYPES = new String[0];

    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        if (Build.VERSION.SDK_INT >= 25) {
            String[] mimeTypes = editorInfo.contentMimeTypes;
            return mimeTypes == null ? EMPTY_MIME_TYPES : mimeTypes;
        } else if (editorInfo.extras == null) {
            return EMPTY_MIME_TYPES;
        } else {
            // The androidx key is read first. The support-library key is read only when the
            // androidx key gives null.
            String[] mimeTypes = editorInfo.extras.getStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
            if (mimeTypes == null) {
                mimeTypes = editorInfo.extras.getStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
            }

            return mimeTypes == null ? EMPTY_MIME_TYPES : mimeTypes;
        }
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        if (Build.VERSION.SDK_INT >= 25) {
            editorInfo.contentMimeTypes = contentMimeTypes;
        } else {
            // extras can be null on a fresh EditorInfo, so a Bundle is created before anything is
            // stored.
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }

            // Both keys get the same array, so a reader that checks either key finds the types.
            editorInfo.extras.putStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", contentMimeTypes);
            editorInfo.extras.putStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", contentMimeTypes);
        }

    }
}
