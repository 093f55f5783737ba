package unnamed;

import android.content.Context;

/**
 * Closes the progress dialog that is on screen, from code that has no hold on the screen that
 * showed it (a task finishing after its activity moved on).
 */
public class ProgressHelper {

    public static volatile ProgressDialogHelper current;

    /**
     * Dismisses the progress dialog on screen, if any; message, when not null, is logged.
     */
    public static void dismissProgress(Context context, String message) {
        ProgressDialogHelper dialog = current;
        if (message != null) {
            Logger.logInfo(message, "ProgressHelper");
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
