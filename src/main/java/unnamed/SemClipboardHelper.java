/*
 * Wraps the SemClipboardManager system service, looked up as "semclipboard", behind the
 * ValueCallback methods. The release method adds a text clip, and contains removes a clip by its
 * id. Each call fetches the service again and does nothing when the service is unavailable.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.data.SemTextClipData;

public class SemClipboardHelper implements ValueCallback {
    /**
     * Created lazily by getInstance; nothing resets it.
     */
    public static SemClipboardHelper instance;
    /**
     * Passed to addClip as the result listener. It stays null unless assigned from outside.
     */
    public SemClipboardManager.OnAddClipResultListener resultListener = null;

    public static SemClipboardHelper getInstance() {
        if (instance == null) {
            instance = new SemClipboardHelper();
            SemClipboardManager semClipboardManager = (SemClipboardManager) SamsungDeviceUtils.getAppContext().getSystemService("semclipboard");
        }
        return instance;
    }

    @Override // unnamed.ValueCallback
    public void release() {
        SemClipboardManager semClipboardManager = (SemClipboardManager) SamsungDeviceUtils.getAppContext().getSystemService("semclipboard");
        if (semClipboardManager != null) {
            Log.d("SemClipboard", "Create SemClipboard ClipboardDataText()");
            SemTextClipData semTextClipData = new SemTextClipData();
            semTextClipData.setText(" ");
            semClipboardManager.addClip(SamsungDeviceUtils.getAppContext(), semTextClipData, this.resultListener);
        }
    }

    @Override // unnamed.ValueCallback
    public boolean contains(String guid) {
        boolean result = false;
        SemClipboardManager semClipboardManager = (SemClipboardManager) SamsungDeviceUtils.getAppContext().getSystemService("semclipboard");
        if (semClipboardManager != null) {
            try {
                Log.d("removeClipboardDAtek", "onFinished");
                result = semClipboardManager.removeClip(guid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
