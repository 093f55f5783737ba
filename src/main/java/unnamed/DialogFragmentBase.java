/*
 * Shows a dialog unless its host activity is finishing. On Lollipop and later it then lets the
 * window draw the system bar background and tints the status bar. For a dialog brought back by a
 * restore, it also sets or clears the window's secure flag to follow the remote screen-capture
 * setting.
 */
package unnamed;

import android.app.Dialog;
import android.os.Build;
import android.view.WindowManager;

import com.lansabex.docviewer.R;

public class DialogFragmentBase extends BaseDialog {
    public void showDialog( Dialog dialog, boolean fromRestore) {
        if (!getHostActivity().isFinishing()) {
            dialog.show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                // Only a restored dialog has its secure flag changed; a newly shown dialog keeps
                // whatever flag its window already had.
                if (fromRestore) {
                    if (RemoteConfigFlags.isScreenCaptureEnabled()) {
                        params.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
                    } else {
                        params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                    }
                }
                dialog.getWindow().setAttributes(params);
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.logError("set flags error", "SSE");
                }
            }

            dialog.getWindow().setStatusBarColor(ColorUtil.getColor(getHostActivity(), R.color.color_fdfdfd_2b2b2f));
        }
    }
}
