/*
 * Shows progress while this app upgrades itself and then installs the new package. onCreate builds
 * the views, sets totalCount to 1 and calls startNextDownload, which updates the counter and
 * reaches downloadOrOpenStore through retryDownload. When the market URL is not a Play Store
 * details page, the package is fetched and installed through SecureStore; otherwise a store page
 * is opened. Install outcomes come back through messageHandler or onActivityResult, and both lead
 * to installNextOrFinish, which counts completions against totalCount. When the count is reached,
 * it reports the installed version, deletes the tempFiles entries and closes the screen.
 */
package com.lansabex.mysinglesquare.main.settings.serviceinfo.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppUpdateChecker;
import unnamed.DownloadListener;
import unnamed.Logger2;
import unnamed.SecureStore;
import unnamed.ToastUtil;
import unnamed.ToolbarUtils;

public class UpgradeProgressUI extends AppCompatBaseActivity {
    /**
     * Passed to SecureStore.startDownload and matched in onActivityResult, so both places must use
     * the same value.
     */
    public static int upgradeRequestCode = 5;

    /**
     * Names of files removed from the app's private files directory by deleteTempFiles when the
     * upgrade finishes.
     */
    public ArrayList<String> tempFiles = new ArrayList<String>();

    public TextView progressText = null;
    public ProgressBar progressBar = null;
    /**
     * One-based number of the download in progress; startNextDownload increments it before showing
     * it as "(index/total)".
     */
    public int downloadIndex = 0;
    /**
     * Counts finished installs and is compared with totalCount in installNextOrFinish.
     */
    public int completedCount = 0;
    public int totalCount = 0;

    @Override
    public void finish() {
        super.finish();
    }

    public void retryDownload(int retryIndex) {
        downloadOrOpenStore();
    }

    /**
     * This listener has no overrides and is handed to startDownload as is.
     */
    public DownloadListener downloadListener = new DownloadListener() {
    };

    /**
     * Context.deleteFile resolves each name inside the app's private files directory, so entries
     * must be bare file names, not paths.
     */
    public final void deleteTempFiles() {
        Context ctx = CommonApplication.getAppContext();
        for (int i = 0; i < tempFiles.size(); i++) {
            ctx.deleteFile(tempFiles.get(i));
        }
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 1: install result, 2: download result, 3: upgrade request status
            switch (msg.what) {
                case 1:
                    // An arg1 of 1 advances the install count; any other value shows the install
                    // error toast and closes the screen.
                    if (msg.arg1 == 1) {
                        installNextOrFinish();
                    } else {
                        showInstallError("fail to install apk");
                    }
                    break;
                case 2:
                    if (msg.arg1 == 1) {
                        // Only a successful download (arg1 == 1) refreshes the shown counter.
                        progressText.setText(getString(R.string.file_downloading) + "(" + downloadIndex + "/" + totalCount + ")");
                    }
                    break;
                case 3:

                    try {
                        // If obj is not an Integer the cast throws, and the catch below only logs
                        // it, so a bad status message never reaches the toast.
                        int result = (int) msg.obj;
                        // Only status 4 shows the download manager toast; every other status is
                        // only logged.
                        if (result != 0 && result == 4) {
                            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.lifecycle_upgrade_fail_dowloadmanager_off);
                        }
                        // The status is logged only when verbose logging is on.
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("REQ_UPGRADE_TEAMS : " + (int) msg.obj, "UpgradeProgressUI");
                        }
                    } catch (Exception e) {
                        Logger2.logInfo(e.getMessage(),"UpgradeProgressUI");
                    }

                    break;
            }
        }
    };

    public final void onInstallReturned() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade_progress);

        // The top padding equals the status bar height, which keeps the content below the status
        // bar.
        View mainLayout = findViewById(R.id.layout_upgrade_progress);
        int statusbarHeight = ToolbarUtils.getStatusBarHeight(this);
        mainLayout.setPadding(0, statusbarHeight, 0, 0);

        // initViews must run before onStart, which uses progressBar, and before startNextDownload,
        // which writes to progressText.
        initViews();

        try {
            loadUpdateList();
            // resetState runs on both the normal path and the IllegalArgumentException path.
            resetState();
        } catch (IllegalArgumentException e) {
            resetState();
        }

        // One package is expected, so the first completed install is enough to finish; with
        // totalCount 1, completedCount goes from 0 to 1 and 1 >= 1 holds.
        totalCount = 1;
        startNextDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity becomes visible, the bar's progress goes back to 0.
        progressBar.setProgress(0);
    }


    public final void resetState() {
    }

    public final boolean downloadOrOpenStore() {
        String packagename = CommonApplication.getAppContext().getPackageName();

        // Any market URL without the Play details path is treated as a direct package download and
        // handled by SecureStore, not by a store app.
        if (!AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext()).contains("play.google.com/store/apps/details")) {
            // The callback Handler is bound to the main looper, so its work, including installApk
            // and startDownload, starts on the UI thread.
            SecureStore.getInstance().downloadFile(SecureStore.downloadType, AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext()), new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // what 1 installs the file at the SecureStore download path at once; any other
                    // value starts a new download that reports to messageHandler with
                    // upgradeRequestCode.
                    if (msg.what == 1) {
                        SecureStore.getInstance().installApk(new File(SecureStore.getInstance().getDownloadPath(SecureStore.downloadType)));
                    } else {
                        SecureStore.getInstance().startDownload(AppUpdateChecker.getMarketUrl2(getApplicationContext()), AppUpdateChecker.getLatestVersion(), SecureStore.downloadType,  messageHandler, upgradeRequestCode, downloadListener);
                    }
                }
            });
        } else {
            Intent intent = null;
            try {
                try {
                    // The market scheme opens an installed store app; NEW_TASK with CLEAR_TOP
                    // starts it in its own task.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return false;
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename));
                }
            } catch(Throwable t) {
                // Failures other than ActivityNotFoundException from the first attempt are logged
                // and rethrown; the fallback startActivity below is outside this handler.
                Logger2.logInfo("startActivity Exception", "UpgradeProgressUI");
                throw t;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are not examined, so any return with this request code counts as one
        // completed install.
        if (requestCode == upgradeRequestCode) {
            onInstallReturned();
            installNextOrFinish();
        }
    }

    public final void showInstallError(String msg) {
        Toast.makeText(this, getString(R.string.installing_error), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Each call counts one finished install. Below totalCount it installs the downloaded package
     * again from the same SecureStore path.
     */
    public final void installNextOrFinish() {
        completedCount++;
        if (completedCount >= totalCount) {
            setResult(RESULT_OK);

            // Success is judged by comparing the installed versionCode with AppConfig.versionCode,
            // not by the install result. Either way the result is RESULT_OK and the screen closes.
            if (isInstalledVersionAtLeast(AppConfig.versionCode)) {
                Toast.makeText(this, R.string.update_complete, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.installing_error), Toast.LENGTH_SHORT).show();
            }

            deleteTempFiles();
            finish();
        } else {
            SecureStore.getInstance().installApk(new File(SecureStore.getInstance().getDownloadPath(SecureStore.downloadType)));
        }
    }

    /**
     * Reads this app's own PackageInfo. It returns false when the versionCode is below the given
     * value or when the package lookup throws NameNotFoundException.
     */
    public final boolean isInstalledVersionAtLeast(int version) {
        PackageManager packageManager = CommonApplication.getAppContext().getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(CommonApplication.getAppContext().getPackageName(), 0);

            if (pInfo.versionCode >= version) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void startNextDownload() {
        downloadIndex++;
        progressText.setText(getString(R.string.file_downloading) + "(" + downloadIndex + "/" + totalCount + ")");
        progressBar.setVisibility(View.VISIBLE);

        // The counter is one-based for display, so the index handed to retryDownload is
        // zero-based; the first download shows "(1/1)" and passes 0.
        int index = downloadIndex - 1;
        retryDownload(index);
    }

    public final void loadUpdateList() {
    }

    public final void initViews() {
        progressText = (TextView) findViewById(com.lansabex.docviewer.R.id.progress_text);
        progressText.setText(getString(R.string.file_downloading));

        setProgressBarVisibility(true);

        progressBar = (ProgressBar) findViewById(R.id.circular_progress);
        progressBar.setProgress(0);
        // Setting secondary progress to the maximum fills the background track while the primary
        // progress starts at 0.
        progressBar.setSecondaryProgress(progressBar.getMax());
        Drawable draw = progressBar.getProgressDrawable();
        // The cast needs the bar's progress drawable to be a LayerDrawable, or it throws
        // ClassCastException.
        LayerDrawable progressDrawable = (LayerDrawable) draw;

        Drawable dataDraw = progressDrawable.findDrawableByLayerId(R.id.progress_data);

        TextView progressTextView = (TextView) findViewById(R.id.circular_progress_text);
        StringBuilder builder = new StringBuilder();
        // This runs before onCreate assigns totalCount, so the count appended here is the field's
        // starting value 0.
        builder.append(getString(R.string.exist_updateitem)).append("[ ").append(totalCount)
                .append(getString(R.string.item_count)).append(" ]");
        progressText.setText(builder.toString());
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while upgrading.
    }
}
