package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The display helpers of DisplayUtils under the name most screens use, plus a few shortcuts.
 */
public class UiUtils extends DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return dpToPxRounded(context, dp);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return getDimensionPixelSize2(context, resId);
    }

    public static int getDimensionPx(Context context, int resId) {
        return getDimensionPixelSize2(context, resId);
    }

    public static Bitmap getBitmap(Context context, int drawableRes) {
        return drawableToBitmap(context, drawableRes);
    }

    /**
     * The text underlined, as a link label.
     */
    public static CharSequence formatLinkText(CharSequence text) {
        return underline(text);
    }

    /**
     * A plain message box with an OK button.
     */
    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showMessageDialogRes(Context context, int messageResId) {
        showMessageDialog(context, context.getString(messageResId));
    }
}
