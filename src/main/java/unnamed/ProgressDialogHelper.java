package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, shown over an activity until dismissed. The one on
 * screen is known to ProgressHelper, so a task that outlives its screen can close it.
 */
public class ProgressDialogHelper {

    public final Context context;
    public ProgressDialog dialog;
    public String message;

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        ProgressHelper.current = this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.logWarning("dismiss : " + e.getMessage(), "ProgressDialogHelper");
            }
        }
        if (ProgressHelper.current == this) {
            ProgressHelper.current = null;
        }
    }
}
