/*
 * Builds the app update bottom sheet in one of two forms and runs the update flow from its
 * buttons. create constructs an instance and build picks the critical form, marked non-cancelable
 * with later or update buttons, or the normal form with cancel or update. Every button reports to
 * the later listener before any store or download step. Update opens the app's store page when the
 * market URL points to Play; otherwise it asks SecureStore about an earlier download, and
 * handleUpdateResult either starts the finish-app intent or a new APK download.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.io.File;

public class UpgradeDialog extends BaseDialog {
    /**
     * Selects the critical or normal form in build; set from create's nonCancelable argument.
     */
    public boolean critical;
    /**
     * Download source passed to SecureStore.downloadApk when a new download is started.
     */
    public String downloadUrl;
    /**
     * Handler and request code are handed unchanged to downloadApk.
     */
    public Handler handler;
    public int requestCode;
    /**
     * Invoked by both buttons of either form with the sheet's dialog and button index.
     */
    public final OnClickListener laterListener;
    public static String TAG = UpgradeDialog.class.getSimpleName();

    /**
     * Both modules are fetched once at construction; handleUpdateResult asks one of them
     * didRegister depending on the member type policy.
     */
    public ILifeCycleModule lifeCycleModule;
    public ITeamsLifeCycleModule TeamsLifeCycleModule;


    public UpgradeDialog(boolean criticalDialog, String url, Handler pHandler, int requestCodeFlag, int resultCodeFlag, final OnClickListener laterDialogListener) {
        this.critical = criticalDialog;
        this.downloadUrl = url;
        this.handler = pHandler;
        this.requestCode = requestCodeFlag;
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.TeamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        this.laterListener = laterDialogListener;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static OnClickListener getLaterListener(UpgradeDialog dclass) {
        return dclass.laterListener;
    }


    /**
     * Logs the request code only when verbose logging is on, then returns a built sheet without
     * showing it.
     */
    public static MessageBottomSheetDialog create(Context context, boolean nonCancelable, String url, Handler pHandler,
                                                  int requestCodeFlag, int resultCodeFlag, final OnClickListener later) {
        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("UpgradeDialog exist handler : " + requestCodeFlag, TAG);
        }
        UpgradeDialog emsDialog = new UpgradeDialog(nonCancelable, url, pHandler, requestCodeFlag,
                resultCodeFlag, later);
        return emsDialog.build(context);
    }

    public final void buildCriticalDialog(Context context, MessageBottomSheetDialog bottomDialog) {
        bottomDialog.setTitle(context.getResources().getString(R.string.lifecycle_update_critical_dialog));
        bottomDialog.setFooterText(new StringBuilder(context.getResources().getString(R.string.lifecycle_update_critical_dialog_msg))
                .append("\n")
                .append(context.getResources().getString(R.string.lifecycle_update_critical_dialog_sub_msg)));
        // Only the critical form is marked non-cancelable; the normal form leaves this setting
        // untouched.
        bottomDialog.setCancelable(false);
        bottomDialog.setLockScreenFlag(false);
        bottomDialog.setScrollable(false);
        bottomDialog.setPositiveButton(R.string.provision_later, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLaterListener(UpgradeDialog.this).onClick(dialog, which);
            }
        });


        bottomDialog.setCheckButtonRes(R.string.lifecycle_update_critical_dialog_ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String markUrl = AppUpdateChecker.getMarketUrl2(com.lansabex.common.CommonApplication.getAppContext());
                Logger2.logWarning("markUrl" + markUrl, getLogTag());
                final String packageName = com.lansabex.common.CommonApplication.getAppContext().getPackageName();
                // Called before the store or download step, so the caller learns of the press
                // first.
                getLaterListener(UpgradeDialog.this).onClick(dialog, which);
                // Play URLs open this package's store page: the market: scheme first, and, when no
                // app handles it (ActivityNotFoundException), the https page. NEW_TASK lets
                // startActivity work when context is not an Activity.
                if (markUrl.contains("play.google.com/store/apps/details")) {
                    // Falls back to the web store page when no app handles market links
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    // Other URLs check for an earlier APK download; the reply handler runs on the
                    // main looper, so handleUpdateResult starts activities and shows toasts on the
                    // UI thread.
                    SecureStore.getInstance().checkPrevDownload(SecureStore.apkKey, AppUpdateChecker.getMarketUrl2(context), new android.os.Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Logger2.logError("checkPrevDownloadAPK : " + msg.what, getLogTag());
                            handleUpdateResult(msg, context);
                        }
                    });
                }

            }
        });
    }

    /**
     * Same flow as the critical form, except the first button cancels rather than postpones and
     * the Play path also pauses the app and dismisses the sheet.
     */
    public final void buildNormalDialog(Context context, MessageBottomSheetDialog bottomDialog) {
        bottomDialog.setTitle(context.getResources().getString(R.string.lifecycle_update_normal_dialog));
        StringBuilder builder = new StringBuilder(context.getResources().getString(R.string.lifecycle_update_normal_dialog_msg)).append("\n").append(context.getResources().getString(R.string.lifecycle_update_critical_dialog_sub_msg));
        bottomDialog.setScrollable(false);
        bottomDialog.setFooterText(builder);


        bottomDialog.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLaterListener(UpgradeDialog.this).onClick(dialog, which);
            }
        });


        bottomDialog.setCheckButtonRes(R.string.lifecycle_update_critical_dialog_ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLaterListener(UpgradeDialog.this).onClick(dialog, which);
                String markUrl = AppUpdateChecker.getMarketUrl2(com.lansabex.common.CommonApplication.getAppContext());
                Logger2.logWarning("markUrl" + markUrl, getLogTag());
                final String packageName = com.lansabex.common.CommonApplication.getAppContext().getPackageName();
                if (markUrl.contains("play.google.com/store/apps/details")) {
                    try {
                        // Sets the global pause flag and dismisses the sheet before opening the
                        // store; a failure here is only logged, so the store still opens.
                        AppConfig.isPaused = true;
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger2.logError("UPR Exception", getLogTag());
                    }
                    // Falls back to the web store page when no app handles market links
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    SecureStore.getInstance().checkPrevDownload(SecureStore.apkKey, AppUpdateChecker.getMarketUrl2(context), new android.os.Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Logger2.logError("checkPrevDownloadAPK : " + msg.what, getLogTag());
                            handleUpdateResult(msg, context);
                        }
                    });

                }

            }
        });
    }

    /**
     * A message whose what equals 1 starts the finish-app intent, then deletes the stored APK file
     * for apkKey. Any other value starts a fresh download, unless the Wi-Fi signal is judged poor,
     * in which case a deduplicated toast asks the user to check the connection.
     */
    public final void handleUpdateResult(Message msg, Context context) {
        if (msg.what == 1) {
            // TextUtils.equals is null-safe: a missing policy value compares unequal and falls to
            // the main lifecycle module. Only the value "4" selects the Teams module.
            boolean isSet = TextUtils.equals((String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SET_MEMBER_TYPE), String.valueOf(4));
            if (isSet) {
                context.startActivity(ProfileRestoreHelper.getFinishAppIntent(context, TeamsLifeCycleModule.didRegister()));
            } else {
                context.startActivity(ProfileRestoreHelper.getFinishAppIntent(context, lifeCycleModule.didRegister()));
            }
            SecureStore.getInstance().deleteFile(new File(SecureStore.getInstance().getFilePath(SecureStore.apkKey)));
        } else {
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            } else {
                SecureStore.getInstance().downloadApk(AppUpdateChecker.getMarketUrl2(context), downloadUrl, SecureStore.apkKey, handler, requestCode);
            }
        }
    }


    /**
     * Both forms use the same text-body, button-footer sheet; only the content setup differs.
     */
    public MessageBottomSheetDialog build(Context context) {
        MessageBottomSheetDialog bottomDialog;
        if (critical) {
            bottomDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            buildCriticalDialog(context, bottomDialog);
        } else {
            bottomDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            buildNormalDialog(context, bottomDialog);
        }
        return bottomDialog;
    }
}
