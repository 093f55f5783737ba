/*
 * Builds a bottom-sheet dialog that offers an upgrade of the SSO agent. create makes an instance
 * holding the critical flag, handler, request code and cancel listener, then buildDialog picks the
 * critical or normal setup. Both setups share the title, text, and a confirm button that first
 * calls the cancel listener and then downloads the APK from the stored SSO update URL. A
 * main-looper handler installs the downloaded file when the result code is 1 and otherwise retries
 * with the stored handler and request code. The critical setup differs only in its non-cancelable
 * flags and a later button in place of cancel.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.squaremessenger.R;

import java.io.File;

public class UpgradeDialog2 extends BaseDialog {

    public static String TAG = UpgradeDialog2.class.getSimpleName();
    /**
     * Read only in buildDialog to choose between the critical and the normal setup.
     */
    public boolean isCritical;
    public final DialogInterface.OnClickListener cancelListener;
    /**
     * Not used for the first download; it is only handed to retryDownload together with
     * requestCode.
     */
    public Handler handler;
    public int requestCode;

    public UpgradeDialog2(boolean isCritical, Handler messageHandler, int requestCode, DialogInterface.OnClickListener cancelListener) {
        this.isCritical = isCritical;
        this.handler = messageHandler;
        this.requestCode = requestCode;
        this.cancelListener = cancelListener;
    }

    /**
     * Logs the request code when verbose logging is on. Only the built sheet is returned; the
     * UpgradeDialog2 instance stays reachable through the button listeners, which use its fields.
     */
    public static MessageBottomSheetDialog create(Context context, boolean isCritical,
                                                  Handler messageHandler, int requestCode,
                                                  DialogInterface.OnClickListener cancelListener) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("UpgradeDialog exist handler : " + requestCode, UpgradeDialog2.TAG);
        }
        UpgradeDialog2 dialog = new UpgradeDialog2(isCritical, messageHandler, requestCode, cancelListener);
        return dialog.buildDialog(context);
    }

    public final void buildUpgradeDialog(Context context, MessageBottomSheetDialog builder) {
        builder.setTitle(context.getResources().getString(R.string.sso_install_title));
        StringBuilder stringBuilder = new StringBuilder(context.getResources().getString(R.string.sso_upgrade_content));
        stringBuilder.append("\n");
        stringBuilder.append(context.getResources().getString(R.string.lifecycle_update_critical_dialog_sub_msg));
        builder.setScrollable(false);
        builder.setFooterText(stringBuilder);
        // This button only forwards the click to cancelListener, passing the same dialog and
        // button id.
        builder.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelListener.onClick(dialog, which);
            }
        });

        builder.setCheckButtonRes(R.string.lifecycle_update_critical_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelListener is called before the download starts, so it runs on
                        // confirm as well as on cancel.
                        cancelListener.onClick(dialog, which);
                        // The update URL is read when the button is pressed, not when the dialog
                        // is built.
                        final String url = (String) SsoDataSource.getInstance().get(SsoKey.SSO_UPDATE_URL);
                        // The result handler is bound to the main looper, so install or retry runs
                        // on the main thread.
                        SecureStore.getInstance().downloadFile("KnoxTeamsSSO.apk", url, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Code 1 installs the file found at the download path for the same
                                // file name. Any other code retries with the installed agent's
                                // version name, this dialog's handler and requestCode.
                                if (msg.what == 1) {
                                    SecureStore.getInstance().installApk(
                                            new File(SecureStore.getInstance().getDownloadPath("KnoxTeamsSSO.apk")));
                                } else {
                                    SecureStore
                                            .getInstance()
                                            .retryDownload(url,
                                                    SessionManager.getVersionName("com.lansabex.sso.agent"), "KnoxTeamsSSO.apk", handler, requestCode);
                                }
                            }
                        });
                    }
                });
    }

    public MessageBottomSheetDialog buildDialog(Context context) {
        MessageBottomSheetDialog builder = null;
        // Both branches create the same body and footer types; only the content setup differs.
        if (isCritical) {
            builder = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            buildCriticalDialog(context, builder);
        } else {
            builder = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            buildUpgradeDialog(context, builder);
        }
        return builder;
    }

    public final void buildCriticalDialog(final Context context, MessageBottomSheetDialog builder) {
        builder.setTitle(context.getResources().getString(R.string.sso_install_title));
        StringBuilder stringBuilder = new StringBuilder(context.getResources().getString(R.string.sso_upgrade_content));
        stringBuilder.append("\n");
        stringBuilder.append(context.getResources().getString(R.string.lifecycle_update_critical_dialog_sub_msg));
        builder.setFooterText(stringBuilder);
        // Unlike the normal setup, this one sets cancelable and the lock-screen flag to false.
        builder.setCancelable(false);
        builder.setLockScreenFlag(false);
        builder.setScrollable(false);
        // Labelled later instead of cancel, but it still only forwards the click to
        // cancelListener.
        builder.setPositiveButton(R.string.provision_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelListener.onClick(dialog, which);
            }
        });
        builder.setCheckButtonRes(R.string.lifecycle_update_critical_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Same flow as the confirm button in buildUpgradeDialog: notify cancelListener,
                // download, then install on code 1 or retry otherwise.
                cancelListener.onClick(dialog, which);
                final String url = (String) SsoDataSource.getInstance().get(SsoKey.SSO_UPDATE_URL);
                SecureStore.getInstance().downloadFile("KnoxTeamsSSO.apk", url, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            SecureStore.getInstance().installApk(
                                    new File(SecureStore.getInstance().getDownloadPath("KnoxTeamsSSO.apk")));

                        } else {
                            SecureStore.getInstance()
                                    .retryDownload(url,
                                            SessionManager.getVersionName("com.lansabex.sso.agent"), "KnoxTeamsSSO.apk", handler, requestCode);
                        }
                    }
                });
            }
        });
    }
}
