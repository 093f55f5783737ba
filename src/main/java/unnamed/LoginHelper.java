/*
 * Creates loading dialog handlers and shows a password dialog whose outcome reaches the given
 * Handler as a message. An entered string arrives as code 201500 with the string in obj. A cancel
 * arrives as code 201501 with no payload.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class LoginHelper {
    public static LoadingDialogHandler createRetryTask(Context context, Handler handler, boolean extended) {
        // The extended variant passes an extra leading value of 20 before the shared 70.
        return extended ? new LoadingDialogHandler(context, handler, 20, 70) : new LoadingDialogHandler(context, handler, 70);
    }

    public static void requestAuthentication(Context context, final Handler handler) {
        PasswordDialogHelper.showPasswordDialog(context, new StringCallback() {
            @Override
            public void onResult(String result) {
                Message message = handler.obtainMessage(201500);
                message.obj = result;
                // Pending messages with the same code are removed before sending, so only the
                // latest result stays queued. The new message has not been queued yet, so it is
                // not removed.
                handler.removeMessages(201500);
                handler.sendMessage(message);
            }

            @Override
            public void onCancel() {
                Message message = handler.obtainMessage(201501);
                handler.removeMessages(201501);
                handler.sendMessage(message);
            }
        });
    }
}
