/*
 * Returns a clipboard helper chosen by API level: ClipboardHelper2's instance on SDK 23 and below,
 * SemClipboardHelper's instance above that. When verbose logging is enabled, it also logs which
 * one was chosen along with the app context's class name.
 */
package unnamed;

import android.os.Build;

import com.lansabex.common.CommonApplication;

public class ClipboardFactory {
    public static ValueCallback create() {
        ValueCallback clipHelper;
        if (Build.VERSION.SDK_INT <= 23) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Create SdlClipboard", CommonApplication.getAppContext().getClass().getSimpleName());
            }
            clipHelper = ClipboardHelper2.getInstance();
        } else {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Create SemClipboard", CommonApplication.getAppContext().getClass().getSimpleName());
            }
            clipHelper = SemClipboardHelper.getInstance();
        }

        return clipHelper;
    }
}
