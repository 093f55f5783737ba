/*
 * Puts plain text on the clipboard under a "chat" or "text" label and then shows a short toast; a
 * null context or text does nothing.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.lansabex.squaremessenger.R;

/**
 * Copies a message text to the system clipboard and tells the user.
 */
public class ClipboardHelper {

    public static final String TAG = "ClipboardHelper";

    public static void copyText(Context context, String text, boolean fromChat) {
        if (context == null || text == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(fromChat ? "chat" : "text", text));
            Toast.makeText(context.getApplicationContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // If the clipboard service is missing or setPrimaryClip throws, the failure is only
            // logged at info level and no toast is shown.
            Logger2.logInfo(e.getMessage(), TAG);
        }
    }
}
