/*
 * Creates AlertDialog builders whose theme follows the system night mode. On API 22 and later, the
 * dark or light device-default alert theme is chosen from the current uiMode; older releases get
 * the builder's default theme.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class ThemedAlertDialogBuilder extends AlertDialog.Builder {

    public static ThemedAlertDialogBuilder newInstance(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new ThemedAlertDialogBuilder(context);
        } else {
            final int theme;
            // Masking keeps only the night bits of uiMode, so other flags in it, such as the UI
            // type, don't affect the comparison.
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {

                theme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
            } else {

                theme = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
            }
            return new ThemedAlertDialogBuilder(context, theme);
        }
    }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    public ThemedAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ThemedAlertDialogBuilder(Context context) {
        super(context);
    }
}
